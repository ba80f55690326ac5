/*
 * Resource discovery protocol message carrying a matchmakers list, tagged by its constructor for
 * the matchmaker protocol with the MMLIST subtype, so callers only supply the list.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages;

import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.MatchmakersList;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.MatchmakersRDProtocol;

public class NodeMMListMessage extends RDProtocolMessage{


	private static final long serialVersionUID = -2981540577884673658L;

	MatchmakersList mmlist;

	public NodeMMListMessage(MatchmakersList list){
		super();
		// Only protocol and subtype are set here. The message type keeps whatever the superclass
		// constructor left, unlike messages in this package that also set the type.
		super.setProtocol(RDProtocolMessage.MATCHMAKER_PROTOCOL);
		super.setSubtype(MatchmakersRDProtocol.MMLIST);
		mmlist = list;
	}

	public MatchmakersList getMmlist() {

		return mmlist;
	}

	public void setMmlist(MatchmakersList s) {

		mmlist = s;
	}


}
