/*
 * Message tagged with the SDM component and START_SERVICE_MSG type. It carries only the id of the
 * service to start, and that id has no setter.
 */
package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.data.CoDeSId;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.message.CoDeSMessage;

public class StartServiceMessage extends CoDeSMessage {
	private static final long serialVersionUID = -9158848436369417581L;

	CoDeSId serviceId;
	
	public StartServiceMessage(CoDeSId id) {
		this.component = CoDeSComponent.SDM;
		this.type = ServiceDeploymentModule.START_SERVICE_MSG;
		serviceId = id;
	}

	public CoDeSId getServiceId() {
		return serviceId;
	}
	
}
