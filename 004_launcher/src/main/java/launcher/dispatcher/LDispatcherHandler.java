/*
 * Runs one experiment for the dispatcher. Both messageRecived overloads put incoming messages into
 * the buffer. start creates the buffer and a Launcher, waits until a message is there, passes its
 * string form to newExperiment, then tells the dispatcher to finish and makes alive return false.
 */
package launcher.dispatcher;

import dispatcher.application.ApplicationHandler;
import dispatcher.application.DispatcherAPI;
import dispatcher.application.ExceptionManager;
import dispatcher.utils.SyncBuffer;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import launcher.Launcher;

public class LDispatcherHandler implements ApplicationHandler {

	private Launcher launch;
	
	/**
	 * Created in start, so a message can be buffered only after start has begun.
	 */
	private SyncBuffer buffer;
	
	private DispatcherAPI disp;
	
	private boolean finish = false;
	
	@Override
	public void messageRecived(Object mes) {
		buffer.addObject(mes);
	}

	@Override
	public void messageRecived(String session, Object mes) {
		buffer.addObject(mes);
	}

	@Override
	public boolean alive() {
		return !finish;
	}

	@Override
	public void stopApp() {
		
	}

	@Override
	public void setDispatcher(DispatcherAPI disp) {
		this.disp = disp;
	}

	@Override
	public void setExceptionManager(ExceptionManager exceptionManager) {
		
	}

	@Override
	public void setLoggerManager(LoggerManager loggerManager) {
		
	}

	@Override
	public void start(Object obj) {
		buffer = new SyncBuffer();
		launch = new Launcher();
		if(buffer.isEmpty()) {
			buffer.StartWait();	
		}
		 launch.newExperiment(buffer.getObject().toString());
		disp.finishApplication("");
		finish  = true;
	}
}
