/*
 * Holds the parsed form of an experiment specification: coordinator settings, the worker list,
 * exception and logger manager configurations keyed by component id, timing values and the
 * coordinator's parameters. SpecificationReaderXML fills it through the setters and add methods.
 * The list and both maps start empty, so they are not null unless a setter replaces them. The
 * other fields stay null or zero until they are set.
 */
package launcher.specification;

import dispatcher.specs.MessageManagerConf;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Specification {

	//Coordinator Manager
	private String coordinatorRef;
	/**
	 * Kept as the text of the mode element; nothing here checks its value.
	 */
	private String coordinatorMode;
	private String coordinatorClassName;
	/**
	 * Number of coordinators, parsed from the num element.
	 */
	private int numCoor;
	private String coordinatorSpec;
	/**
	 * The XML reader appends the parse time in brackets to the experimentId text.
	 */
	private String id;
	private String coordinatorJarName;

	
	//Worker definifion
	private List<WorkerSpec> Workers;
	
	//Evaluator managers
	private Map<String, MessageManagerConf> exceptionManagers;
	/**
	 * Both maps are keyed by component id; the XML reader stores a single entry in each, under
	 * global.
	 */
	private Map<String, MessageManagerConf> loggerManagers;
	
	//Econ and evaluator coordinator
	private String appReference;
	
	//Interval of time
	private int timeInitialitation;
	/**
	 * Both times are parsed as ints from timeInit and timeEval.
	 */
	private int timeEvaluation;
	//Main LSim server params
	private LSimParameters params;
	
	public Specification() {
		Workers = new ArrayList<WorkerSpec>();
		exceptionManagers = new HashMap<String, MessageManagerConf>();
		loggerManagers = new HashMap<String, MessageManagerConf>();
	}

	public String getCoordinatorRef() {
		return coordinatorRef;
	}

	public void setCoordinatorRef(String coordinatorRef) {
		this.coordinatorRef = coordinatorRef;
	}

	public String getCoordinatorMode() {
		return coordinatorMode;
	}

	public void setCoordinatorMode(String coordinatorMode) {
		this.coordinatorMode = coordinatorMode;
	}

	public List<WorkerSpec> getWorkers() {
		// Returns the live list, so changes made by a caller show up here.
		return Workers;
	}

	public void addWorker(WorkerSpec worker) {
		// Workers keep insertion order, and duplicates are allowed.
		Workers.add(worker);
	}

	public int getNumCoor() {
		return numCoor;
	}

	public void setNumCoor(int numCoor) {
		this.numCoor = numCoor;
	}

	public String getCoordinatorSpec() {
		return coordinatorSpec;
	}

	public void setCoordinatorSpec(String coordinatorSpec) {
		this.coordinatorSpec = coordinatorSpec;
	}

	public String getAppReference() {
		return appReference;
	}

	public void setAppReference(String appReference) {
		this.appReference = appReference;
	}

	public int getTimeInitialitation() {
		return timeInitialitation;
	}

	public void setTimeInitialitation(int timeInitialitation) {
		this.timeInitialitation = timeInitialitation;
	}

	public int getTimeEvaluation() {
		return timeEvaluation;
	}

	public void setTimeEvaluation(int timeEvaluation) {
		this.timeEvaluation = timeEvaluation;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoordinatorJarName() {
		return coordinatorJarName;
	}

	public void setCoordinatorJarName(String jarName) {
		this.coordinatorJarName = jarName;
	}

	public LSimParameters getParams() {
		return params;
	}

	public void setParams(LSimParameters params) {
		this.params = params;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, MessageManagerConf> getExceptionManagers() {
		return exceptionManagers;
	}

	public void setExceptionManagers(
			Map<String, MessageManagerConf> exceptionManagers) {
		// Replaces the map; passing null makes a later addExceptionManager throw.
		this.exceptionManagers = exceptionManagers;
	}
	
	public void addExceptionManager(String componentId, MessageManagerConf spec)
	{
		// Adding the same component id again replaces the earlier configuration.
		this.exceptionManagers.put(componentId, spec);
	}

	public Map<String, MessageManagerConf> getLoggerManagers() {
		return loggerManagers;
	}

	public void setLoggerManagers(
			Map<String, MessageManagerConf> loggerManagers) {
		this.loggerManagers = loggerManagers;
	}
	
	public void addLoggerManagers(String componentId, MessageManagerConf spec)
	{
		// Adding the same component id again replaces the earlier configuration.
		this.loggerManagers.put(componentId, spec);
	}

	public String getCoordinatorClassName() {
		return coordinatorClassName;
	}

	public void setCoordinatorClassName(String coordinatorClassName) {
		this.coordinatorClassName = coordinatorClassName;
	}
}
