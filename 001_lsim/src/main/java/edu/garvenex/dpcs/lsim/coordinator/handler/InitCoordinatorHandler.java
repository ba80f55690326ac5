/*
 * Handler whose execute call configures a coordinator before a run: it sets the experiment time
 * and adds the initial worker parameters. It returns its input unchanged.
 */
package edu.garvenex.dpcs.lsim.coordinator.handler;

import edu.garvenex.dpcs.lsim.commons.parameters.WorkersParameters;

import lsim.application.handler.Handler;
import lsim.coordinator.LSimCoordinator;

public class InitCoordinatorHandler implements Handler {

	private int time;
	private WorkersParameters workersParameters;
	private LSimCoordinator lsimCoordinator;
	
	public InitCoordinatorHandler(LSimCoordinator lsimCoordinator, WorkersParameters workersParameters, int time) {
		this.time = time;
		this.workersParameters = workersParameters;
		this.lsimCoordinator = lsimCoordinator;
	}

	@Override
	public Object execute(Object obj) {
		
		// A time of zero or less skips this call, so the coordinator keeps whatever time it
		// already had.
		if(time > 0)
			lsimCoordinator.setExperimentTime(time);
		
		// A null parameter set is skipped in the same way.
		if(this.workersParameters != null)
			lsimCoordinator.addInitialParameters(this.workersParameters);
		
		return obj;
	}

}
