/*
 * An empty message whose constructor only sets the random protocol, the RDM component and the
 * resource discovery protocol message type; it adds no fields of its own.
 */
package codes.decentralized.modules.collective.resourcediscovery.random.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;

/**
 * A message used to initiate all the periodical tasks of this module
 */
public class RandomRDPeriodicalMessage extends RDProtocolMessage {

	private static final long serialVersionUID = 1453556999276190003L;

	public RandomRDPeriodicalMessage () {
		// The inherited protocol field is assigned directly, while component and type go through
		// the superclass setters.
		this.protocol = RANDOM_PROTOCOL;
		super.setComponent(CoDeSComponent.RDM);
		super.setType(ResourceDiscoveryModule.RD_PROTOCOL_MSG);
	}
	
	
}
