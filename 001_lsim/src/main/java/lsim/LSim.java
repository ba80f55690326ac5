package lsim;

import edu.garvenex.dpcs.lsim.exceptions.LSimExceptionMessage;

import java.net.InetSocketAddress;
import java.util.List;

import lsim.application.handler.Handler;
import lsim.function.FunctionMessage;
import lsim.function.RemoteFunctionManager;
import lsim.utils.FinishApplication;
import lsim.utils.SyncBuffer;
import lsim.utils.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Super class for manager the different phases. *
 */
public abstract class LSim {

	/**
	 * Logger instance.
	 */
	protected Logger logger = LoggerFactory.getLogger(LSim.class);

	/** Application dispatcher manager. **/
	protected LSimDispatcherHandler disp;

	/** Message buffer. **/
	private SyncBuffer messages = new SyncBuffer();

	/** Is the component running. **/
	private boolean running = true;

	/** Component identification. **/
	private String Ident;

	/** Experiment time. **/
	private int experimentTime = -1;

	/** Experiment timeout notification. **/
	private ExperimentTimer timer;

	/** Tick time by default. **/
	public static final int DEFAULT_INIT_TIME = 5;

	/** Experiment time by default. **/
	public static final int DEFAULT_EXPERIMENT_TIME = 20;

	/**
	 * Prepare the code for result delivery.
	 */
	protected void setResults() {
	};

	/**
	 * Set the element identification.
	 * 
	 * @param ident
	 *            Element identification
	 */
	protected void Configure(String ident, Object conf) {
		// The conf argument is ignored in this base class.
		Ident = ident;
	}

	/**
	 * Phase one: Initialization. Select the different elements configuration
	 * ant launch the business logic. Transform the data from phase one.
	 */
	public void init(Handler appHand) {
		// The dispatcher must be set first through setDispatcher, or this throws a
		// NullPointerException.
		this.disp.startDispatcher();
		Object obj = this.waitInit();
		// The result of the handler, which may be null, is passed straight to endInit.
		Object res = appHand.execute(obj);
		this.endInit(res);

	}

	/**
	 * It will send to remote elements the results obtained at the initial
	 * phase.
	 * 
	 * @param obj
	 */
	protected void endInit(Object obj) {
	}

	/**
	 * Element shall to return the data obtained at the initial phase.
	 * 
	 * @return Object
	 */
	protected Object waitInit() {
		return null;
	}

	/**
	 * Add an initialization parameter.
	 */
	public void addInitParam(String type, String param, Object val) {
	}

	/**
	 * Phase two: Run. Business logic execution. Transform the data from phase
	 * two.
	 */
	public void start(Handler appHand) {
		// Subclasses override waitStart; in this base class the handler receives null.
		Object obj = this.waitStart();
		// The handler result is discarded in the run phase.
		appHand.execute(obj);
		this.endStart();
	}

	/**
	 * Variant that reports the end of the run phase with a group identifier.
	 */
	public void start(Handler appHand, String groupID) {

		Object obj = this.waitStart();
		appHand.execute(obj);
		this.endStart(groupID);

	}

	/**
	 * Element shall wait the data from phase two.
	 * 
	 * @return Object.
	 */
	protected Object waitStart() {
		return null;
	}

	protected void endStart() {
	}

	protected void endStart(String ID) {
	}

	/**
	 * Phase three: Stop application.
	 */
	public void stop(Handler appHand) {
		Object obj = this.waitStop();
		Object res = appHand.execute(obj);
		this.endStop(res);
	}

	/**
	 * Wait for the stop application order.
	 * 
	 * @return Object
	 */
	protected Object waitStop() {
		return null;
	}

	/**
	 * @param obj
	 */
	protected void endStop(Object obj) {
	}

	/**
	 * Phase four: Send results. Execute this code in the evaluator elements because they have activated
	 * LSim Results mechanism. Transform the data from phase three.
	 */
	public void sendResult(Handler appHand) {
		// Uses the default evaluator label from Globals.
		this.sendResult(Globals.endEvaluatorId, appHand);
	}

	/**
	 * Wait for the results sending application order.
	 * 
	 * @return Object
	 */
	protected Object waitResults() {
		return null;
	}

	protected void endResults(String evaluatorId, Object res) {
	}

	public void finish() {
		logger.info("Application " + Ident + " it's going to finish in a normal way");
		// Backup exit: FinishApplication runs one minute later if the exit below does not happen.
		Timer ftimer = new Timer(1, ExperimentTimer.minuts);
		ftimer.setAction(new FinishApplication());
		ftimer.start();
		// Cleared before notifying the dispatcher, so alive() already reports false during that
		// call.
		this.running = false;
		this.disp.getDispatcher().finishApplication(this.getIdent());
		logger.info("Application " + Ident + " it's over");
		// Ends the JVM, so nothing after finish runs.
		Runtime.getRuntime().exit(0);
	}

	/**
	 * Synchronize components with the sync function.
	 * 
	 */
	protected void sync(Handler hand) {
		Object obj = this.waitPhase();
		Object param = hand.execute(obj);
		this.endPhase(param);
	}

