/*
 * Worker message carrying a payload and a worker id, tagged "findEvaluator".
 */
package lsim.messages.worker;

public class FindEvaluatorMessage extends WorkerMessage  {

	private static final long serialVersionUID = 5300972212143041446L;
	

	public FindEvaluatorMessage(Object obj, String workerId) {
		super(obj, workerId);
		setId("findEvaluator");
	}

}
