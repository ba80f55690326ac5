/*
 * Reports a live service instance by its handle and is tagged for the REM component with type
 * ALIVE_MSG. It also carries two integer load scores, one for the environment and one for the
 * service, which the sender fills in through the setters after construction.
 */
package codes.decentralized.modules.resource.messages;

import codes.data.ServiceHandle;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

/**
 * Message reporting that a service instance is alive, together with its load scores.
 */
public class ImAliveMsg extends CoDeSMessage{

	private static final long serialVersionUID = -9156360104722687285L;

	protected ServiceHandle handle;

	/**
	 * Both scores start at 0 and the constructor leaves them there, so a message sent without
	 * calling the setters reports zero load.
	 */
	protected int envLoadScore = 0;
	protected int serviceLoadScore = 0;

	public ImAliveMsg(ServiceHandle h) {

		this.handle = h;
		this.component = CoDeSComponent.REM;
		this.type = RemoteExecutionModule.ALIVE_MSG;
	}

	public ServiceHandle getHandle() {
		return handle;
	}

	public void setHandle(ServiceHandle handle) {
		this.handle = handle;
	}

	public int getEnvLoadScore() {
		return envLoadScore;
	}

	public void setEnvLoadScore(int envLoadScore) {
		this.envLoadScore = envLoadScore;
	}

	public int getServiceLoadScore() {
		return serviceLoadScore;
	}

	public void setServiceLoadScore(int serviceLoadScore) {
		this.serviceLoadScore = serviceLoadScore;
	}

}
