/*
 * Reads the port from configDispRun.properties and creates a Dispatcher, but neither value is
 * configured on it or started.
 */
package dispatcher.test;

import dispatcher.Dispatcher;
import lsim.utils.PropertiesReader;

import java.util.Properties;

public class DispatcherCoDeS {

	private int port;
	private Dispatcher disp;
	
	public DispatcherCoDeS(){
		Properties prop= PropertiesReader.getProperties("configDispRun.properties");
		
		port=Integer.valueOf(prop.getProperty("port"));
		disp= new Dispatcher();
		
	}

}
