package dispatcher.test;

import dispatcher.Dispatcher;
import dispatcher.storage.Storage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/*
 * The Class DispatcherRun.
 * This is an example of how to use the new dispatcher, actually is a test
 */
public class DispatcherRun {
	
	/*
	 * The entry point.
	 */
	public static void main(String args[]) throws Exception {
		
		Properties prop = new Properties();
		// Read from the classpath rather than the working directory. A missing file stops startup
		// before the dispatcher is built.
		InputStream inputStream = DispatcherRun.class.getClassLoader().getResourceAsStream("configDisp.properties");
		if (inputStream != null) {
			prop.load(inputStream);
		} else {
			throw new FileNotFoundException("property file not found in the classpath");
		}
		Dispatcher disp = new Dispatcher();
		//Set the port to be used
		disp.setPort(new Integer(prop.getProperty("port")));
		//Set the number of applications to be running
		disp.setMaxApplication(new Integer(prop.getProperty("numApp")));
		//Set the Storage class witch provide the correct Application Handle
		try {
			// The Storage class is named in the properties and must implement Storage. If a
			// reflective failure is caught here, only a stack trace is printed and the dispatcher
			// still starts without a store.
			disp.setStore((Storage)Class.forName(prop.getProperty("Storage")).newInstance());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		//Start dispatcher, always at the end
		disp.start();
	}
}
