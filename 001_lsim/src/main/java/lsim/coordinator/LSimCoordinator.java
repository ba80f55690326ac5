/*
 * Runs the coordinator side of an LSim experiment and hands most of the work to the Coordinator
 * held in c. waitInit blocks until a coordinator configuration message is buffered, configures c
 * with it and returns c's parameters; endInit then initialises the workers. waitStart starts the
 * experiment timer and gathers worker information, and endStart starts the workers and gives c the
 * same message buffer to consume. The status field moves from 1 to 2 to 3 across these phases, and
 * answerStatusRequest copies its current value into status replies.
 */
package lsim.coordinator;

import edu.garvenex.connectorLayer.sender.Sender;
import edu.garvenex.dpcs.lsim.commons.parameters.WorkersParameters;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.LSim;
import lsim.application.handler.Handler;
import lsim.messages.FBMessage;
import lsim.messages.coordinator.ConfigurationCoordinator;

public class LSimCoordinator extends LSim{

	private Coordinator c;

	/**
	 * Retries of waitInit, reset once init is answered.
	 */
	private int intents;
	
	/**
	 * Execution phase: 1 init, 2 starting, 3 started.
	 */
	private int status = 1;
	
	/**
	 * Creates a new LSimCoordinator. 
	 */
	public LSimCoordinator() {
		super();
		// The coordinator gets a back-reference to this LSim before any phase runs.
		c = new CoordinatorTest();
		c.setLsim(this);
		intents = 0;
	}

	@Override
	protected Object waitInit(){
		
		// An experiment time of -1 selects DEFAULT_INIT_TIME; any other value starts the timer
		// with its own setting.
		if (getExperimentTime()==-1)
			startTimer(DEFAULT_INIT_TIME);
		else
			startTimer();
		ConfigurationCoordinator conf = null;
		// Blocks for the coordinator configuration when no message is already buffered.
		if(getMessages().isEmpty()){
			System.out.println("Start init waiting for coordinator");
			// Wait for the id of the coordinator
			getMessages().StartWait();
		}
		// A missing message or a message of another type fails here, either as a
		// ClassCastException or as a NullPointerException on getCoordinatorId. intents counts the
		// retries: failures raise it from 0 to 10, and the eleventh failure throws.
		try{
			conf = (ConfigurationCoordinator)getMessages().getObject();
			setIdent(conf.getCoordinatorId());
		}catch (Exception e) {
			// Retry a limited number of times
			if(intents < 10){
				intents ++;
				// Retries by recursion; the running timer stops, as each retry starts its own.
				stopTimer();
				return waitInit();
			}
			throw new IllegalStateException("No coordinator configuration received", e);
		}
		stopTimer();
		// configure must run before getCoordinatorParams, whose result is what waitInit returns.
		c.configure(conf);
		return c.getCoordinatorParams();
	}

	@Override
	protected void endInit(Object obj) {
		
		// Resetting intents gives a later waitInit its full ten retries. The ident taken from the
		// configuration reaches c before the coordinators are updated and the workers are
		// initialised.
		stopTimer();
		intents = 0;
		c.setIdCoor(getIdent());
		c.updateCoordinators();
		c.initWorkers();
		c.waitInitWorkers(getMessages());
	}

	protected void endInit(Object obj, String id) {
		// Not implemented
	}

	@Override
	public void addInitParam(String id, String name, Object param) {
		// An id of exactly "evaluator" goes to the evaluation parameters and any other id to that
		// worker's init parameters; a null id throws NullPointerException.
		if(id.equals("evaluator")){
			c.addEvaluationParam(name, param);
		}else{
			c.addInitParam(id, name, param);
		}
	}

	public ArrayList<String> getWorkerNames(){
		return c.getWorkerNames();
	}
	
	public void addInitialParameters(WorkersParameters workersParameters) {
		throw new Error("Not implemented yet");
	}

	/**
	 * The handler receives the worker information from waitStart, and the value returned is
	 * whatever c.startWorkers reports for the given count and worker.
	 */
	public int start(Handler appHand, int num, String worker){
		Object obj = waitStart();
		appHand.execute(obj);
		return c.startWorkers(num, worker);
	}
	
	protected int workersLeftToStart(String worker) {
		return c.getStartersLeft(worker);
	}
	
	@Override
	protected Object waitStart() {
		// status 2 marks the starting phase, so repeated start calls while it holds do not restart
		// the timer.
		if(status != 2){
			if (getExperimentTime()==-1)
				startTimer(DEFAULT_EXPERIMENT_TIME);
			else
				startTimer();
			status = 2;
		}
		
		return c.getWorkersInformation();
	}

	@Override
	protected void endStart() {
		
		// Workers are started and status is set to 3 before c gets the buffer and begins
		// waitMessages.
		c.startWorkers();
		status = 3;
		c.setBuffer(getMessages());
		c.waitMessages(getMessages());
	}
	
	@Override
	protected void endStart(String id) {
		c.startWorkers(id);
	}

	@Override
	protected Object waitStop() {
	
		c.waitUntilAllWorkersStop();
		logger.info("All workers stopped");		
		return null;
	}

	@Override
	protected void endStop(Object obj) {
		this.finish();
	}

	protected void endSync(Object obj){
		throw new Error("Not implemented method");
	}
	
	@Override
	protected Object waitResults() {
		return null;
	}

	@Override
	protected void endResults(String idEvaluator, Object obj) {
	
	}

	@Override
	public String getLSimApplicationId(InetSocketAddress address){
		return c.getApplicationID(address);
	}
	
	@Override
	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return c.getElementAddress(id);
	}	
	
	public void answerStatusRequest(FBMessage mes){
		// The current phase (1, 2 or 3) is written into the message, which is sent back to its
		// launcher and the connection closed afterwards. Any exception from sending is caught here
		// and not passed on.
		mes.setStatus(status);
		Sender send = new Sender(new FBStatusHandler());
		try {
			send.sendMessage(mes, Sender.Mode.CLOSE_AFTER, mes.getLauncher());
		} catch (Exception e) {}
	}
	
	//-------------------------------- Adaptive Phase -----------------------------------------------//
	@SuppressWarnings("rawtypes")
	public List<Object> getWorkersFeedback(){
		// Adaptive phase: feedback is read from c and written to c without change.
		return c.getWorkersFeedback();
	}
	
	@SuppressWarnings("rawtypes")
	public void setWorkersFeedback(List<Object> feedback){
		c.setWorkersFeedback(feedback);
	}
	
	
	//-------------------------------- Adaptive Phase end -------------------------------------------//
	
}
