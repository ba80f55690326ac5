/*
 * Worker message carrying a payload and a worker id, tagged "endWorker".
 */
package lsim.messages.worker;

public class EndWorkerMessage extends WorkerMessage  {

	private static final long serialVersionUID = 4652833522752867868L;
	
	public EndWorkerMessage(Object obj, String workerId) {
		super(obj, workerId);
		setId("endWorker");
	}
}
