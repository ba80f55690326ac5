package dispatcher.storage;

import lsim.utils.PropertiesReader;
import dispatcher.application.ApplicationHandler;
import dispatcher.message.RunSpecification;
import dispatcher.message.SpecificationMessage;
import dispatcher.message.SpecificationRunMessage;

import edu.garvenex.dpcs.lsim.utils.RemoteFileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import runenvironment.application.Specification;

/**
 * Fetches the application archive from a remote location, unpacks it into a per-ID folder, points
 * the specification at the local script, and then starts the run environment.
 */
public class StorageSharedFiles implements Storage{
	
	/** The applications list.*/
	private HashMap<String, RunEnvironmentHandler> app;
	/** The list of used ports. */
	private HashMap<String, Integer> usedPorts;

	/**
	 * Instantiates a new storage run environment.
	 */
	public StorageSharedFiles(){
		app = new HashMap<String, RunEnvironmentHandler>();
		usedPorts = new HashMap<String, Integer>();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception {
		// Get the configuration file for the dispatcher
		Properties prop = PropertiesReader.getProperties("configDispRun.properties");
		//Get Specification
		SpecificationRunMessage spec = (SpecificationRunMessage)mes;
		//Get RunEnvironment Specification
		Specification rspec = spec.getSpec();
		//Get the localization of the file
		String[] fileRef =rspec.getFile().split("\\$");
		// The file reference has the form "location$archive/script". For example,
		// "srv/x$sim.zip/run/go.sh" gives location "srv/x", filename "sim.zip" and scriptPath
		// "run/go.sh". Without a "$" or a "/", the indexing below throws
		// ArrayIndexOutOfBoundsException. "$" is escaped because split takes a regex.
		String remoteFileLoc=fileRef[0];
		String fileDescrp = fileRef[1];
		String filename = fileDescrp.split("/",2)[0];
		String scriptPath = fileDescrp.split("/",2)[1];
		
		//Origin file return the folder in disk
		String folder=spec.getID().split("]")[0]+"]";
		
		String filepath = prop.getProperty("folder") + File.separator + spec.getID() + File.separator+filename;
		// Both the archive path and the working folder must stay under the configured folder
		// before anything is downloaded or unpacked.
		StorageRemoteFiles.checkInsideFolder(prop.getProperty("folder"), filepath);
		StorageRemoteFiles.checkInsideFolder(prop.getProperty("folder"), prop.getProperty("folder") + File.separator + spec.getID());
		File remoteFile = new File(filepath);
				
		// An archive already on disk is reused; it is only downloaded when missing.
		if(!remoteFile.exists()){
			//Retrieving the main file for the sim
			remoteFile = RemoteFileHelper.getFile(remoteFileLoc, filepath);
		}
		 
		//Decompress in the working folder
		Decompress decompress= new Decompress();
		decompress.DecompressFile(filepath, prop.getProperty("folder") + File.separator + spec.getID(),"zip");
		RunSpecification runSpecification =new RunSpecification();
		// Drops the last four characters, expected to be ".zip". For example, "runs/A1/sim.zip"
		// gives "runs/A1/sim/run/go.sh", so the archive must unpack into a folder named like the
		// file without its extension.
		runSpecification.setFile(filepath.substring(0, filepath.length()-4)+File.separator + scriptPath);
		runSpecification.setID(spec.getID());
		runSpecification.setScript(rspec.getScript());
		runSpecification.setParameters(rspec.getParameters());
		runSpecification.setClassName(rspec.getClassName());
		runSpecification.setEvaluatorProperties(rspec.getEvaluatorProperties());
		//Fake specification
		spec.setSpec(runSpecification.getSpecification());
		
		// Created only after the specification was replaced, so the environment starts from the
		// local script path.
		RunEnvironmentHandler run = new RunEnvironmentHandler();
		//Add ports use before create runenvironment
		run.setPortsUsed(usedPorts);
		//Create environment and start application
		run.createEnvironment(spec);
		//Add this environment to the list
		app.put(spec.getID(),run);
		
		//Get folder to run the simulation
		String execFolder = prop.getProperty("folder") + File.separator + spec.getID();
		
		//Copy JAR libraries and scripts
		String versionLib="";
		
		//Copy all JAR from the  Library Folder and all scripts for this version of run environment
		CopyHelper.copyLibrariesAndScripts("libraries/"+versionLib, execFolder);
			
			return run;
	}
	

	/**
	 * Files are erased while the handler is still in the map, and only then is the entry removed
	 * through the iterator.
	 */
	@Override
	public void cleanApplications() {
		// Checking if it's done
		Iterator<String> keys = app.keySet().iterator();
		while (keys.hasNext()) {
			String ID = keys.next();
			if (!app.get(ID).alive()) {
				//Remove folder lib and script
				app.get(ID).erseApplication();
				//Remove dispatcher and its parameters from the list
				keys.remove();
			}
		}
		
	}
	
	/**
	 * A live or unknown application is neither erased from disk nor removed.
	 */
	@Override
	public void eraseApplication(String ID){
		if(app.containsKey(ID))
			//If the application still here, then can be removed. Otherwise do nothing
			if(!app.get(ID).alive()){
				app.get(ID).erseApplication();
				app.remove(ID);
			}
	}
}
