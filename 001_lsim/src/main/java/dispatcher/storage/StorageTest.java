/*
 * Returns an ApplicationHandler by loading the class named in the message's code reference through
 * this class's own loader, with no files involved; cleanup and erase do nothing.
 */
package dispatcher.storage;

import dispatcher.application.ApplicationHandler;
import dispatcher.message.SpecificationMessage;

import java.io.File;

public class StorageTest implements Storage {

	@Override
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception {
		// A failed path lookup, a missing class, a class that is not an ApplicationHandler, or a
		// failed instantiation all surface as the same generic exception.
		try {
			new File(".").getCanonicalPath();
			//Load the class name
			return Class.forName(mes.getCodeRef(), false, StorageTest.class.getClassLoader())
					.asSubclass(ApplicationHandler.class).newInstance();
		} catch (Exception e) {
			//Throw exception to the dispatcher
			throw new Exception("Fail to start application: No files in DHT");
		}
	}

	@Override
	public void cleanApplications() {
	}

	@Override
	public void eraseApplication(String ID) {
	}
	

}
