package codes.decentralized.modules.resource.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

/**
 * Message asking a node whether it matches a specification.
 */
public class ExecutionCheckRequest extends CoDeSMessage{

	private static final long serialVersionUID = -4067281995432871166L;

	/**
	 * The specification the receiving node is checked against.
	 */
	protected String spec;

	/**
	 * Identifies the request, so the response can be matched to it.
	 */
	protected String id;

	/**
	 * Tags the message with the REM component and the execution check request type, whatever spec
	 * and id are given.
	 */
	public ExecutionCheckRequest(String spec, String id) {
		this.spec = spec;
		this.id = id;
		this.component = CoDeSComponent.REM;
		this.type = RemoteExecutionModule.EXECUTION_CHECK_REQUEST_MSG;
	}

	public String getSpec() {
		return spec;
	}

	public String getId() {
		return id;
	}

}
