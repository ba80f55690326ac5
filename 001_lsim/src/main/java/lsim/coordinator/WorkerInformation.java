/*
 * Serializable record of what the coordinator holds for one run: workers keyed by id, the
 * evaluator list, a type, a configuration object and extra named parameters. getConfiguration
 * merges the extra parameters into the stored configuration when there is one, and otherwise
 * returns the parameters alone.
 */
package lsim.coordinator;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lsim.application.ApplicationInformation;

public class WorkerInformation implements Serializable{

	private static final long serialVersionUID = 7221083003578278424L;
	private Hashtable<String, ApplicationInformation> workers;
	private List<ApplicationInformation> evaluator;
	private Object configuration;
	private String type;
	private LSimParameters params;

	public WorkerInformation(){
		workers = new Hashtable<String, ApplicationInformation>();
		params = new LSimParameters();
	}
	
	public void addWorker(ApplicationInformation inf){
		// Workers are keyed by their id, so a second worker with the same id replaces the first.
		workers.put(inf.getId(), inf);
	}
	
	public Hashtable<String, ApplicationInformation> getWorkers(){
		return workers;
	}
	
	public void setWorkers(Hashtable<String, ApplicationInformation> workers) {
		this.workers = workers;
	}
	
	/**
	 * The stored configuration must be an LSimParameters, or the cast throws. When it is set, each
	 * added param is put into that same object, so every call writes into it. When it is null, the
	 * params object itself is returned.
	 */
	public LSimParameters getConfiguration() {
		LSimParameters conf = (LSimParameters) configuration;
		if(conf != null){
			for (Map.Entry<String, Object> entry : params.getParameters().entrySet()) {
				conf.put(entry.getKey(), entry.getValue());
			}		
			return conf;
		}
		return params;
	}

	public void setConfiguration(Object configuration) {
		this.configuration = configuration;
	}
	
	public List<ApplicationInformation> getEvaluator() {
		return evaluator;
	}
	
	public void setEvaluator(List<ApplicationInformation> evaluator) {
		this.evaluator = evaluator;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void addParam(String name, Object param){
		params.put(name, param);
	}
}
