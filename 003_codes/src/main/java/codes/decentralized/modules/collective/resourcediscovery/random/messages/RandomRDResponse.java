package codes.decentralized.modules.collective.resourcediscovery.random.messages;

import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQueryResults;

/**
 * A message used in the random walk querying to send back the query responses.
 * All nodes of a random walk send directly the query results back to the node
 * that initiated the query.
 */
public class RandomRDResponse extends RDProtocolMessage {
	private static final long serialVersionUID = 3349221631863787117L;
	/** Query identification to which this is the answer */
	protected String id;
	/** The actual results of the query */
	protected RDQueryResults results;
	/** Flag if this is the last results of the query */
	protected boolean finishedTtl = false;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            The query identification
	 * @param query
	 *            The query results
	 */
	public RandomRDResponse(String id, RDQueryResults query) {
		// No component is set here, unlike the other random messages, so the inherited default is
		// kept.
		results = query;
		this.id = id;
		super.setType(ResourceDiscoveryModule.RD_PROTOCOL_MSG);
		this.protocol = RDProtocolMessage.RANDOM_PROTOCOL;
	}

	/**
	 * Returns the id of the query
	 * 
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id of this message
	 * 
	 * @param id
	 *            The id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the current query results
	 * 
	 * @return The query results
	 */
	public RDQueryResults getResults() {
		return results;
	}

	/**
	 * Sets the query results
	 * 
	 * @param query
	 *            The results to set
	 */
	public void setResults(RDQueryResults query) {
		this.results = query;
	}

	/**
	 * Checks wether this is the last message of the query
	 * 
	 * @return The value
	 */
	public boolean isFinishedTtl() {
		return finishedTtl;
	}

	/**
	 * Sets this as the last message of the query
	 * 
	 * @param finishedTtl
	 *            The value
	 */
	public void setFinishedTtl(boolean finishedTtl) {
		// Lets the initiator tell the response of the final hop apart from intermediate responses
		// of the same walk.
		this.finishedTtl = finishedTtl;
	}

}
