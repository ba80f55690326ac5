package codes.decentralized.modules.collective.resourcediscovery.random.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;

/**
 * Implements a message to propagate a query (in a fixed number of hops) in a random walk manner
 */
public class RandomRDQuery extends RDProtocolMessage {

	private static final long serialVersionUID = -2381775003587545443L;

	/** The actual query */
	protected RDQuery query;
	
	/** Number of hops */
	protected int ttl;
	
	/**
	 * Constructor
	 */
	public RandomRDQuery (RDQuery query, int ttl){
		// The query is held by reference, so changes made at one hop stay with this message as it
		// is forwarded.
		this.query = query;
		this.ttl = ttl;
		
		this.protocol = RANDOM_PROTOCOL;
		super.setComponent(CoDeSComponent.RDM);
		super.setType(ResourceDiscoveryModule.RD_PROTOCOL_MSG);
	}
	
	/**
	 * Returns the contained query
	 * @return The query
	 */
	public RDQuery getQuery() {
		return query;
	}
	
	/**
	 * Sets the query
	 * @param query The query
	 */
	public void setQuery(RDQuery query) {
		this.query = query;
	}

	/**
	 * Returns the TTL for the query
	 * @return The value
	 */
	public int getTtl() {
		return ttl;
	}

	/**
	 * Sets the ttl for the query
	 * @param ttl The value
	 */
	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
	
	/**
	 * Decreases to query ttl by one
	 */
	public void decreaseTTL() {
		// No lower bound is applied; callers must check for zero or below before forwarding.
		ttl--;
	}
	
}
