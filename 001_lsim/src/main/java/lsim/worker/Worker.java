package lsim.worker;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.coordinator.WorkerInformation;
import lsim.messages.worker.FindEvaluatorMessage;
import lsim.messages.worker.StopMessage;
import lsim.net.SendInformation;
import lsim.result.ResultMessage;
import lsim.utils.SyncBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Worker.
 */
public abstract class Worker{
	
	/** The logger. */
	Logger logger = LoggerFactory.getLogger(Worker.class);
	
	/** The coordinator. */
	private CoordinatorManagement coordinator; 
	
	/** The evaluators. */
	private Map<String,ApplicationInformation> evaluators;
	/**
	 * Instantiates a new worker.
	 */
	public Worker(){
		// Starts with a single coordinator. setCoordinator can replace it, and setCoordinators
		// must run before anything is sent.
		coordinator= new SingleCoordinator();
		evaluators = new HashMap<String,ApplicationInformation>();
	}

	/**
	 * Answer coordinator init.
	 *
	 * @param id the id
	 * @param obj the obj
	 */
	public void answerCoordinatorInit(String id,Object obj){
		logger.info("Worker ["+id+"] answers");
		coordinator.send(new ApplicationAnswer(id,obj));
		
	}
	
	/**
	 * Gets the evaluator address.
	 *
	 * @param obj the obj
	 * @param buffer the buffer
	 * @return the evaluator address
	 */
	public ApplicationInformation getEvaluatorAddress(Object obj,SyncBuffer buffer){
		// Addresses are cached by id, so the coordinator is asked only once per id. obj must be a
		// String.
		String evaluatorId = (String) obj; 
		ApplicationInformation eval;
		if(evaluators.containsKey(evaluatorId)){
			return evaluators.get(evaluatorId);
		}
		// workerId goes with the request, so setWorkerId has to run before this.
		coordinator.send(new FindEvaluatorMessage(obj, workerId));
		eval=null;
		try {
			boolean evaluatorAddresRecieved = false;
			// messages other than the evaluator information are discarded
			while (!evaluatorAddresRecieved) {	
				if(buffer.isEmpty())
					buffer.StartWait();					
				// Messages taken here are removed from the shared buffer, so other waiters never
				// see the ones discarded.
				Object message = buffer.getObject();
				if (message instanceof ApplicationInformation) {
						eval = (ApplicationInformation) message;
						logger.info("Receive evaluator from coordinator");
						evaluators.put(evaluatorId, eval);
						evaluatorAddresRecieved = true;
				}
			} 
		} catch (Exception e) {
			// An exception ends the loop and null is returned, so callers must cope with a null
			// evaluator.
			e.printStackTrace();
		}
		return eval;	
	}
	
	/**
	 * We send the feed back to coordinator.
	 *
	 * @param feedback the feedback
	 */
	public void waitPhase(Object feedback) {
		coordinator.send(feedback);		
	}
	
	/**
	 * Waits for the next message from the coordinator.
	 *
	 * @param buffer the buffer
	 * @return the object
	 */
	public Object waitCoordinatorPhase(SyncBuffer buffer) {
		// If taking fails, for instance because another consumer emptied the buffer first, it
		// waits again by recursing.
		if(buffer.isEmpty()) buffer.StartWait();
		
		try{
			return buffer.getObject();
		}catch (Exception e){return waitCoordinatorPhase(buffer);}
		
	}
	
	/**
	 * Sets the coordinators.
	 *
	 * @param coordinators the coordinators
	 * 
	 */
	public void setCoordinators(List<ApplicationInformation> coordinators) {
		this.coordinator.setCoordinators(coordinators);		
	}
	/**
	 * Gets the coordinator management.
	 *
	 * @return the coordinator
	 */
	public CoordinatorManagement getCoordinator() {
		return coordinator;
	}
	/**
	 * Sets the coordinator management.
	 *
	 * @param coordinator the coordinator
	 */
	public void setCoordinator(CoordinatorManagement coordinator) {
		this.coordinator = coordinator;
	}
	
	
	/** The applications. */
	private List<ApplicationInformation> applications;
	
	/** The worker id. */
	private String workerId;
	
