package evaluator;

import lsim.application.handler.Handler;
import lsim.result.Result;

public class EvaluatorHandler implements Handler {

	private Result value;
	/**
	 * Stores the Result whose value is expected to be an Integer; getValue casts it.
	 */
	public Object execute(Object result) {
		// Keep the received result so getValue can read it later.
		value = (Result) result;
		return value.value();
	}

	/**
	 * Only valid after execute has stored a result.
	 */
	public Integer getValue(){
		return (Integer) value.value();
	}

}
