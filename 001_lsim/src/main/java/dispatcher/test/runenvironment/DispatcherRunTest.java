package dispatcher.test.runenvironment;

import dispatcher.Dispatcher;
import lsim.utils.PropertiesReader;
import dispatcher.storage.Storage;

import java.io.File;
import java.io.PrintStream;
import java.util.Properties;

/*
 * The Class DispatcherRunTest.
 * This is an example of how to use the new dispatcher tested by run environment
 */
public class DispatcherRunTest {

	/*
	 * The entry point.
	 */
	public static void main(String[] args) throws Exception {
		// Filter Console for output
		if((args.length>0)&&!(args[0]==null)){
			// The first argument, when given, names the output log; otherwise log.txt is used.
			// Errors always go to errorLog.txt, and both files are overwritten.
			PrintStream fichero = new PrintStream(new File(args[0]));
			PrintStream error = new PrintStream(new File("errorLog.txt"));
			System.setOut(fichero);
			System.setErr(error);
			}
		else{
			PrintStream fichero = new PrintStream(new File("log.txt"));
			PrintStream error = new PrintStream(new File("errorLog.txt"));
			System.setOut(fichero);
			System.setErr(error);
		}

		// Same configuration file the run-environment storages read, so both share the "folder"
		// setting.
		Properties prop = PropertiesReader.getProperties("configDispRun.properties");
		Dispatcher disp = new Dispatcher();
		//Set the port to be used
		disp.setPort(new Integer(prop.getProperty("port")));
		// Set the number of applications to be running
		disp.setMaxApplication(new Integer(prop.getProperty("numApp")));
		// Set the Storage class witch provide the correct Application Handle
		try {
			// On a caught reflective failure, only the stack trace is printed. The dispatcher is
			// then entered with run() directly, not start() as in the other launchers.
			disp.setStore((Storage) Class.forName(prop.getProperty("Storage")).newInstance());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Start dispatcher, always at the end
		disp.run();
	}
}
