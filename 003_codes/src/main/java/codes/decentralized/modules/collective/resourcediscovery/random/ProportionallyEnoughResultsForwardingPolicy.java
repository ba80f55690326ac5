/*
 * Forwards while hops remain and results are below each branch's integer share of the target. For
 * example, needed 10 with parallel 3 gives 3, so 2 results forward and 3 stop.
 */
package codes.decentralized.modules.collective.resourcediscovery.random;

public class ProportionallyEnoughResultsForwardingPolicy implements ForwardingPolicy{

	protected int maxttl;
	protected int parallel;

	public boolean decideForwarding(int ttl, int numresults, int neededresults){

		// setParallelQueries must have stored a nonzero value first, since integer division by
		// zero throws ArithmeticException.
		if (ttl > 0 && numresults < (neededresults/parallel))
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
