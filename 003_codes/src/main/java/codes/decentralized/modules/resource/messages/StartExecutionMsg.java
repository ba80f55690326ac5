/*
 * Asks the REM component to start a service instance. The constructor sets the service id and its
 * execution spec, while the manager replica number is set only through its setter.
 */
package codes.decentralized.modules.resource.messages;

import codes.data.CoDeSId;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

/**
 * Message requesting the start of a service instance.
 */
public class StartExecutionMsg extends CoDeSMessage{

	private static final long serialVersionUID = 666102244496074121L;

	protected CoDeSId serviceId;

	protected String spec;//Java class or other, depending on execution prototype

	/**
	 * The constructor does not set this, so it stays 0 unless setManagerReplica is called before
	 * the message is used.
	 */
	protected int managerReplica;

	public StartExecutionMsg(String sp, CoDeSId id) {

		this.serviceId = id;
		this.spec = sp;
		this.component = CoDeSComponent.REM;
		this.type = RemoteExecutionModule.START_EXECUTION_MSG;
	}

	public CoDeSId getServiceId() {
		return serviceId;
	}

	public void setServiceId(CoDeSId serviceId) {
		this.serviceId = serviceId;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public int getManagerReplica() {
		return managerReplica;
	}

	public void setManagerReplica(int managerReplica) {
		this.managerReplica = managerReplica;
	}
}
