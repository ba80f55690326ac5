package lsim.messages;

import java.io.Serializable;
import java.net.InetSocketAddress;

/**
 * Status request sent by the launcher to a coordinator, and the coordinator's answer. The
 * coordinator sets the status (lsim.Status: 1 INIT, 2 START, 3 RESULTS, sending results) and sends
 * the message back to the launcher address; 4 FAIL means the request failed.
 */
public class FBMessage implements Serializable {

	private static final long serialVersionUID = -5530174118249176610L;
	/**
	 * Stays 0 until set. The listed codes start at 1, so 0 means no status has been set.
	 */
	private int status;
	private InetSocketAddress launcher;

	/**
	 * Leaves the status at 0 and the launcher address null.
	 */
	public FBMessage() {

	}

	/**
	 * The launcher stays null; set it before sending, or the answer has no address to go to.
	 */
	public FBMessage(int status) {
		this.status = status;
	}

	/**
	 * Get the status.
	 * 
	 * @return the status code.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Set the status.
	 * 
	 * @param status
	 *            The status code.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Get the address the answer goes to.
	 * 
	 * @return the launcher address.
	 */
	public InetSocketAddress getLauncher() {
		return launcher;
	}

	/**
	 * Set the address the answer goes to.
	 * 
	 * @param launcher
	 *            The launcher address.
	 */
	public void setLauncher(InetSocketAddress launcher) {
		this.launcher = launcher;
	}
}
