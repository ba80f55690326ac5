/*
 * Message tagged with the SDM component and MIGRATION_MSG type that captures a ServiceManager's
 * locations, service id and replica index. It offers no setters, so the values are fixed once
 * constructed.
 */
package codes.decentralized.modules.collective.servicedeployment.messages;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.servicedeployment.ServiceManager;
import codes.message.CoDeSMessage;

import java.util.List;

public class MigrationMessage extends CoDeSMessage {

	private static final long serialVersionUID = 4640713702518391854L;
	
	protected List<CoDeSNodeHandle> replicas;
	protected CoDeSId id;
	protected int replica;
	
	public MigrationMessage(ServiceManager m) {
		this.component = CoDeSComponent.SDM;
		this.type = ServiceDeploymentModule.MIGRATION_MSG;
		// The values are read from the manager once, here; later changes to the manager's id or
		// replica index do not reach this message.
		this.replicas = m.getLocations();
		this.id = m.getServiceId();
		this.replica = m.getReplica();
	}

	public List<CoDeSNodeHandle> getReplicas() {
		return replicas;
	}
	public CoDeSId getId() {
		return id;
	}

	public int getReplica() {
		return replica;
	}
	
	
}
