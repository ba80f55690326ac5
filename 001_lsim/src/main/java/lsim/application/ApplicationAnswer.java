package lsim.application;

import java.io.Serializable;

/**
 * The answer an application sends back to its coordinator: the sender's id and the answer itself.
 */
public class ApplicationAnswer implements Serializable {

	private static final long serialVersionUID = 6418203597741264027L;
	private String id;
	private Object answer;

	/**
	 * @param id
	 *            Id of the application that answers.
	 * @param answer
	 *            The answer; it may be null.
	 */
	public ApplicationAnswer(String id, Object answer) {
		// There are no setters, so id and answer are fixed here.
		this.id = id;
		this.answer = answer;
	}

	/**
	 * Get the id of the application that answers.
	 * 
	 * @return the application id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Get the answer.
	 * 
	 * @return the answer, or null if none was given.
	 */
	public Object getAnswer() {
		return answer;
	}
}
