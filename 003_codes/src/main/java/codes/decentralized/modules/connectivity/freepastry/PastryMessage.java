/*
 * Envelope that lets a CoDeSMessage travel as a FreePastry Message. It carries the inner message,
 * reports a constant priority and builds a readable description.
 */
package codes.decentralized.modules.connectivity.freepastry;

import codes.message.CoDeSMessage;

import rice.p2p.commonapi.Message;

public class PastryMessage implements Message {

	private static final long serialVersionUID = 1333436917260286327L;
	
	protected CoDeSMessage msg;
	
	public PastryMessage(CoDeSMessage m) {
		this.msg = m;
	}
	
	public int getPriority() {
		// Every wrapped message reports the same priority, 10, whatever its inner type.
		return 10;
	}

	public CoDeSMessage getMsg() {
		return msg;
	}

	public void setMsg(CoDeSMessage msg) {
		this.msg = msg;
	}
	
	public String toString() {
		// Each clause below is guarded on its own, so missing parts are skipped; for example, a
		// message with no destination yields "Message of type X from <id>" and no "to id" part.
		String value = "Message";
		if (msg != null)
			value += " of type " + msg.getClass();
		if (msg != null && msg.getSource() != null && msg.getSource().getId() != null)
			value += " from " + msg.getSource().getId().idToString();
		if (msg != null && msg.getDestiny() != null)
			value += " to id " + msg.getDestiny().idToString() + " replica number " + msg.getNumReplica();
		return value;
	}

}
