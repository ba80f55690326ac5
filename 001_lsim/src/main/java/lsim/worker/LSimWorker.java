package lsim.worker;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;

import lsim.LSim;
import lsim.application.ApplicationInformation;
import lsim.messages.coordinator.InitMessage;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.worker.WorkerInitMessage;

/**
 * Class that allows you to use processes to execute a distributed test
 */
public class LSimWorker extends LSim{
	/** The worker. */
	private Worker worker;
	/** The intents. */
	private int intents;
	/**
	 * Instantiates a new l sim worker.
	 */
	public LSimWorker() {
		super();
		worker= new WorkerTest();
		intents=0;
	}

	/**
	 * Receive a Init Message , set up the information about test and returns
	 * the message carried by the init message.
	 *
	 * @return the object
	 */
	@Override
	protected Object waitInit() {
		// -1 counts as no time set, so 5 is used for this wait.
		if(getExperimentTime()==-1){
			startTimer(DEFAULT_INIT_TIME);
		}else{
			startTimer();
		}
		InitMessage obj=null;
		// Blocks until something is buffered. The first message must be an InitMessage, or the
		// cast fails.
		synchronized(this){
			if(getMessages().isEmpty())
				getMessages().StartWait();
			try{
				obj=(InitMessage) getMessages().getObject();
			}catch(Exception e){
				if(intents<10){
					intents++;
					stopTimer();
					return waitInit();
				}
				throw new IllegalStateException("No init message received", e);
			}
		}
		stopTimer();
		// The init payload carries this worker's id, node type, coordinators and peer table. They
		// are copied into the worker before its inner message is returned.
		WorkerInitMessage initMes = (WorkerInitMessage) obj.getMessage(); 
		setIdent(initMes.getId());
		
		// setIdent must come first, because the worker id is read back through getIdent.
		worker.setWorkerId(getIdent());
		worker.setTypeNode(initMes.getTypeNode());
		worker.setCoordinators(initMes.getCoor());
		worker.setWorkers(initMes.getWorkers());
		
		return initMes.getMessage();
	}

	/**
	 * Returns a string which uniquely identifies the application to be addressed. 
	 * 
	 * @param address the application address
	 * 
	 * @return String. The application identificator. Null if it is not known to this worker.
	 * 
	 */
	@Override
	public String getLSimApplicationId(InetSocketAddress address) {
		
		List<ApplicationInformation> app=worker.getApplications();  
		
		// Matches on host name and port. The first match wins, and null means no known application
		// at that address.
		for(int i=0;i<app.size();i++) {
			if(app.get(i).getAddress().getHostName().equals(address.getHostName()) && 
					app.get(i).getAddress().getPort()==address.getPort()) {
				return app.get(i).getId();	
			}
		}
		
		return null; 
	
	}

	/**
	 * Gets the list of addresses for a given LSim element. This is used in order to generate the list of peers. 
	 * 
	 * @param id the element id
	 * 
	 * @return List<InetSocketAddress>. List of addresses that corresponds to the id, or null if it is not known 
	 * 
	 */
	@Override
	public List<InetSocketAddress> getLSimElementAddress(String id){
		
		return worker.getElementAddress(id);
	}
	
	
	/**
	 * Answers the coordinator init.
	 *
	 * @param params the params
	 */
	@Override
	protected void endInit(Object params) {
		// Resets the retry counter once init is answered.
		intents=0;	
		System.out.println("Contesto l'inicialitzaci\u00e0");
		worker.answerCoordinatorInit(getIdent(), params);		
	}
	
	/**
	 * Wait the start is very similar to the init, but in this case ,no data
	 * is set up.
	 *
	 * @return the object
	 */
	@Override
	protected Object waitStart() {
		// Same wait as init, with a default of 20 and no worker set-up.
		if(getExperimentTime()==-1){
			startTimer(DEFAULT_EXPERIMENT_TIME);
		}else{
			startTimer();
		}
		StartMessage mes =null;
		if(getMessages().isEmpty())
			getMessages().StartWait();
		try{
			mes= (StartMessage) getMessages().getObject();
		}catch (Exception e){
			if(intents<10){
				intents++;
				return waitStart();
			}
			throw new IllegalStateException("No start message received", e);
		}			
		return mes.getMessage();
	}

	/**
	 * The start hasn't give any message back.
	 */
	@Override
	protected void endStart() {
	}

	/**
	 * Sends the stop message to the coordinator.
	 *
	 * @return the object
	 */
	@Override
	protected Object waitStop() {
		worker.sendStop();
		return null;
	}
	/**
	 * Finishes this worker.
	 *
	 * @param params the params
	 */
	@Override
	protected void endStop(Object params) {
			finish();
		
	}

	/**
	 * Gets the address of the end evaluator.
	 *
	 * @return the object
	 */
	@Override
	protected Object waitResults() {
		// The fixed string "endEvaluatorId" serves as both cache key and lookup id.
		return worker.getEvaluatorAddress("endEvaluatorId",getMessages());	
	}

	/**
	 * Method that obtains the number associated to each worker: the value of
	 * the last byte of the worker id. If the id is empty or not set, a random
	 * number is returned.
	 * @return the numberWorker
	 */
	public int getNumberWorker() {
		// Uses the last byte of the id's default-charset encoding: "w3" gives 51, the code of '3',
		// not 3. Any failure, a null id included, falls through to a random int that may be
		// negative.
		try{
			String id =getIdent();
			int n = id.length();
			if(n>0)
				return Integer.valueOf(id.getBytes()[n-1]);
		}catch(Exception e){}
		System.out.println("No number assigned to worker, get a random number");
		Random rnd = new Random();
		return rnd.nextInt();
	
	}
	
	/**
	 * Sends the feedback to the coordinator and waits for its answer.
	 *
	 * @return the object
	 */
	protected Object waitSync() {
		// Sends the feedback first, then takes the next buffered message as the coordinator's
		// answer.
		worker.waitPhase(feedback);
		return worker.waitCoordinatorPhase(getMessages());
	}
	/**
	 * This phase marks the end of the first phase of the excution.
	 *
	 * @param feedback the feedback
	 */
	protected void endSync(Object feedback) {
	}
	
	/** The feedback. */
	private Object feedback;

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 * @throws Exception the exception
	 */
	public static void main(String[] args) throws Exception {
		
	}
	
	
	
	@Override
	protected void getEvaluator(String evaluatorId){
		// Blocks until the coordinator answers when the id isn't cached yet.
		ApplicationInformation eval=worker.getEvaluatorAddress(evaluatorId,this.getMessages());
		logger.info("Get address of evaluator[ " +evaluatorId +"]:"+eval.getAddress());
	}

	/**
	 * End results.
	 *
	 * @param evaluatorId the evaluator id
	 * @param object the object
	 */
	@Override
	protected void endResults(String evaluatorId,Object object) {
		worker.sendResult(evaluatorId, object);		
	}

	
}