	/** The test id. */
	private String testId;
	
	/** The type node. */
	private String typeNode;
	
	/** The type message. */
	private String typeMessage;
	
	/** The workers. */
	private  Hashtable<String,WorkerInformation> workers;
	/**
	 * Gets the worker id.
	 *
	 * @return the workerId
	 */
	public String getWorkerId() {
		return workerId;
	}
	/**
	 * Sets the worker id.
	 *
	 * @param workerId the workerId to set
	 */
	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}
	/**
	 * Gets the test id.
	 *
	 * @return the testId
	 */
	public String getTestId() {
		return testId;
	}
	/**
	 * Sets the test id.
	 *
	 * @param testId the testId to set
	 */
	public void setTestId(String testId) {
		this.testId = testId;
	}
	/**
	 * Gets the type node.
	 *
	 * @return the type node
	 */
	public String getTypeNode() {
		return typeNode;
	}
	/**
	 * Sets the type node.
	 *
	 * @param typeNode the new type node
	 */
	public void setTypeNode(String typeNode) {
		this.typeNode = typeNode;
	}
	/**
	 * Gets the type message.
	 *
	 * @return the typeMessage
	 */
	public String getTypeMessage() {
		return typeMessage;
	}
	/**
	 * Sets the type message.
	 *
	 * @param typeMessage the typeMessage to set
	 */
	public void setTypeMessage(String typeMessage) {
		this.typeMessage = typeMessage;
	}
	/**
	 * Gets the applications.
	 *
	 * @return the applications
	 */
	public List<ApplicationInformation> getApplications() {
		return applications;
	}
	/**
	 * Sets the applications.
	 *
	 * @param applications the applications to set
	 */
	public void setApplications(List<ApplicationInformation> applications) {
		this.applications = applications;
	}
	/**
	 * Send result.
	 *
	 * @param evaluatorId the evaluator id
	 * @param object the object
	 */
	public void sendResult(String evaluatorId, Object object) {
		// testId and typeMessage are sent as they stand, null if never set.
		ResultMessage result = new ResultMessage(testId,workerId,typeNode,typeMessage,object);
		// The evaluator must already be cached by getEvaluatorAddress. An unknown id makes get
		// return null and this line throws.
		SendInformation send = new SendInformation(evaluators.get(evaluatorId).getId(),
				result, false ,evaluators.get(evaluatorId).getAddress());
		logger.info("Sending result to evaluator "+evaluators.get(evaluatorId).getId()+" address "+
		evaluators.get(evaluatorId).getAddress().getHostName()+" "+
		evaluators.get(evaluatorId).getAddress().getPort());
		try {
			send.start();
			// Holds the caller one second after the send starts. An interrupted sleep is logged
			// the same way as a failed start.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("FIRST CONNECTION RESET");
		}		
		
	}
	
	/**
	 * Send stop.
	 */
	public void sendStop(){
		StopMessage stopMessage=new StopMessage(null,workerId); 
		coordinator.send(stopMessage);
	
		System.out.println("Worker["+workerId+"] send StopMessage to coordinator");
		logger.info("Worker["+workerId+"] send StopMessage to coordinator");
	
	}
	
	/**
	 * Gets the element address.
	 *
	 * @param id the id
	 * @return the element address
	 */
	public List<InetSocketAddress> getElementAddress(String id) {
		// Null for an unknown id. setWorkers must have run first, or this throws.
		if(workers.containsKey(id))
			return app2add(workers.get(id).getWorkers());
		return null;
	}
	
	
	/**
	 * App2add.
	 *
	 * @param app the app
	 * @return the list
	 */
	private List<InetSocketAddress> app2add(Hashtable<String, ApplicationInformation> app) {
		// Order follows the Hashtable enumeration, not the order entries were added.
		List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
		Enumeration<ApplicationInformation> e = app.elements();
		while(e.hasMoreElements()){
			addresses.add(e.nextElement().getAddress());
		}
		return addresses;
	}

	/**
	 * Sets the workers.
	 *
	 * @param workers the new workers
	 */
	public void setWorkers( Hashtable<String, WorkerInformation> workers) {
		this.workers=workers;
	}

}
