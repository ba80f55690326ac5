/*
 * Groups parameter objects by worker name into ordered lists that only grow. Values are appended
 * and never replaced or removed.
 */
package edu.garvenex.dpcs.lsim.commons.parameters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WorkersParameters {

	private Map<String, List<Object>> parameters;
	
	public WorkersParameters() {
		parameters = new HashMap<String, List<Object>>();
	}

	public void addParameter(String worker, Object parameter){
		List<Object> workerParameters = parameters.get(worker);
		if(workerParameters == null)
			workerParameters = new LinkedList<Object>();
		
		workerParameters.add(parameter);
		// The put matters only when the list was just created; for an existing worker it stores
		// the same list again.
		parameters.put(worker, workerParameters);
	}
	
	public void addParameterList(String worker, List<Object> parameterList){
		List<Object> workerParameters = parameters.get(worker);
		if(workerParameters == null)
			workerParameters = new LinkedList<Object>();
		
		// A null parameterList makes addAll throw NullPointerException.
		workerParameters.addAll(parameterList);
		parameters.put(worker, workerParameters);
	}
	
	/**
	 * Returns null for a worker with no parameters. Otherwise it returns the stored list itself,
	 * so the caller's changes alter this object's state.
	 */
	public List<Object> getWorkerParameters(String worker) {
		return parameters.get(worker);
	}
	
}
