/*
 * Deploys applications whose zip archive is fetched from a remote URL. The archive is downloaded
 * and unpacked once per execution folder, and the run specification is rebuilt to point at the
 * local script. A RunEnvironmentHandler is then created, kept by ID and given the shared
 * libraries. All handlers share one used-port map, so a port reserved by one application is
 * skipped by the next.
 */
package dispatcher.storage;

import lsim.utils.PropertiesReader;
import dispatcher.application.ApplicationHandler;
import dispatcher.message.RunSpecification;
import dispatcher.message.SpecificationMessage;
import dispatcher.message.SpecificationRunMessage;

import edu.garvenex.dpcs.lsim.utils.RemoteFileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import runenvironment.application.Specification;

/**
 * 
 * Storage that given a remote description (on the pattern:
 * [remote file url]$[file name]/[script path]) downloads the files 
 *
 */
public class StorageRemoteFiles implements Storage {

	private Logger logger = LoggerFactory.getLogger(StorageRemoteFiles.class);

	private HashMap<String, RunEnvironmentHandler> app = new HashMap<String,RunEnvironmentHandler>();
	//add the ports the application is gonna use so you can use them when create a new application.
	private HashMap<String,Integer> usedPorts=new HashMap<String,Integer>();
	// do not allow a file to be downloaded twice
	private List<String> downloadingApps = new ArrayList<String>();


	/**
	 * Creates a new storage
	 */
	public StorageRemoteFiles() {
		Properties prop = PropertiesReader.getProperties("configDispRun.properties");
		try {
			// Empties the configured work folder on construction, so files from earlier runs are
			// removed; a failure is only logged.
			FileUtils.cleanDirectory(new File(prop.getProperty("folder")));
		} catch (IOException e) {
			logger.error("Error cleaning work folder " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception {

		Properties prop = PropertiesReader.getProperties("configDispRun.properties");

		SpecificationRunMessage spec = (SpecificationRunMessage) mes;
		Specification rspec = spec.getSpec();
		// For example, "[url]$app.zip/bin/run.sh" gives fileUrl "[url]", filename "app.zip" and
		// scriptPath "bin/run.sh". With no '/' after the file name, scriptPath stays empty; with
		// no '$', fileRef[1] throws ArrayIndexOutOfBoundsException.
		String[] fileRef = rspec.getFile().split("\\$");
		String fileUrl = fileRef[0];
		String fileDescrp = fileRef[1];
		String filename = fileDescrp.split("/", 2)[0];
		String scriptPath = "";
		if (fileDescrp.split("/").length > 1) {
			scriptPath = fileDescrp.split("/", 2)[1];
		}

		// local file path inside the execution folder
		String execId = spec.getID().split("]")[0].replace("[", "");
		// execId keeps the part of the ID before the first ']' with '[' removed, so "[7]run2"
		// becomes "7" and executions sharing that prefix share one download folder.
		String execFolder = prop.getProperty("folder") + File.separator + execId; 
		String filePath = execFolder + File.separator + filename;
		String workFolder = prop.getProperty("folder") + File.separator;
		// Each path is resolved canonically and must stay under the work folder, so names
		// containing ".." cannot leave it; the third check covers the folder later used for the
		// full ID.
		checkInsideFolder(workFolder, filePath);
		checkInsideFolder(workFolder, execFolder);
		checkInsideFolder(workFolder, workFolder + spec.getID());
		logger.info("File information: remote file {" + fileUrl + "} local file {" +  filePath + "}");

		// do not create two times the file
		synchronized (downloadingApps) {
			// The existence check and the download both run under the downloadingApps monitor, so
			// requests for an archive are serialized and later ones find the file already present.
			while(downloadingApps.contains(filePath)) {
				logger.info("Waiting to file to be downloaded");
				downloadingApps.wait();
			}
			
			File localFile = new File(filePath);		
			if(!localFile.exists()) {
				logger.info("File have to be dowloaded");
				downloadingApps.add(filePath);

				try {
					// download the file and decompress it
					RemoteFileHelper.getFile(fileUrl, filePath);
					Decompress decompress = new Decompress();
					decompress.DecompressFile(filePath, execFolder, "zip");
					logger.info("File downloaded, notifying other threads");
				} finally {
					// also after a failure, so that the next request for the file does not wait for ever
					downloadingApps.remove(filePath);
					downloadingApps.notifyAll();
				}
			}
		}
		
		
		RunSpecification runSpecification = new RunSpecification();
		// Drops the last four characters of the archive path, so ".../7/app.zip" becomes
		// ".../7/app", then appends the script path.
		runSpecification.setFile(filePath.substring(0,filePath.length()-4)
				+ File.separator + scriptPath);
		runSpecification.setID(spec.getID());
		runSpecification.setScript(rspec.getScript());
		runSpecification.setParameters(rspec.getParameters());

		runSpecification.setClassName(rspec.getClassName());
		runSpecification.setEvaluatorProperties(rspec.getEvaluatorProperties());
		runSpecification.setParameters(rspec.getParameters());

		// The rebuilt specification replaces the original, so createEnvironment sees the local
		// file path.
		spec.setSpec(runSpecification.getSpecification());

		RunEnvironmentHandler run = new RunEnvironmentHandler();
		run.setPortsUsed(usedPorts);
		run.createEnvironment(spec);
		
		app.put(spec.getID(), run);
		
		// copy needed libraries for simulation
		execFolder = prop.getProperty("folder") + File.separator + spec.getID();
		String versionLib = "";
		CopyHelper.copyLibrariesAndScripts("libraries/" + versionLib, execFolder);
		return run;
	}

	/**
	 * A trailing separator is added to the base before the prefix test, so with base "/work" the
	 * path "/work2/x" is rejected with an IOException.
	 */
	static void checkInsideFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = new File(path).getCanonicalPath();
		if (!targetPath.startsWith(basePath)) {
			throw new IOException("Path outside the work folder: " + path);
		}
	}

	@Override
	public void cleanApplications() {
		System.out.println("cleanApplication!!!");
		Iterator<String> keys = app.keySet().iterator();
		while( keys.hasNext() ) {
			String ID = keys.next();
			// Only stopped environments are deleted; removing through the iterator avoids
			// ConcurrentModificationException during the walk.
			if(!app.get(ID).alive()){
				app.get(ID).erseApplication();
				keys.remove();
				System.out.println("cleanApplication!!! END");
			}
		}

	}

	@Override
	public void eraseApplication(String ID) {
		System.out.println("eraseApplication BEFORE!!!");
		// Unknown IDs and still-running environments are left untouched.
		if (app.containsKey(ID)){
			System.out.println("eraseApplication MID0!!!");
			if(!app.get(ID).alive()){
				System.out.println("eraseApplication MID1!!!");
				app.get(ID).erseApplication();
				System.out.println("eraseApplication MID2!!!");
				app.remove(ID);
				System.out.println("eraseApplication END!!!");
			}
		}
	}
}
