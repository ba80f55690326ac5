package codes.decentralized.modules.collective.resourcediscovery.random.messages;

import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;

/**
 * Internal message for timeouts in queries
 */
public class RandomRDQueryTimeout extends RDProtocolMessage{
	private static final long serialVersionUID = 1234641472883829188L;
	
	/** The actual query identification */
	protected String id;
	
	/**
	 * Constructor
	 */
	public RandomRDQueryTimeout (String id){
		// Uses the same component and type as the other random messages; only the class tells a
		// timeout apart from them.
		this.protocol = RANDOM_PROTOCOL;
		super.setComponent(1);
		super.setType(101);
		this.id = id;
	}
	
	/**
	 * Returns the query identification
	 * @return The id
	 */
	public String getQueryId(){
		return this.id;
	}
	
}
