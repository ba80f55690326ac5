package lsim.utils;

import lsim.application.handler.Handler;

/**
 * Aquesta es la classe handler que arranca una Parada de la aplicació
 *
 */
public class FinishApplication implements Handler {
	
	@Override
	public Object execute(Object obj) {
		System.out.println("Application killed!");
		// Exits the whole JVM with status 0, so the return below is never reached.
		System.exit(0);
		return null;
	}

}
