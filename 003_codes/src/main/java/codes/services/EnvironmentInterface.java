/*
 * Facilities a hosted service gets from its node: sending messages now or on a delay and period,
 * the local node handle, a clock, persistent storage, and reports that a service is overloaded or
 * underloaded.
 */
package codes.services;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.decentralized.modules.collective.PersistentStorageModule;
import codes.message.CoDeSMessage;
import codes.time.TimeControl;

public interface EnvironmentInterface {

	public void sendMessage(CoDeSNodeHandle nodeHandle, CoDeSMessage msg);

	public CoDeSNodeHandle getLocalHandle();

	/**
	 * The returned task handle stands for the scheduled delivery.
	 */
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg,
			int delay, int period);

	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay);

	public TimeControl getTimer();
	
	public PersistentStorageModule getStorage();
	
	public void notifyOverload(int serviceTag, CoDeSId serviceId);


	public void notifyUnderload(int serviceTag, CoDeSId serviceId);

}
