package codes.message;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ServiceDeploymentModule;

/**
 * Message for one of the node's applications, handed to it by the service deployment module.
 */
public class CoDeSApplicationMessage extends CoDeSMessage {
	private static final long serialVersionUID = 5219348307462925611L;

	protected int appId;
	
	public CoDeSApplicationMessage(int appId) {
		// Component 0 (service deployment module) with type 1 (application message).
		this.component = CoDeSComponent.SDM;
		this.type = ServiceDeploymentModule.APPLICATION_MSG;
		// appId picks which of the node's applications the message is for; any int is accepted.
		this.appId = appId;
	}
	
	public int getAppId() {
		return appId;
	}

}
