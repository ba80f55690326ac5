package codes.decentralized.modules.collective.resourcediscovery.random.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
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
		super.setComponent(CoDeSComponent.RDM);
		super.setType(ResourceDiscoveryModule.RD_PROTOCOL_MSG);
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
