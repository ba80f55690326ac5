/*
 * Carries a matchmakers list inside a service message addressed by a CoDeSId. The list reference
 * is stored as given and can be replaced through the setter.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages;

import codes.data.CoDeSId;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.MatchmakersList;
import codes.message.CoDeSServiceMessage;

public class MMListMessage extends CoDeSServiceMessage {

	private static final long serialVersionUID = -4169746313332116252L;

	protected MatchmakersList mmlist;

	public MMListMessage(CoDeSId id, MatchmakersList list){
		super(id);
		mmlist = list;
	}

	public MatchmakersList getMmlist() {

		return mmlist;
	}

	public void setMmlist(MatchmakersList s) {

		mmlist = s;
	}

}
