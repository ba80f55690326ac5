package lsim;

/**
 * Application element status. *
 */
public class Status {

	/** Initialization phase. **/
	public static final int INIT = 1;

	/** Start execution.**/
	public static final int START = 2;

	/** Sending results. **/
	public static final int RESULTS = 3;

	/** Experiment failed. **/
	public static final int FAIL = 4;

	/**
	 * Return the element context.
	 * 
	 * @param code
	 *            Status
	 * @return status context
	 */
	static public String phaseCode(int code) {
		// Codes start at 1. Anything outside 1–4 falls through to the default text.
		switch (code) {

		case INIT:
			return "initialitation";
		case START:
			return "start";
		case RESULTS:
			return "sending results";
		case FAIL:
			return "experiment fails";
		}
		// Returned for 0, negatives or any undefined code.
		return "no code available";
	}
}
