/*
 * Carries the handle of a service instance whose execution has stopped, and is tagged at
 * construction for the REM component with type REPLICA_STOPPED; the handle can be replaced later
 * through its setter.
 */
package codes.decentralized.modules.resource.messages;

import codes.data.ServiceHandle;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

/**
 * Message notifying that the execution of a service instance has been stopped.
 */
public class ExecutionStoppedMsg extends CoDeSMessage{

	private static final long serialVersionUID = 2791965719700696698L;

	protected ServiceHandle handle;

	public ExecutionStoppedMsg(ServiceHandle h) {
		this.handle = h;

		// These inherited fields are fixed here, so every instance carries the same component and
		// type pair.
		this.component = CoDeSComponent.REM;
		this.type = RemoteExecutionModule.REPLICA_STOPPED;
	}

	public ServiceHandle getHandle() {
		return handle;
	}

	public void setHandle(ServiceHandle handle) {
		this.handle = handle;
	}

}
