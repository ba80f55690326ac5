/*
 * Forwards only while hops remain and results are still short. For example, ttl 2 with 3 of 5
 * needed forwards, while ttl 0 or 5 of 5 stops. The stored maxttl and parallel play no part.
 */
package codes.decentralized.modules.collective.resourcediscovery.random;

public class EnoughResultsForwardingPolicy implements ForwardingPolicy{

	protected int maxttl;
	protected int parallel;

	public boolean decideForwarding(int ttl, int numresults, int neededresults){

		if ((ttl > 0)&&(numresults < neededresults))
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
