/*
 * Payload-free service message carrying only a CoDeSId, so receivers can tell it apart only by its
 * class.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages;

import codes.data.CoDeSId;
import codes.message.CoDeSServiceMessage;

public class TimerResourceList extends CoDeSServiceMessage{

	private static final long serialVersionUID = 9195744250531002537L;

	public TimerResourceList(CoDeSId id) {
		super(id);
	}

}
