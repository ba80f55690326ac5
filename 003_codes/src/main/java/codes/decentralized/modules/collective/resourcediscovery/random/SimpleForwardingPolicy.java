/*
 * Forwards purely on remaining hops, whatever the results: ttl 1 forwards and ttl 0 stops, so
 * every branch runs to full depth.
 */
package codes.decentralized.modules.collective.resourcediscovery.random;

public class SimpleForwardingPolicy implements ForwardingPolicy{

	protected int maxttl;
	protected int parallel;

	public boolean decideForwarding(int ttl, int numresults, int neededresults){

		if (ttl > 0)
			return true;
		return false;
	}

	public void setMaxTtl(int ttl){
		maxttl = ttl;
	}

	public void setParallelQueries(int num){
		parallel = num;
	}

}
