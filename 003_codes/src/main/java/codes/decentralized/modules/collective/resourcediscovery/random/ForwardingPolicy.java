package codes.decentralized.modules.collective.resourcediscovery.random;

/**
 * Strategy that decides whether a received query travels on; configured with the hop limit and
 * fan-out.
 */
public interface ForwardingPolicy {

	public void setMaxTtl(int ttl);

	public void setParallelQueries(int num);

	/*
	 * Decides whether a query should be forwarded further (according to the policy used)
	 */
	public boolean decideForwarding(int ttl, int numresults, int neededresults);

}
