package lsim.messages;

import java.io.Serializable;

/**
 * This Class is the message itself that is transmitted through the app containing a message id and an object.
 */
public class Message implements Serializable  {
	
	private static final long serialVersionUID = 3427098036053712549L;
	private String Id;
	private Object message;
	
	/**
	 * Leaves id and message null; subclasses fill them in through the setters.
	 */
	public Message(){
		
	}
	
	public Message(String id, Object mes) {
		Id = id;
		message = mes;
	}

	/**
	 * Get the message id.
	 * 
	 * @return the String ID of the message.
	 */
	public String getId() {
		// Subclasses set fixed ids such as "Init" or "Start"; a message built with the no-argument
		// constructor and never given an id returns null.
		return Id;
	}

	/**
	 * Set the message id.
	 * 
	 * @param id
	 *            The ID of the message.
	 */
	public void setId(String id) {
		Id = id;
	}

	/**
	 * get the message stored in the object.
	 * 
	 * @return The Object stored.
	 */
	public Object getMessage() {
		return message;
	}

	/**
	 * Set the message stored in the object
	 * 
	 * @param message The Object
	 */
	public void setMessage(Object message) {
		this.message = message;
	}
}
