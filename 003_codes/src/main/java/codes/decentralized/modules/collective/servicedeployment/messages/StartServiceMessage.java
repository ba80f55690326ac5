package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.data.CoDeSId;
import codes.message.CoDeSMessage;

/**
 * Type 2; names only the service id of the service to start.
 */
public class StartServiceMessage extends CoDeSMessage {
	private static final long serialVersionUID = -9158848436369417581L;

	CoDeSId serviceId;
	
	public StartServiceMessage(CoDeSId id) {
		this.component = 0;
		this.type = 2;
		serviceId = id;
	}

	public CoDeSId getServiceId() {
		return serviceId;
	}
	
}
