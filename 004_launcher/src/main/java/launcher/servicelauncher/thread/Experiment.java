/*
 * Runs one experiment in its own thread. On launch, each parameter is added to a Launcher that
 * reads XML specifications, and then the spec string is run. A result arrives later through
 * sendResult and goes to the Storage given at construction. setBackStorage builds an ExpStorage
 * that points back at the launch service.
 */
package launcher.servicelauncher.thread;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.util.List;
import java.util.Map;

import launcher.Launcher;
import launcher.servicelauncher.lsim.ExpStorage;
import launcher.specification.SpecificationReaderXML;

import lsim.storage.StorageManager;

public class Experiment extends Thread {

	private Launcher launch;
	private String spec;
	private Storage store;
	private StorageManager lsimStore;
	private LSimParameters params;
	private String id;
	
	public Experiment(String id, String spec, Storage store, List<Object> params) {
		this.id = id;
		this.spec = spec;
		this.store = store;
		// The parameters have no names: each one is named by its position, param0, param1...
		this.params = new LSimParameters();
		// params must not be null here; for example [5, "a"] gives param0=5 and param1="a".
		for (int i = 0; i < params.size(); i++) {
			this.params.put("param" + i, params.get(i));
		}
		launch = new Launcher();
		launch.setReader(new SpecificationReaderXML());
	}
	
	public void setBackStorage(String host, int port, String id) {
		lsimStore = new ExpStorage(host,port,id);
	}
	
	public void launch() {
		start();
	}
	
	public void run() {
			System.out.println("PARAMETERS of " + id + " " + params);
			if (params != null) {
				for (Map.Entry<String,Object> entry : params.getParameters().entrySet()) {
					System.out.println("Adding parameter " + entry.getKey());
					launch.addParameter(entry.getKey(), entry.getValue());
				}
			}
			launch.newExperiment(spec);
	}
	
	public void sendResult(Object result) {
		store.store(result);
	}

	public StorageManager getLsimStore() {
		return lsimStore;
	}
	
}
