package dispatcher.storage;

import lsim.utils.PropertiesReader;
import dispatcher.application.ApplicationHandler;
import dispatcher.message.SpecificationMessage;
import dispatcher.message.SpecificationRunMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Starts each application in its own run environment, keyed by the message ID. One usedPorts map
 * is handed to every handler, so all environments see the same port table.
 */
public class StorageRunEnvironmentND implements Storage {

	/** The applications list.*/
	private HashMap<String, RunEnvironmentHandler> app;
	/** The list of used ports. */
	private HashMap<String, Integer> usedPorts;

	
	/**
	 * Instantiates a new storage run environment.
	 */
	public StorageRunEnvironmentND(){
		app = new HashMap<String, RunEnvironmentHandler>();
		usedPorts = new HashMap<String, Integer>();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception {
		RunEnvironmentHandler run = new RunEnvironmentHandler();
		//Add ports use before create runenvironment
		run.setPortsUsed(usedPorts);
		//Create environment and start application
		run.createEnvironment((SpecificationRunMessage)mes);
		//Add this environment to the list
		app.put(((SpecificationRunMessage)mes).getID(),run);
		//Copy JAR libraries and scripts
		SpecificationRunMessage spec = (SpecificationRunMessage)mes;
		//Get the configuration file for the dispatcher
		Properties prop = PropertiesReader.getProperties("configDispRun.properties");
		
		// Per-application working folder, e.g. folder "runs" and ID "A1" give "runs/A1". Libraries
		// and scripts are copied there after the environment is created.
		String execFolder = prop.getProperty("folder") + File.separator + spec.getID();
		
		String versionLib=""; 
		//Copy all JAR from the  Library Folder and all scripts for this version of run environment
		CopyHelper.copyLibrariesAndScripts("libraries/"+versionLib, execFolder);
		return run;
	}
	
	/**
	 * New application son.
	 *
	 * @param classLoad the class load
	 * @return the application handler
	 * @throws Exception the exception
	 */
	public ApplicationHandler newApplicationSon(String classLoad) throws Exception {
		// The class is loaded without being initialised. It must extend ApplicationHandler or
		// asSubclass throws ClassCastException, and newInstance needs an accessible no-argument
		// constructor.
		return Class.forName(classLoad, false, StorageRunEnvironmentND.class.getClassLoader())
				.asSubclass(ApplicationHandler.class).newInstance();
	}


	/**
	 * Entries are removed through the iterator, which avoids ConcurrentModificationException. Only
	 * environments that are no longer alive are dropped.
	 */
	@Override
	public void cleanApplications() {
		// Checking if it's done
		Iterator<String> keys = app.keySet().iterator();
		while (keys.hasNext()) {
			String ID = keys.next();
			if (!app.get(ID).alive()) {
				//Remove dispatcher and its parameters from the list
				keys.remove();
			}
		}
		
	}
	
	/**
	 * Unknown IDs and live applications are left in place.
	 */
	@Override
	public void eraseApplication(String ID){
		if(app.containsKey(ID))
			//If the application still here, then can be removed. Otherwise do nothing
			if(!app.get(ID).alive())
				app.remove(ID);
	}

}
