package dispatcher.storage;

import dispatcher.application.ApplicationHandler;
import dispatcher.message.SpecificationMessage;

/**
 * Creates, keeps and removes the applications the dispatcher runs; each implementation decides
 * where their code comes from.
 */
public interface Storage {
	/**
	 * Make a new Application from the message received
	 * @param mes
	 * @return the handler of the new application
	 * @throws Exception 
	 */
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception;
	/**
	 * Clean the application
	 */
	public void cleanApplications();
	/**
	 * Delete the application
	 * @param ID, id application 
	 */
	public void eraseApplication(String ID);
}
