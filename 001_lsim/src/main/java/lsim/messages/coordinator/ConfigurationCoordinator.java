/*
 * Holds the settings for a coordinator node as a serializable bean, built on the base
 * configuration and its optional application message. Coordinator data, worker data, general
 * values and a parameter set are all set and read through plain getters and setters. Nothing is
 * checked and nothing gets a default, so unset references stay null and unset times stay 0.
 */
package lsim.messages.coordinator;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.Serializable;
import java.util.List;

import lsim.application.ApplicationInformation;
import lsim.messages.Configuration;

public class ConfigurationCoordinator extends Configuration implements Serializable {

	private static final long serialVersionUID = -4154467520649613032L;

	/**
	 * Coordinator specific variables
	*/
	private String coordinatorSpec;
	
	/**
	 * Worker specific variables
	 */
	private List<List<ApplicationInformation>> workers;
	/**
	 * Worker ids are kept in their own list, apart from the nested worker lists, and nothing here
	 * ties the two lists' sizes or order together.
	 */
	private List<String> workersID;

	/**
	 * General variables
	 */
	private List<ApplicationInformation> coordinators;
	private String coordinatorId;
	/**
	 * Both times are plain ints, and this class fixes no unit and no range for them.
	 */
	private int timeInitialitation;
	private int timeEvaluation;

	/**
	 * General parameters
	 */
	private LSimParameters params;

	public String getCoordinatorSpec() {
		return coordinatorSpec;
	}

	public void setCoordinatorSpec(String coordinatorSpec) {
		this.coordinatorSpec = coordinatorSpec;
	}

	/**
	 * Returns the stored list itself, not a copy, so any change the caller makes to it is seen by
	 * this configuration.
	 */
	public List<List<ApplicationInformation>> getWorkers() {
		return workers;
	}

	public void setWorkers(List<List<ApplicationInformation>> workers) {
		this.workers = workers;
	}

	public List<ApplicationInformation> getCoordinators() {
		return coordinators;
	}

	public void setCoordinators(List<ApplicationInformation> coordinators) {
		this.coordinators = coordinators;
	}

	public List<String> getWorkersID() {
		return workersID;
	}

	public void setWorkersID(List<String> workersID) {
		this.workersID = workersID;
	}

	public String getCoordinatorId() {
		return coordinatorId;
	}

	public void setCoordinatorId(String coordinatorId) {
		this.coordinatorId = coordinatorId;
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

	public LSimParameters getParams() {
		return params;
	}

	public void setParams(LSimParameters params) {
		this.params = params;
	}
}
