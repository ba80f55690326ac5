package Test;

import dispatcher.application.ApplicationHandler;
import dispatcher.application.DispatcherAPI;
import dispatcher.application.ExceptionManager;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

/**
 * The application that dispatcher.test.OtherSide deploys in the dispatcher's JVM: it prints what it
 * receives and answers a kept session.
 */
public class AppHandTest implements ApplicationHandler {

	private DispatcherAPI dispatcher;
	/**
	 * Volatile so that a change made by start or stopApp is seen by any thread that calls alive().
	 */
	private volatile boolean running;

	public void messageRecived(Object mes) {
		System.out.println(getClass().getSimpleName() + " receives: " + mes);
	}

	public void messageRecived(String session, Object mes) {
		System.out.println(getClass().getSimpleName() + " receives on session " + session + ": " + mes);
		// Answers on the same session the message arrived on. setDispatcher must have been called
		// first, or this throws NullPointerException.
		dispatcher.answerMessage(session, "Si, rebut " + mes);
	}

	public void setDispatcher(DispatcherAPI dispatcher) {
		this.dispatcher = dispatcher;
	}

	public boolean alive() {
		return running;
	}

	public void start(Object user) {
		running = true;
		// OtherSide and SendApplication send no "start": the application lets its buffered messages through itself
		dispatcher.startApplication();
	}

	public void stopApp() {
		running = false;
	}

	public void setExceptionManager(ExceptionManager manager) {
	}

	public void setLoggerManager(LoggerManager manager) {
	}
}
