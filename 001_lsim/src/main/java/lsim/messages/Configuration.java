package lsim.messages;

import java.io.Serializable;

/**
 * This class is the base for the configuration of the nodes
 */
public abstract class Configuration implements Serializable{

	private static final long serialVersionUID = 2549864388048025350L;
	
	/**
	 * Configuration message in case that the specific application needs a special message.
	 */
	private Object AppMessage;

	/**
	 * Null until set; the value must be Serializable or writing the configuration fails.
	 */
	public Object getAppMessage() {
		return AppMessage;
	}

	public void setAppMessage(Object appMessage) {
		AppMessage = appMessage;
	}
}
