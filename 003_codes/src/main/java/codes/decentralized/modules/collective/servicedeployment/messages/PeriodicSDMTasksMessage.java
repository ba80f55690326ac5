package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.message.CoDeSMessage;

/**
 * Type 5 message with no payload, used to trigger periodic service-deployment tasks.
 */
public class PeriodicSDMTasksMessage extends CoDeSMessage {
	private static final long serialVersionUID = 6573112550510099894L;
	
	public PeriodicSDMTasksMessage() {
		this.component = 0;
		this.type = 5;
	}
}
