package lsim.application;

import java.io.Serializable;
import java.net.InetSocketAddress;

/**
 * Identifies an LSim element: its application id and the address of the dispatcher that runs it.
 */
public class ApplicationInformation implements Serializable {

	private static final long serialVersionUID = -2306175492270356364L;
	private String id;
	/**
	 * InetSocketAddress is serializable, so the address travels with the object.
	 */
	private InetSocketAddress address;

	/**
	 * Leaves id and address null; they are filled in through the setters.
	 */
	public ApplicationInformation() {

	}

	/**
	 * Both values are stored as given; null is accepted.
	 */
	public ApplicationInformation(String id, InetSocketAddress address) {
		this.id = id;
		this.address = address;
	}

	/**
	 * Get the application id.
	 * 
	 * @return the id the dispatcher knows the application by.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the application id.
	 * 
	 * @param id
	 *            The application id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the address of the dispatcher that runs the application.
	 * 
	 * @return the dispatcher address.
	 */
	public InetSocketAddress getAddress() {
		return address;
	}

	/**
	 * Set the address of the dispatcher that runs the application.
	 * 
	 * @param address
	 *            The dispatcher address.
	 */
	public void setAddress(InetSocketAddress address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// With both fields unset this prints "null@null".
		return id + "@" + address;
	}
}
