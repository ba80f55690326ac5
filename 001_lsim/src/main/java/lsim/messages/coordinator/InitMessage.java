/*
 * Builds a message tagged with the id "Init" that carries the given payload.
 */
package lsim.messages.coordinator;

import java.io.Serializable;

import lsim.messages.Message;

public class InitMessage extends Message implements Serializable {

	private static final long serialVersionUID = 8121123818595642509L;

	public InitMessage(Object mes) {
		super();
		setId("Init");
		setMessage(mes);
	}

}
