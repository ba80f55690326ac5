/*
 * Treats the code reference as a fully qualified class name, loads it with Class.forName and
 * returns a new instance; cleaning and erasing do nothing.
 */
package dispatcher.storage;

import dispatcher.application.ApplicationHandler;
import dispatcher.message.SpecificationMessage;

public class StorageLocalTest implements Storage {

	
	@Override
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception {
		return (ApplicationHandler) Class.forName(mes.getCodeRef()).newInstance();
	}

	@Override
	public void cleanApplications() {
		
	}

	@Override
	public void eraseApplication(String ID) {
		
	}

}
