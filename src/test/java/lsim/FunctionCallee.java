/*
 * Deployed by RemoteFunctionTest as element "callee". It registers two functions on a
 * RemoteFunctionManager bound to its LSim worker, activates the manager, then tells the dispatcher
 * the application started. For example, twice 21 gives 42, while share 0 throws
 * ArithmeticException from the integer division.
 */
package lsim;

import edu.garvenex.dpcs.lsim.LSimFactory;
import lsim.application.ApplicationManager;
import lsim.function.RemoteFunctionManager;
import lsim.worker.LSimWorker;

/** An LSim element that offers the functions "twice" and "share", which throws for 0. */
public class FunctionCallee implements ApplicationManager {

	public void start(LSimDispatcherHandler dispatcher) {
		LSimWorker lsim = LSimFactory.getWorkerInstance();
		lsim.setDispatcher(dispatcher);
		RemoteFunctionManager manager = new RemoteFunctionManager(lsim);
		// Arguments arrive as Object and are cast to Integer, so any other type throws
		// ClassCastException.
		manager.registerFuntion("twice", number -> 2 * (Integer) number);
		manager.registerFuntion("share", number -> 42 / (Integer) number);
		manager.activateManager();
		dispatcher.getDispatcher().startApplication();
	}

	public boolean isAlive() {
		return true;
	}

	public void start() {
	}

	public void stop() {
	}
}
