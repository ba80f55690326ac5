/*
 * A Service stub whose start adds each service id's text to a static list that tests read;
 * messages and stop are ignored.
 */
package codes.centralized;

import codes.data.CoDeSId;
import codes.message.CoDeSServiceMessage;
import codes.services.EnvironmentInterface;
import codes.services.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A service that records the ids it was started with. */
public class RecordingService implements Service {

	/**
	 * Copy-on-write lets starts add to the list while a test reads it.
	 */
	static final List<String> started = new CopyOnWriteArrayList<String>();

	public void start(EnvironmentInterface env, CoDeSId serviceId) {
		started.add(serviceId.idToString());
	}

	public void deliverMessage(CoDeSServiceMessage msg) {
	}

	public void stop() {
	}
}