	/**
	 * Wait for phase to finish.
	 * 
	 * @return Object
	 */
	protected Object waitPhase() {
		return null;
	}

	/**
	 * @param param
	 */
	protected void endPhase(Object param) {
	}

	/**
	 * Start timer with the experiment run time established.
	 */
	public void startTimer() {
		// Uses the stored time, -1 unless set, which ExperimentTimer.infinity also uses.
		timer = new ExperimentTimer(this.experimentTime, ExperimentTimer.minuts, this);
		timer.start();
	}

	/**
	 * Start timer with the experiment run time received.
	 * 
	 * @param experimentTime
	 *            Experiment run time
	 */
	public void startTimer(int experimentTime) {
		this.experimentTime = experimentTime;
		timer = new ExperimentTimer(this.experimentTime, ExperimentTimer.minuts, this);
		timer.start();
	}

	/**
	 * Stop the timer and the experiment.
	 */
	public void stopTimer() {
		// Reset to the infinity value; a timer that was never started makes this throw.
		this.experimentTime = -1;
		this.timer.stopTimer();
	}

	/**
	 * Application code.
	 */
	public void run() {
	}

	/**
	 * Return the identification of the class that uses the iP address.
	 * 
	 * @param address
	 *            InetSocketAddress.
	 * @return String.
	 */
	public String getLSimApplicationId(InetSocketAddress address) {
		return null;
	}

	/**
	 * Return a list of iP addres that have a concrete element applications.
	 * 
	 * @param id
	 *            Element identifier.
	 * @return List of InetSocketAddress.
	 */
	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return null;
	}

	/**
	 * Response to the message received.
	 * 
	 * @param session
	 *            Message identifier.
	 * @param mes
	 *            Message to send.
	 */
	protected void answerMessage(String session, Object mes) {
		this.disp.getDispatcher().answerMessage(session, mes);
	}

	/**
	 * @return the disppatcher
	 */
	public LSimDispatcherHandler getDisppatcher() {
		return disp;
	}

	/**
	 * @param disp
	 *            the dispatcher to set
	 */
	public void setDispatcher(LSimDispatcherHandler disp) {
		this.disp = disp;
		// Passing this back makes the handler replay messages that arrived before the LSim was
		// attached.
		this.disp.setLsim(this);
	}

	/**
	 * @return the messages
	 */
	public SyncBuffer getMessages() {
		return messages;
	}

	/**
	 * @param messages
	 *            the messages to set
	 */
	protected void setMessages(SyncBuffer messages) {
		this.messages = messages;
	}

	/**
	 * @return the running
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * @param running
	 *            the running to set
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * @return the ident
	 */
	public String getIdent() {
		return Ident;
	}

	/**
	 * @param ident
	 *            the ident to set
	 */
	public void setIdent(String ident) {
		Ident = ident;
	}

	/**
	 * @return the experimentTime
	 */
	public int getExperimentTime() {
		return experimentTime;
	}

	/**
	 * @param experimentTime
	 *            the experimentTime to set
	 */
	public void setExperimentTime(int experimentTime) {
		this.experimentTime = experimentTime;
	}

	/**
	 * @param mes
	 */
	public void message(Object mes) {
		System.out.println("[" + mes.toString() + "] Received in LSim layer");
		// Remote function calls and their replies go to the function manager
		if (mes instanceof FunctionMessage) {
			RemoteFunctionManager.addMessage((FunctionMessage) mes);
			return;
		}
		// The buffer is replaceable through setMessages; messages go to whichever buffer is
		// current.
		this.messages.addObject(mes);
	}

	/**
	 * Set action to be performed when timer expires.
	 * 
	 * @param hand
	 */
	public void setTimeOutAction(Handler hand) {
		// Valid only after startTimer; before that the timer is null.
		this.timer.setAction(hand);
	}

	/**
	 * Execute the command to get the results to evaluate. Execution of the an
	 * operation on it.
	 * 
	 * @param evaluatorId
	 *            Subject to evaluate
	 * @param handler
	 *            Subject evaluation
	 */
	public void sendResult(String evaluatorId, Handler handler) {
		logger.info("sendResult requested with label: " + evaluatorId);
		// Preparation hook; the base version does nothing before the results are awaited.
		this.getEvaluator(evaluatorId);
		Object obj = this.waitResults();
		Object res = handler.execute(obj);
		this.endResults(evaluatorId, res);
	}

	/**
	 * Get the results of the nodes and preapre them for operate.
	 * 
	 * @param evaluatorId
	 */
	protected void getEvaluator(String evaluatorId) {
	}

	public void logException(LSimExceptionMessage exceptionMsg) {
		// Requires that the dispatcher set an exception manager first.
		this.disp.getExceptionManager().sendException(this.Ident, exceptionMsg);
	}
	
	public void log(String level, String message) {
		// Requires that the dispatcher set a logger manager first.
		this.disp.getLoggerManager().log(this.Ident, level, message);
	}

}
