/*
 * Drives one worker through its phases on the given dispatcher: create an LSimWorker, run init
 * with a handler given time 30, run start, then send a result. isAlive reports a flag, and stop
 * ends the JVM.
 */
package lsim.worker;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.application.handler.InitHandler;
import lsim.application.handler.ResultHandler;
import lsim.application.handler.StartHandler;

/**
 * The Class WorkerTemplate.
 */
public class WorkerTemplate implements ApplicationManager{
	
	/** The alive. */
	private boolean alive;
		
	
	/**
	 * Instantiates a new worker template.
	 */
	public WorkerTemplate(){
		alive = true;
	}
	
	
	
	@Override
	public void start(LSimDispatcherHandler disp) {
		LSimWorker lsimWorker= new LSimWorker();
		lsimWorker.setDispatcher(disp);
		// Inicialitzam i passam els parametres
		InitHandler init = new InitHandler(lsimWorker,30);
		lsimWorker.init(init);
		init.getParameters();
		StartHandler start= new StartHandler();
		lsimWorker.start(start);
		start.getWorkersReplies();
		Object result = null; //Get result
		lsimWorker.sendResult(new ResultHandler(result));			
		// Cleared only after the result is sent, so isAlive stays true throughout the run.
		alive=false;
	}
	

	@Override
	public void start() {
		
	}

	@Override
	public void stop() {
		System.exit(0);
	}

	@Override
	public boolean isAlive() {
		return alive;
	}

}
