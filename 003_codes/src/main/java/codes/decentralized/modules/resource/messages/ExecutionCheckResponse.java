/*
 * Carries a node's yes-or-no reply to an ExecutionCheckRequest, tagged with the same id as the
 * request, to the remote execution module.
 */
package codes.decentralized.modules.resource.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

/**
 * Message answering an execution check request.
 */
public class ExecutionCheckResponse extends CoDeSMessage{

	private static final long serialVersionUID = 3544128770930462817L;

	protected Boolean answer;

	/**
	 * The identification of the request this answers.
	 */
	protected String id;

	public ExecutionCheckResponse(boolean answer, String id) {
		// The boolean argument is boxed into the Boolean field, so a message built here never
		// answers null.
		this.answer = answer;
		this.id = id;
		this.component = CoDeSComponent.REM;
		this.type = RemoteExecutionModule.EXECUTION_CHECK_RESPONSE_MSG;
	}

	public Boolean getAnswer() {
		return answer;
	}

	public String getId() {
		return id;
	}

}
