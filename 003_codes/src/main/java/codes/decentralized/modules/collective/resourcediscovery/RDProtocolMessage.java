package codes.decentralized.modules.collective.resourcediscovery;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.message.CoDeSMessage;

/**
 * Base of the messages of the resource discovery protocols. They all go to the resource discovery
 * module (component 1) with type 101, which hands them to its protocol.
 */
public class RDProtocolMessage extends CoDeSMessage {

	private static final long serialVersionUID = -1570406321473306612L;

	/** Protocol constants */
	public static final int RANDOM_PROTOCOL = 0;
	/**
	 * protocol holds one of these. An unset protocol is 0, which reads as RANDOM_PROTOCOL.
	 */
	public static final int MATCHMAKER_PROTOCOL = 1;

	/** The protocol this message belongs to */
	protected int protocol;

	/** The kind of message inside the protocol */
	protected int subtype;

	/**
	 * Every subclass inherits this routing. Only protocol and subtype tell the messages apart.
	 */
	public RDProtocolMessage() {
		this.component = CoDeSComponent.RDM;
		this.type = ResourceDiscoveryModule.RD_PROTOCOL_MSG;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

}
