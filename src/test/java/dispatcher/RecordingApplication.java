/*
 * An ApplicationHandler that records each one-way message in a shared static list. It answers a
 * session message through the dispatcher with text naming everything recorded so far. alive
 * reports whether start has run since the last stopApp.
 */
package dispatcher;

import dispatcher.application.ApplicationHandler;
import dispatcher.application.DispatcherAPI;
import dispatcher.application.ExceptionManager;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An application of the test's own: records what it receives and answers a kept session. */
public class RecordingApplication implements ApplicationHandler {

	/**
	 * Static and copy-on-write, so dispatcher threads can add to it while a test reads it.
	 */
	public static final List<Object> received = new CopyOnWriteArrayList<Object>();
	private DispatcherAPI dispatcher;
	/**
	 * Volatile, so alive called on another thread sees the latest start or stopApp.
	 */
	private volatile boolean running;

	public void messageRecived(Object mes) {
		received.add(mes);
	}

	public void messageRecived(String session, Object mes) {
		// For example, after a one-way "a", the session message "b" is answered with "answer to b
		// after [a]". setDispatcher must already have run.
		dispatcher.answerMessage(session, "answer to " + mes + " after " + received);
	}

	public void setDispatcher(DispatcherAPI dispatcher) {
		this.dispatcher = dispatcher;
	}

	public boolean alive() {
		return running;
	}

	public void start(Object user) {
		running = true;
	}

	public void stopApp() {
		running = false;
	}

	public void setExceptionManager(ExceptionManager manager) {
	}

	public void setLoggerManager(LoggerManager manager) {
	}
}
