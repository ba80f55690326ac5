package dispatcher.test.lsim;

import dispatcher.Dispatcher;
import lsim.utils.PropertiesReader;
import dispatcher.storage.Storage;

import java.io.File;
import java.io.PrintStream;
import java.util.Properties;

/*
 * The Class DispatcherLSimTest.
 * This is an standard example to use with the test suite of LSim
 */
public class DispatcherLSimTest {
	
	/*
	 * The entry point.
	 */
	public static void main(String args[]) throws Exception {
		//Filter Console for output
		PrintStream fichero = new PrintStream (new File("central.txt"));
		// Both output and errors go to central.txt in the working directory, which is overwritten
		// on each run.
		System.setOut(fichero);
		System.setErr(fichero);

		// "port" and "numApp" must hold integers or the Integer constructor throws
		// NumberFormatException.
		Properties prop= PropertiesReader.getProperties("configDisp.properties");
		//Start dispatcher
		Dispatcher disp = new Dispatcher();
		//Set the port to be used
		disp.setPort(new Integer(prop.getProperty("port")));
		//Set the number of applications to be running
		disp.setMaxApplication(new Integer(prop.getProperty("numApp")));
		//Set the Storage class witch provide the correct Application Handle
		try {
			// On a caught reflective failure, only the stack trace is printed and the dispatcher
			// starts without a store.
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
