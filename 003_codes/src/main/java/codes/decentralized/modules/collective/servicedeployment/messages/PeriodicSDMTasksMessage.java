/*
 * Content-free message whose only data is the SDM component and PERIODICAL_TASKS type tags set by
 * the constructor.
 */
package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.message.CoDeSMessage;

public class PeriodicSDMTasksMessage extends CoDeSMessage {
	private static final long serialVersionUID = 6573112550510099894L;
	
	public PeriodicSDMTasksMessage() {
		this.component = CoDeSComponent.SDM;
		this.type = ServiceDeploymentModule.PERIODICAL_TASKS;
	}
}
