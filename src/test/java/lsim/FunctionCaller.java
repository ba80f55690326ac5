/*
 * Deployed as element "caller". After reporting it has started, it calls callee's twice and share
 * and a name never registered, through the dispatcher at localhost:9001. It prints each result,
 * which RemoteFunctionTest reads back from the caller's out.txt: 42, then null for the throwing
 * share and null for the unknown name.
 */
package lsim;

import edu.garvenex.dpcs.lsim.LSimFactory;
import java.net.InetSocketAddress;
import lsim.application.ApplicationManager;
import lsim.function.RemoteFunctionManager;
import lsim.worker.LSimWorker;

/** An LSim element that calls the functions of the element "callee" and prints the results. */
public class FunctionCaller implements ApplicationManager {

	public void start(LSimDispatcherHandler dispatcher) {
		LSimWorker lsim = LSimFactory.getWorkerInstance();
		lsim.setDispatcher(dispatcher);
		dispatcher.getDispatcher().startApplication();
		// Both elements run on the one local dispatcher, so the same address serves for both
		// address arguments.
		InetSocketAddress address = new InetSocketAddress("localhost", 9001);
		System.out.println("twice 21 = " + RemoteFunctionManager.callFunction("twice", "callee", "caller", 21, address, address, lsim, 1));
		System.out.println("share 0 = " + RemoteFunctionManager.callFunction("share", "callee", "caller", 0, address, address, lsim, 1));
		// The test waits for this last line, starting "unknown =", as the sign that all three
		// calls have ended.
		System.out.println("unknown = " + RemoteFunctionManager.callFunction("unknown", "callee", "caller", 21, address, address, lsim, 1));
	}

	public boolean isAlive() {
		return true;
	}

	public void start() {
	}

	public void stop() {
	}
}
