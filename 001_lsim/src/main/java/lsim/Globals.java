package lsim;

/**
 * Run constants. *
 */
public class Globals {

	/** LSim library identification in the application dispatcher service. **/
	public static final String dispatcherName = "DispatcherService";

	/** Message send time out. **/
	public static final int timeOut = 120;

	/** One second time constant. **/
	public static final int second = 1000;

	/** End of element to evaluate. **/
	public static final String endEvaluatorId = "endEvaluatorId";

}
