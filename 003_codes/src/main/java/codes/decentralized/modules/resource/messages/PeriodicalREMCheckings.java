/*
 * Message with no payload; its only content is the REM component and PERIODICAL_TASKS type set
 * here, which mark it as the periodic check for the remote execution module.
 */
package codes.decentralized.modules.resource.messages;

import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSMessage;

/**
 * Internal message sent as periodical REM checking.
 */
public class PeriodicalREMCheckings extends CoDeSMessage{

	private static final long serialVersionUID = 3621855064129749296L;

	public PeriodicalREMCheckings(){
		this.component = CoDeSComponent.REM;
		this.type = RemoteExecutionModule.PERIODICAL_TASKS;
	}
}
