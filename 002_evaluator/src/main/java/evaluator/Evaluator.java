/*
 * Checks the summed total: it reads the expected "result" parameter, registers a
 * DefaultResultHandler and starts. It then asks for the result through an EvaluatorHandler, which
 * keeps the delivered Result, and compares that Integer with the expected number. The outcome is
 * stored under the key "Correct" or "Incorrect" and printed before stop.
 */
package evaluator;

import edu.garvenex.dpcs.lsim.LSimFactory;
import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.application.handler.DummyHandler;
import lsim.application.handler.InitHandler;
import lsim.evaluator.DefaultResultHandler;
import lsim.evaluator.GetResultTimeoutException;
import lsim.evaluator.LSimEvaluator;

public class Evaluator implements ApplicationManager {

	public boolean isAlive() {
		
		return true;
	}

	public void start() {
		
	}

	public void start(LSimDispatcherHandler disp) {
		
		LSimEvaluator lsim = LSimFactory.getEvaluatorInstance();
		lsim.setDispatcher(disp);
		
		InitHandler init = new InitHandler(lsim,5);
		lsim.init(init);
		
		LSimParameters param = init.getParameters();
		
		String result = (String)param.get("result");
		System.out.println("number to check: " + result);

		
		DefaultResultHandler rh = new DefaultResultHandler();
		lsim.setResultHandler(rh);
		
		lsim.start(new DummyHandler());
		//get the result
		EvaluatorHandler handler = new EvaluatorHandler();
		System.out.println("obtaining result");

		try {
			// A GetResultTimeoutException is only printed, after which the code still goes on to
			// read the value from the handler.
			lsim.getResult(handler);
		} catch (GetResultTimeoutException e) {
			e.printStackTrace();
		}

		Integer res = handler.getValue();

		// res is unboxed here, so the numbers are compared by value, not by reference. A received
		// 11 against an expected "11" stores "Correct".
		if (res==Integer.parseInt(result)){
			lsim.store("Correct", "Correct result received!!!");
			System.out.println("Correct result received!!!");
		}
		else{
			lsim.store("Incorrect", "Incorrect result received!!!");
			System.out.println("Incorrect result received!!!");
		}
		lsim.stop(new DummyHandler());
		
		
	}

	public void stop() {

		
	}

}
