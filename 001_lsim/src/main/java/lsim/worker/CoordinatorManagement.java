package lsim.worker;

/**
 * How a worker reaches its coordinators.
 */
public interface CoordinatorManagement {

	/**
	 * Send an object to the coordinators.
	 * 
	 * @param obj
	 *            The object to send.
	 */
	public void send(Object obj);

	/**
	 * Set the coordinators.
	 * 
	 * @param obj
	 *            The list of coordinators.
	 */
	public void setCoordinators(Object obj);
}
