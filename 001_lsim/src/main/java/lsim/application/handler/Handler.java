package lsim.application.handler;

/**
 * A null return means the phase is still running; any non-null object ends it.
 */
public interface Handler {

	/**
	 * Allows different behaivors when a set of defined points are reached.
	 * @param obj required data.
	 * @return an obj that defines the end of the execution of the Handler (an example: if the returned obj is equals to null the execution has not finished).
	 */
	public Object execute(Object obj);
}
