/*
 * Builds a message tagged with the id "Start" around the given payload object.
 */
package lsim.messages.coordinator;

import java.io.Serializable;

import lsim.messages.Message;

public class StartMessage extends Message implements Serializable {

	private static final long serialVersionUID = -7576546750105534816L;
	
	public StartMessage(Object mes) {
		super();
		setId("Start");
		setMessage(mes);
	}

}
