/*
 * Asks the REM component to stop a service instance, identified by its service id and a manager
 * replica number. Both are given to the constructor, and the message is tagged with type
 * STOP_EXECUTION_MSG.
 */
package codes.decentralized.modules.resource.messages;

import codes.data.CoDeSId;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

/**
 * Message requesting the stop of a service instance.
 */
public class StopExecutionMsg extends CoDeSMessage{

	private static final long serialVersionUID = 1825571639006549026L;

	protected CoDeSId serviceId;

	protected int managerReplica;

	/**
	 * Unlike the start message, the replica number is a constructor argument here, so it is set as
	 * soon as the message is built.
	 */
	public StopExecutionMsg(CoDeSId id, int r) {

		this.serviceId = id;
		this.managerReplica = r;
		this.component = CoDeSComponent.REM;
		this.type = RemoteExecutionModule.STOP_EXECUTION_MSG;
	}

	public CoDeSId getServiceId() {
		return serviceId;
	}

	public void setServiceId(CoDeSId serviceId) {
		this.serviceId = serviceId;
	}

	public int getManagerReplica() {
		return managerReplica;
	}

	public void setManagerReplica(int managerReplica) {
		this.managerReplica = managerReplica;
	}

}
