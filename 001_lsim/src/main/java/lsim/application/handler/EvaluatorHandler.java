package lsim.application.handler;

import lsim.result.ResultSet;

/**
 * Handler that receive the results from the evaluators.
 */
public class EvaluatorHandler implements Handler{

	@Override
	public Object execute(Object obj) {
		// Input must be a ResultSet: anything else throws ClassCastException, and null throws
		// NullPointerException.
		ResultSet res =(ResultSet) obj;
		return res.getAllResults();
	}

}
