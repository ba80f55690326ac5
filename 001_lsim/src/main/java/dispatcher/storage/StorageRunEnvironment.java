/*
 * Creates run-environment applications directly from the specification, with no download. Each
 * handler shares one used-port map, is kept by ID and gets libraries copied into the folder named
 * by that ID. Stopped environments are deleted when cleaning or when erased by ID.
 */
package dispatcher.storage;

import lsim.utils.PropertiesReader;
import dispatcher.application.ApplicationHandler;
import dispatcher.message.SpecificationMessage;
import dispatcher.message.SpecificationRunMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class StorageRunEnvironment implements Storage {

	private HashMap<String, RunEnvironmentHandler> app = new HashMap<String,RunEnvironmentHandler>();
	//add the ports the application is gonna use so you can use them when create a new application.
	private HashMap<String,Integer> usedPorts=new HashMap<String,Integer>();

	@Override
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception {	
		RunEnvironmentHandler run =new RunEnvironmentHandler();
		run.setPortsUsed(usedPorts);
		run.createEnvironment((SpecificationRunMessage) mes);
		app.put(((SpecificationRunMessage) mes).getID(), run);
		SpecificationRunMessage spec = (SpecificationRunMessage)mes;
		Properties prop = PropertiesReader.getProperties("configDispRun.properties");
		String execFolder = prop.getProperty("folder") + File.separator + spec.getID();
		String versionLib = "";
		CopyHelper.copyLibrariesAndScripts("libraries/" + versionLib, execFolder);
		
		return run;
	}

	/**
	 * Loads the named class with Class.forName and returns a new instance from its no-argument
	 * constructor, without registering it in the map.
	 */
	public ApplicationHandler newApplicationSon(String classLoad) throws Exception {
		
		return (ApplicationHandler) Class.forName(classLoad).newInstance();
	}

	@Override
	public void cleanApplications() {
		Iterator<String> keys = app.keySet().iterator();
		while( keys.hasNext() ) {
		String ID = keys.next();
		// Running environments stay registered; stopped ones are deleted and removed through the
		// iterator.
		if(!app.get(ID).alive()){
				app.get(ID).erseApplication();
				keys.remove();
		}
		}
			
	}

	@Override
	public void eraseApplication(String ID) {
		if (app.containsKey(ID)){
			if(!app.get(ID).alive()){
						app.get(ID).erseApplication();
						app.remove(ID);
				}
		}
	}

}
