/*
 * Payload-free marker message for the matchmaker protocol's PERIODICAL subtype, fully tagged at
 * construction.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.MatchmakersRDProtocol;

public class PeriodicalRDTasks extends RDProtocolMessage{

	private static final long serialVersionUID = -3098530664128216742L;

	public PeriodicalRDTasks() {
		super();
		// Component, message type, protocol and subtype are all fixed here, so a new instance
		// needs no further setup before it is scheduled or sent.
		protocol = RDProtocolMessage.MATCHMAKER_PROTOCOL;
		super.setComponent(CoDeSComponent.RDM);
		super.setType(ResourceDiscoveryModule.RD_PROTOCOL_MSG);
		super.setSubtype(MatchmakersRDProtocol.PERIODICAL);

	}

}
