/*
 * Worker message with a payload and a worker id, whose message id stays null.
 */
package lsim.messages.worker;

public class StopMessage extends WorkerMessage  {

	private static final long serialVersionUID = 4806735410262260999L;

	
	public StopMessage(Object obj, String workerId) {
		super(obj, workerId);
	}
}
