/*
 * Base for worker messages: stores a payload and a worker id, while each subclass chooses its own
 * message id.
 */
package lsim.messages.worker;

import java.io.Serializable;

import lsim.messages.Message;

public abstract class WorkerMessage extends Message implements Serializable {

	private static final long serialVersionUID = 4652833522752837868L;
	
	protected String workerId;
	
	public WorkerMessage(Object obj, String workerId) {
		super();
		setMessage(obj);
		this.workerId=workerId;
	}

	public String getWorkerId() {
		return workerId;
	}
}
