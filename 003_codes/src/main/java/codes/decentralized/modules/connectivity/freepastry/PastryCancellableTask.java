/*
 * Adapts a FreePastry CancellableTask to the CoDeSCancellableTask interface. Each of cancel, run
 * and scheduledExecutionTime is forwarded unchanged to the wrapped task.
 */
package codes.decentralized.modules.connectivity.freepastry;

import codes.data.CoDeSCancellableTask;

import rice.p2p.commonapi.CancellableTask;

public class PastryCancellableTask implements CoDeSCancellableTask {

	/**
	 * Must be non-null, since every method dereferences it without a check.
	 */
	CancellableTask task;
	
	public PastryCancellableTask(CancellableTask task) {
		this.task = task;
	}
	
	@Override
	public boolean cancel() {
		return task.cancel();
	}

	@Override
	public void run() {
		task.run();
	}

	@Override
	public long scheduledExecutionTime() {
		return task.scheduledExecutionTime();
	}

}
