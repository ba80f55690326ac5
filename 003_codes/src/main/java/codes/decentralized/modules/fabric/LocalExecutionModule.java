/*
 * Contract for the node-local component that starts, stops, keeps alive and routes messages to
 * services, and stamps load scores into alive messages.
 */
package codes.decentralized.modules.fabric;

import codes.data.CoDeSId;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.messages.ImAliveMsg;
import codes.message.CoDeSMessage;

import java.util.List;

public interface LocalExecutionModule extends CoDeSComponent {

	/**
	 * Type codes that deliver implementations match against getType().
	 */
	final int LEM_MSG=500;
	final int SERVICE_MSG=501;
	
	void initialize();

	void postboot();

	void startService(CoDeSId serviceId, String spec);

	void deliver(CoDeSId id, CoDeSMessage message);
	
	boolean keepServiceAlive(CoDeSId sid);

	boolean stopService(CoDeSId sid);

	List<CoDeSId> getServices();

	void informLoad(ImAliveMsg msg);

	void periodical();
}
