/*
 * Runs one experiment from the coordinator side. configure turns a ConfigurationCoordinator into
 * per-type groups of worker nodes plus parameters. initWorkers sends each node an init message,
 * and waitInitWorkers collects the replies from a SyncBuffer. startWorkers then sends start
 * messages, either all at once or in batches tracked in starters. waitMessages starts a thread
 * that answers FindEvaluatorMessage by setting up evaluators on first demand, and records
 * StopMessage so waitUntilAllWorkersStop can return. The calls need this order: configure, then
 * initWorkers, which creates send and WorkersInformation; setBuffer before evaluator requests;
 * waitMessages before waitUntilAllWorkersStop.
 */
package lsim.coordinator;

import codes.api.CoDeSAPIPublishing;
import codes.data.ServiceHandle;

import dispatcher.message.RunSpecification;
import dispatcher.message.SpecificationRunMessage;

import edu.garvenex.dpcs.lsim.utils.CodeRefHelper;
import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lsim.LSim;
import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.coordinator.reader.ConfigurationReader;
import lsim.coordinator.reader.ConfigurationReaderTest;
import lsim.messages.Message;
import lsim.messages.coordinator.ConfigurationCoordinator;
import lsim.messages.coordinator.InitMessage;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.messages.worker.FindEvaluatorMessage;
import lsim.messages.worker.StopMessage;
import lsim.messages.worker.WorkerInitMessage;
import lsim.messages.worker.WorkerMessage;
import lsim.net.SendInformation;
import lsim.utils.SyncBuffer;
import lsim.utils.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Coordinator {
	/**
	 * Appended as the third field of the service string that findEvaluators looks up and deploys,
	 * giving "idExec:numEvaluators:20".
	 */
	private static final int EVALUATOR_RELIABILITY = 20;
	private static Logger logger = LoggerFactory.getLogger(Coordinator.class);
	/**
	 * Keyed by worker type id; each WorkerInformation holds that type's nodes by application id,
	 * plus the type's configuration parameters.
	 */
	private Hashtable<String, WorkerInformation> workers;
	private List<ApplicationInformation> coordinators;
	private List<ApplicationInformation> evaluator;
	private LSimParameters evalParams;
	/**
	 * Answers collected from worker init replies; every StartMessage carries this list to the
	 * nodes being started.
	 */
	private List<Object> WorkersInformation;
	/**
	 * Init messages still waiting for a reply, keyed by application id; waitInitWorkers treats an
	 * empty map as every node having answered.
	 */
	private HashMap<String, SendInformation> send;
	/**
	 * Per type, the nodes not yet started once batch starting has begun; an entry exists only
	 * after checkStarters has run for that type.
	 */
	private HashMap<String, WorkerInformation> starters;
	private int numEvaluators;
	/**
	 * Total node count over all types, compared with the size of stoppedWorkers in
	 * waitUntilAllWorkersStop.
	 */
	private int numWorkers;
	private String idCoor;
	private String xmlConf;
	private ConfigurationReader reader;
	private SyncBuffer buffer;
	/**
	 * Per evaluator id, true once processResult has found, initialised and started evaluators for
	 * it.
	 */
	private HashMap<String, Boolean> gotEvaluators;
	/**
	 * Both times are in minutes, because each Timer built from them uses Timer.minuts.
	 */
	private int timeEval;
	private int timeInit;
	private LSim lsim;
	private LSimParameters params;
	/**
	 * Ids taken from StopMessage, guarded by syncObject; created by waitMessages.
	 */
	private List<Object> stoppedWorkers;
	private Object syncObject = new Object();

	/**
	 * Parameters for names that are not a configured type; initWorkers applies them to every node
	 * whose id ends with the name. configure does not clear this map, so values added before
	 * configure still apply.
	 */
	private HashMap<String, LSimParameters> parametersForWorkers = new HashMap<String, LSimParameters>();

	/*
	 * This method comes with the coordonator to be configure by its information
	 * XLM file
	 */
	public void configure(ConfigurationCoordinator conf) {
		logger.info("Configuration " + conf);
		// Rebuilds the type table, the evaluator parameters and the starters map. params and
		// parametersForWorkers are not reset here.
		gotEvaluators = new HashMap<String, Boolean>();
		this.reader = new ConfigurationReaderTest();
		this.workers = new Hashtable<String, WorkerInformation>();
		evalParams = new LSimParameters();
		coordinators = conf.getCoordinators();
		starters = new HashMap<>();
		// xmlConf is later passed back to the reader for each type's "params" attribute and for
		// the evaluator configuration.
		xmlConf = reader.makeFile(conf
				.getCoordinatorSpec());
		numWorkers = 0;
		// getWorkersID and getWorkers are parallel lists: index i pairs a type id with its nodes.
		// For example, types with 3 and 2 nodes leave numWorkers at 5.
		for (int i = 0; i < conf.getWorkersID().size(); i++) {
			WorkerInformation work = new WorkerInformation();
			for (int j = 0; j < conf.getWorkers().get(i).size(); j++) {
				work.addWorker(conf.getWorkers().get(i).get(j));
				numWorkers++;
			}
			logger.info("New type of workers: "
					+ conf.getWorkersID().get(i));
			work.setType(conf.getWorkersID().get(i));
			// Be careful with the null from xml file
			work.setConfiguration(reader.getWorkerAttribut(xmlConf, conf
					.getWorkersID().get(i), "params"));
			this.workers.put(conf.getWorkersID().get(i), work);
		}
		this.timeInit = conf.getTimeInitialitation();
		this.timeEval = conf.getTimeEvaluation();
		// The app message parameters are copied first, and then conf.getParams is merged on top,
		// so its values win on shared keys. If only conf.getParams has entries, params becomes
		// that same object instead of a copy.
		if (conf.getAppMessage() != null
				&& ((LSimParameters) conf.getAppMessage()).size() != 0) {
			this.params = new LSimParameters();
			params.putAll(((LSimParameters) conf.getAppMessage())
					.getParameters());
			logger.info("Params xml: " + params);
		}
		if (conf.getParams() != null && conf.getParams().size() != 0) {
			if (this.params == null)
				params = conf.getParams();
			else
				params.putAll(conf.getParams().getParameters());
		}
	}

	public LSimParameters getCoordinatorParams() {
		return this.params;
	}

	/*
	 * Configure all workers
	 */

	public void initWorkers() {
		// Both maps are replaced, so earlier pending replies and collected answers are dropped.
		send = new HashMap<String, SendInformation>();
		WorkersInformation = new ArrayList<Object>();
		for (Map.Entry<String, WorkerInformation> workerEntry : workers
				.entrySet()) {
			String workerType = workerEntry.getKey();
			WorkerInformation worker = workerEntry.getValue();
			for (ApplicationInformation appInf : worker.getWorkers().values()) {
				// Each node receives its type's configuration, its own id, its type and the whole
				// type table.
				WorkerInitMessage initMes = new WorkerInitMessage(this.coordinators);
				initMes.addParams(worker.getConfiguration());
				initMes.setId(appInf.getId());
				initMes.setTypeNode(workerType);
				initMes.setWorkers(workers);
				// Add the parameters of this worker
				for (Map.Entry<String, LSimParameters> workerParam : this.parametersForWorkers
						.entrySet()) {
					String actWorker = workerParam.getKey();
					// Suffix match: a key "2" applies to nodes "w2" and "w12" alike, and every
					// matching key adds its parameters.
					if (appInf.getId().endsWith(actWorker)) {
						for (Map.Entry<String, Object> param : workerParam
								.getValue().getParameters().entrySet()) {
							initMes.addParam(param.getKey(), param.getValue());
						}
					}
				}
				logger.info("Id of worker to configure "
						+ appInf.getId());
				logger.info("Address: "
						+ appInf.getAddress().getHostString());
				InitMessage init = new InitMessage(initMes);
				SendInformation s = new SendInformation(appInf.getId(),
						init, false, appInf.getAddress());
				// If sending fails, the node is still put into send, so waitInitWorkers keeps
				// waiting for it until the timeout.
				try {
					s.start();
				} catch (Exception ex) {
					ex.printStackTrace();
					logger.error("Error sending init message: " + ex.getMessage());
				}
				logger.info("Add application id: "
						+ appInf.getId());
				send.put(appInf.getId(), s);
			}
		}
	}

	/**
	 * Unlike initWorkers(), this covers one type only and adds neither the parametersForWorkers
	 * values nor the type table. It uses the send map created by initWorkers(), and an unknown id
	 * fails on workers.get.
	 */
	public void initWorkers(String id) {
		Iterator<ApplicationInformation> itr2 = workers.get(id).getWorkers()
				.values().iterator();
		while (itr2.hasNext()) {
			ApplicationInformation appInf = itr2.next();
			WorkerInitMessage initMes = new WorkerInitMessage(coordinators);
			initMes.addParams(workers.get(id).getConfiguration());
			initMes.setId(appInf.getId());
			initMes.setTypeNode(id);
			logger.info("Id of worker to configure "
					+ appInf.getId());
			InitMessage init = new InitMessage(initMes);
			SendInformation s = new SendInformation(appInf.getId(),
					init, false, appInf.getAddress());
			try {
				s.start();
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			logger.info("Add application id: "
					+ appInf.getId());
			send.put(appInf.getId(), s);
		}
	}

	public void waitInitWorkers(SyncBuffer buffer) {
		Timer timer = new Timer(this.timeInit, Timer.minuts);
		timer.start();
		// Stops when every node has replied or timeInit minutes have passed.
		while (!send.isEmpty() && !timer.finish()) {
			logger.info("Waiting for reply, num: "
					+ send.size());
			while (!buffer.isEmpty()) {
				Object obj = null;
				try {
					obj = buffer.getObject();
					// Buffered objects that are not ApplicationAnswer fail this cast and are
					// logged and dropped.
					ApplicationAnswer appA = (ApplicationAnswer) obj;
					WorkersInformation.add(appA.getAnswer());
					logger.info("I receive answer from node: "
							+ appA.getId());
					send.remove(appA.getId());
				} catch (Exception e) {
					logger.info("Object rejected " + obj.toString());
				}
			}
			if (!send.isEmpty()) {
				// Blocks on the buffer with the timer while replies are still missing; once send
				// is empty the timer is stopped, so the status check below does not abort.
				buffer.StartWait(timer);
			} else
				timer.stopTimer();
		}
		// Any node still silent at the deadline aborts the whole experiment.
		if (timer.getStatus() == Timer.TIME_OUT) {
			logger.error("AVOID THE EXPERIMENT");
			avoidExperiment();
		}
	}

	/**
	 * Only the reply from node id clears its entry. Every non-null answer is still added to
	 * WorkersInformation. This variant does not abort on timeout, and a non-answer object makes
	 * the cast throw out of the method.
	 */
	public void waitInitWorkers(SyncBuffer buffer, String id) {
		Timer timer = new Timer(this.timeInit, Timer.minuts);
		timer.start();
		while (!send.isEmpty() && !timer.finish()) {
			logger.info("Waiting for reply, num: "
					+ send.size());
			while (!buffer.isEmpty()) {
				ApplicationAnswer appA = (ApplicationAnswer) buffer.getObject();
				if (appA.getAnswer() != null)
					WorkersInformation.add(appA.getAnswer());
				logger.info("I receive answer from node: "
						+ appA.getId() + " and I expect " + id);
				if (appA.getId().equals(id)) {
					send.remove(appA.getId());
				}
			}
			if (!send.isEmpty()) {
				buffer.StartWait();
			} else
				timer.stopTimer();
		}
	}

	public void addInitParam(String worker, String name, Object param) {
		// A name that matches a configured type adds the parameter to that type's configuration.
		// Any other name, including every name given before configure, goes into
		// parametersForWorkers.
		if ((this.workers != null) && this.workers.containsKey(worker)) {
			workers.get(worker).addParam(name, param);
			System.out.println(worker
					+ ":"
					+ this.workers.get(worker).getConfiguration()
							.getParameters());
		} else {
			LSimParameters params = this.parametersForWorkers.get(worker);
			if (params == null) {
				params = new LSimParameters();
			}
			params.put(name, param);
			this.parametersForWorkers.put(worker, params);
			System.out.println("parametersForWorkers = "
					+ this.parametersForWorkers);
		}
	}

	public ArrayList<String> getWorkerNames() {
		// Returns the type ids, not node ids.
		return Collections.list(workers.keys());
	}

	/*
	 * Add a new parameters to configure the evaluation
	 */
	public void addEvaluationParam(String name, Object param) {
		evalParams.put(name, param);
	}

	/*
	 * Start all workers
	 */
	public void startWorkers() {
		logger.info("Start signal to all Workers");
		Enumeration<String> e = workers.keys();
		while (e.hasMoreElements()) {
			String next = e.nextElement();
			// If a type has begun batch starting, only its remaining nodes are started; otherwise
			// all of its nodes are.
			if (starters.containsKey(next)) {
				leftStarters(next);
			} else {
				Iterator<ApplicationInformation> itr2 = workers.get(next)
						.getWorkers().values().iterator();
				while (itr2.hasNext()) {
					ApplicationInformation inf = itr2.next();
					SendInformation s = new SendInformation(inf.getId(),
							new StartMessage(WorkersInformation), false,
							inf.getAddress());
					try {
						// Send failures are ignored here, and the node counts as started.
						s.start();
					} catch (Exception e1) {
					}
				}
			}
		}
	}

	/*
	 * Reactivate to the workers to its starting configuration
	 */
	public void startWorkers(String id) {
		// A type with no batch entry has all its nodes started; a batched type has only its
		// remaining ones started. An unknown id does nothing.
		if (workers.containsKey(id) && !starters.containsKey(id)) {
			Iterator<ApplicationInformation> itr = workers.get(id).getWorkers()
					.values().iterator();
			while (itr.hasNext()) {
				ApplicationInformation inf = itr.next();
				SendInformation s = new SendInformation(inf.getId(),
						new StartMessage(WorkersInformation), false,
						inf.getAddress());
				try {
					s.start();
				} catch (Exception e) {
				}
			}
		} else if (starters.containsKey(id)) {
			leftStarters(id);
		}
	}

	private void leftStarters(String key) {
		// Each node is removed from the batch once its start is sent. The type keeps an empty
		// starters entry, so later full starts send it nothing.
		Enumeration<String> e = starters.get(key).getWorkers().keys();
		while (e.hasMoreElements()) {
			String next = e.nextElement();
			ApplicationInformation app = starters.get(key).getWorkers()
					.get(next);
			SendInformation s = new SendInformation(app.getId(),
					new StartMessage(WorkersInformation), false,
					app.getAddress());
			try {
				s.start();
			} catch (Exception e1) {
			}
			starters.get(key).getWorkers().remove(next);
		}
	}

	/*
	 * Start an exactly num worker of type id, it's useful when you want
	 * to add and intermediate phases after initialitation This method return
	 * the remaining workerd to start
	 */
	public int startWorkers(int num, String id) {
		// On the first call for a type the batch is built from all of its nodes. For example, with
		// 5 nodes, calls with num 2 return 3, then 1, then 0. An unknown type returns -1.
		checkStarters(id);
		if (starters.containsKey(id)) {
			Iterator<String> keys = starters.get(id).getWorkers().keySet()
					.iterator();
			int n = 0;
			while (keys.hasNext() && n < num) {
				String key = keys.next();
				ApplicationInformation inf = starters.get(id).getWorkers()
						.get(key);
				SendInformation s = new SendInformation(inf.getId(),
						new StartMessage(WorkersInformation), false,
						inf.getAddress());
				try {
					s.start();
				} catch (Exception e) {
				}
				// Removal through the iterator keeps the loop valid while the batch shrinks.
				keys.remove();
				n++;
			}
			return starters.get(id).getWorkers().size();
		} else
			return -1;
	}

	private void checkStarters(String id) {
		if (!starters.containsKey(id) && workers.containsKey(id)) {
			Enumeration<String> keys = workers.get(id).getWorkers().keys();
			// Nodes are copied into a separate WorkerInformation, so batch removals act on that
			// group rather than on the type table.
			WorkerInformation w = new WorkerInformation();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				w.addWorker(workers.get(id).getWorkers().get(key));
			}
			starters.put(id, w);
		}
	}

	public void updateCoordinators() {

	}

	/*
	 * Find the evaluators, deploying them if needed, and send them their run
	 * specification
	 */
	private void findEvaluators(String evaluatorId) {
		try {
			// Exactly one evaluator is requested.
			this.numEvaluators = 1;
			evaluator = new ArrayList<ApplicationInformation>();
			ConfigurationEvaluator conf = reader.getEvaluatorConfiguration(
					evaluatorId, xmlConf);
			String codesService = conf.getIdExec() + ":" + numEvaluators + ":"
					+ EVALUATOR_RELIABILITY;
			List<ServiceHandle> evaluators = CoDeSAPIPublishing.getInterface()
					.getLocationsSync(codesService);
			logger.info("Evaluator code: "
					+ conf.getCodeRef());
			// If too few instances exist, the missing count is deployed and the method calls
			// itself to look again. It keeps recursing until the lookup returns enough instances.
			if (evaluators.size() < numEvaluators) {
				for (int i = evaluators.size(); i < numEvaluators; i++) {
					CoDeSAPIPublishing.getInterface().deployService(
							codesService);
				}
				this.findEvaluators(evaluatorId);
			} else {
				for (int i = 0; i < numEvaluators; i++) {
					// An evaluator id is the coordinator id plus the evaluator id plus the index,
					// e.g. "c1" and "ev" give "c1ev0".
					evaluator.add(new ApplicationInformation(idCoor
							+ evaluatorId + "" + i, evaluators.get(i)
							.getNodeHandle().getAddress()));
				}
				logger.info("Number of Evaluators: "
						+ evaluator.size());
				for (int i = 0; i < evaluator.size(); i++) {
					conf.setCodeRef(CodeRefHelper.adjustCodeRef(conf
							.getCodeRef()));

					RunSpecification rspec = new RunSpecification();
					// The adjusted code reference is split on "::" into three parts: part 0
					// becomes the message's code reference, part 1 the file and part 2 the script.
					rspec.setFile(conf.getCodeRef().split("::")[1]);

					rspec.setID(this.evaluator.get(i).getId());
					rspec.setScript(conf.getCodeRef().split("::")[2]);
					rspec.setClassName(conf.getClassName());
					rspec.setEvaluatorProperties(conf.getEvaluatorProperties());
					ArrayList<String> parameters = new ArrayList<>();
					parameters.add(conf.getJarName());
					rspec.setParameters(parameters);

					SpecificationRunMessage spec = new SpecificationRunMessage();
					spec.setCodeRef(conf.getCodeRef().split("::")[0]);
					spec.setID(this.evaluator.get(i).getId());
					spec.setSpec(rspec.getSpecification());
					spec.setExceptionManagerConf(conf.getExceptionManager());
					spec.setLoggerManagerConf(conf.getLoggerManager());
					SendInformation send = new SendInformation(
							this.evaluator.get(i).getId(), spec, false, evaluator
									.get(i).getAddress());
					try {
						send.start();
					} catch (Exception e) {
						logger.error(e.getMessage());
					}
					try {
						// Pauses two seconds after each evaluator's run specification is sent.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						logger.error(e.getMessage());
					}
				}
			}
		} catch (RemoteException e) {
			logger.error(e.getMessage());
		}
	}

	/*
	 * Initialitation of the Evaluators
	 */
	public void initEvaluators(String evaluatorId) {
		logger.info("Initialitation of Evaluators");
		// The configuration is read again, and the same object is sent to every evaluator with
		// only its evaluator id changed.
		ConfigurationEvaluator conf = reader.getEvaluatorConfiguration(
				evaluatorId, xmlConf);
		conf.setCoordinators(coordinators);
		for (int i = 0; i < evaluator.size(); i++) {
			conf.setIdEvaluator(evaluator.get(i).getId());
			// Evaluation parameters are attached only when addEvaluationParam has added at least
			// one.
			if (!evalParams.getParameters().isEmpty())
				conf.addParameters(evalParams);
			SendInformation send = new SendInformation(
					evaluator.get(i).getId(), conf, false, evaluator.get(i)
							.getAddress());
			try {
				send.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Wait fro the Evaluators initialitation
	 */
	public void waitInitEvaluators(SyncBuffer buffer) {
		boolean exit = false;
		SyncBuffer aux = new SyncBuffer();
		Hashtable<String, String> eva = new Hashtable<String, String>();
		boolean find;
		String act;
		// There is no timeout: the loop ends only when every evaluator's id has been acknowledged.
		while (!exit) {
			if (eva.size() == evaluator.size())
				exit = true;
			else {
				logger.info("Waiting Evaluators: "
						+ eva.size() + " "
						+ evaluator.size());
				while (!buffer.isEmpty()) {
					Object obj = buffer.getObject();
					logger.info("Reply from evaluator, message: " + obj);
					try {
						// An acknowledgement is the evaluator's id as a String; the Hashtable
						// counts a repeated id only once. Strings that match no evaluator are
						// dropped.
						act = (String) obj;
						find = false;
						for (int i = 0; i < evaluator.size() && !find; i++) {
							logger.info("Check evaluator "
									+ evaluator.get(i).getId()
									+ " compare with " + act);
							if (act.equals(evaluator.get(i).getId())) {
								find = true;
								logger.info("Add new Evaluator");
								eva.put(act, "ack");
							}
						}
					} catch (Exception e) {
						logger.error(e.getMessage());
						logger.error("I don't get the correct answer, I received "
								+ obj);
						// Non-String objects meant for other handlers are set aside rather than
						// lost.
						aux.addObject(obj);
					}
				}
				if (eva.size() < evaluator.size()) {
					logger.info("I'm waiting again to Evalutors relpy");
					buffer.StartWait();
				}
			}
		}
		synchronized (this) {
			// After the wait, set-aside objects are put back into the buffer for the message
			// thread to handle.
			for (int i = 0; i < aux.getList().size(); i++)
				buffer.addObject(aux.getList().get(i));
		}
		logger.info("Finish wait for initialitation of Evaluators");
	}

	/*
	 * Start Evaluators
	 */
	public void startEvaluators() {
		for (int i = 0; i < evaluator.size(); i++) {
			// Evaluators get a StartMessage without worker information.
			SendInformation send = new SendInformation(
					evaluator.get(i).getId(), new StartMessage(null), false,
					evaluator.get(i).getAddress());
			try {
				send.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Wait Messages from the differents Workers or other Coordinators
	 */
	public void waitMessages(SyncBuffer buffer) {
		// Reset here, so stop announcements from before this call are not counted.
		this.stoppedWorkers = new LinkedList<Object>();
		logger.info("Starting thread to receive messages from workers");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// timeEval counts minutes.
				Timer timer = new Timer(timeEval, Timer.minuts);
				while (!timer.finish()) {
					while (!buffer.isEmpty()) {
						try {
							Message message = (Message) buffer.getObject();
							logger.info("Message received on coordinators buffer: "
									+ message);
							// Only evaluator requests and stop announcements are acted on; other
							// Message types are logged and ignored.
							if (message instanceof FindEvaluatorMessage) {
								FindEvaluatorMessage fMess = (FindEvaluatorMessage) message;
								logger.info("FindEvaluator message from ["
												+ fMess.getWorkerId()
												+ "] asking for ["
												+ fMess.getMessage().toString()
												+ "]");
								processResult(fMess, fMess.getMessage()
										.toString(), timer);
							} else if (message instanceof StopMessage) {
								StopMessage sMes = (StopMessage) message;
								logger.info("Worker["
										+ sMes.getWorkerId()
										+ " anounces it's stopped");
								// The lock makes the add and the notify visible to
								// waitUntilAllWorkersStop.
								synchronized (syncObject) {
									stoppedWorkers.add(sMes.getWorkerId());
									syncObject.notifyAll();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e.getMessage());
						}
					}
					buffer.StartWait(timer);
				}
				// Running out of evaluation time aborts the whole experiment.
				if (timer.getStatus() == Timer.TIME_OUT) {
					logger.error("AVOID THE EXPERIMENT");
					avoidExperiment();
				}
			}
		}).start();
	}

	/*
	 * Process the messages from workers
	 */
	public void processResult(WorkerMessage message, String evaluatorId,
			Timer timer) {
		// The first request for an evaluator id finds, initialises and starts evaluators, then
		// gives the evaluator list to every type. waitInitEvaluators reads the buffer field, so
		// setBuffer must already have been called.
		if (gotEvaluators.get(evaluatorId) == null
				|| gotEvaluators.get(evaluatorId) == false) {
			findEvaluators(evaluatorId);
			initEvaluators(evaluatorId);
			waitInitEvaluators(buffer);
			logger.info("Let's start evaluators");
			startEvaluators();
			gotEvaluators.put(evaluatorId, true);
			Enumeration<WorkerInformation> e = workers.elements();
			while (e.hasMoreElements()) {
				e.nextElement().setEvaluator(evaluator);
			}
			// The first evaluator setup starts the evaluation timer created in waitMessages.
			if (!timer.isAlive())
				timer.start();
		}
		logger.info("Evaluation message from worker: "
				+ message.getWorkerId());
		boolean find = false;
		Enumeration<WorkerInformation> e = workers.elements();
		WorkerInformation w;
		while (e.hasMoreElements() && !find) {
			w = e.nextElement();
			// The worker is looked up across all types. The reply is the first evaluator's
			// ApplicationInformation, sent to that worker's address.
			if (w.getWorkers().containsKey(message.getWorkerId())) {
				logger.info("Send evalutor "
						+ evaluatorId + " to worker "
						+ message.getWorkerId());
				find = true;
				SendInformation send = new SendInformation(
						message.getWorkerId(), w.getEvaluator().get(0), false, w
								.getWorkers().get(message.getWorkerId())
								.getAddress());
				try {
					send.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void avoidExperiment() {
		// Sends the string "finish" to every worker node, then to each evaluator, then to each
		// coordinator. Send failures are ignored, and lsim.finish runs last, so lsim must be set.
		Enumeration<WorkerInformation> w = workers.elements();
		while (w.hasMoreElements()) {
			Enumeration<ApplicationInformation> nodes = w.nextElement()
					.getWorkers().elements();
			while (nodes.hasMoreElements()) {
				ApplicationInformation next = nodes.nextElement();
				logger.info("Abort " + next.getId() + " in "
						+ next.getAddress().getHostName());
				SendInformation send = new SendInformation(next.getId(),
						"finish", false, next.getAddress());
				try {
					send.start();
				} catch (Exception e) {
				}
			}
		}
		if (evaluator != null) {
			for (int i = 0; i < evaluator.size(); i++) {
				SendInformation send = new SendInformation(
						evaluator.get(i).getId(), "finish", false, evaluator
								.get(i).getAddress());
				try {
					send.start();
				} catch (Exception e) {
				}
			}
		}
		for (int i = 0; i < coordinators.size(); i++) {
			SendInformation send = new SendInformation(
					coordinators.get(i).getId(), "finish", false,
					coordinators.get(i).getAddress());
			try {
				send.start();
			} catch (Exception e) {
			}
		}
		lsim.finish();
	}

	public List<InetSocketAddress> getElementAddress(String id) {
		// Returns the node addresses of one type, or null for an unknown type.
		if (workers.containsKey(id))
			return app2add(workers.get(id).getWorkers());
		else
			return null;
	}

	private List<InetSocketAddress> app2add(
			Hashtable<String, ApplicationInformation> app) {
		List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
		Enumeration<ApplicationInformation> e = app.elements();
		while (e.hasMoreElements()) {
			addresses.add(e.nextElement().getAddress());
		}
		return addresses;
	}

	public String getApplicationID(InetSocketAddress address) {
		// Matches on host name and port. Coordinators are searched first, then workers, then
		// evaluators, and the first match wins. Returns null if nothing matches.
		List<ApplicationInformation> app = coordinators;
		for (int i = 0; i < app.size(); i++) {
			if (app.get(i).getAddress().getHostName()
					.equals(address.getHostName())
					&& app.get(i).getAddress().getPort() == address.getPort()) {
				return app.get(i).getId();
			}
		}
		Enumeration<String> e = workers.keys();
		while (e.hasMoreElements()) {
			String next = e.nextElement();
			Iterator<ApplicationInformation> itr2 = workers.get(next)
					.getWorkers().values().iterator();
			while (itr2.hasNext()) {
				ApplicationInformation inf = itr2.next();
				if (inf.getAddress().getHostName()
						.equals(address.getHostName())
						&& inf.getAddress().getPort() == address.getPort()) {
					return inf.getId();
				}
			}
		}
		if (this.evaluator != null) {
			app = this.evaluator;
			for (int i = 0; i < app.size(); i++) {
				if (app.get(i).getAddress().getHostName()
						.equals(address.getHostName())
						&& app.get(i).getAddress().getPort() == address
								.getPort())
					return app.get(i).getId();
			}
			return null;
		}
		return null;
	}

	public int getStartersLeft(String id) {
		// Gives the nodes left in a batch, or the full group size if batching has not begun, or -1
		// for an unknown type.
		if (this.starters.containsKey(id))
			return starters.get(id).getWorkers().size();
		else if (this.workers.containsKey(id))
			return workers.get(id).getWorkers().size();
		else
			return -1;
	}

	public List<Object> getWorkersInformation() {
		return WorkersInformation;
	}

	public Hashtable<String, WorkerInformation> getWorkers() {
		return workers;
	}

	public void setWorkers(Hashtable<String, WorkerInformation> workers) {
		this.workers = workers;
	}

	public List<ApplicationInformation> getCoordinators() {
		return coordinators;
	}

	public void setCoordinators(List<ApplicationInformation> coordinators) {
		this.coordinators = coordinators;
	}

	public List<ApplicationInformation> getEvaluator() {
		return evaluator;
	}

	public void setEvaluator(List<ApplicationInformation> evaluator) {
		this.evaluator = evaluator;
	}

	public int getNumEvaluators() {
		return numEvaluators;
	}

	public void setNumEvaluators(int numEvaluators) {
		this.numEvaluators = numEvaluators;
	}

	public String getIdCoor() {
		return idCoor;
	}

	public void setIdCoor(String idCoor) {
		this.idCoor = idCoor;
	}

	public SyncBuffer getBuffer() {
		return buffer;
	}

	public void setBuffer(SyncBuffer buffer) {
		this.buffer = buffer;
	}

	public LSim getLsim() {
		return lsim;
	}

	public void setLsim(LSim lsim) {
		this.lsim = lsim;
	}

	public void setWorkersFeedback(List<Object> feedback) {
		// Replaces the list sent in start messages; a later initWorkers replaces it again.
		this.WorkersInformation = feedback;

	}

	public List<Object> getWorkersFeedback() {
		return this.WorkersInformation;
	}

	public void waitUntilAllWorkersStop() {
		synchronized (this.syncObject) {
			// Blocks until the number of recorded stops equals numWorkers. An interrupt is logged
			// and the wait resumes.
			while (this.numWorkers != this.stoppedWorkers.size()) {
				try {
					logger.info("Waiting for all workers to stop");
					this.syncObject.wait();
				} catch (InterruptedException e) {
					logger.error(e.getMessage());
				}
			}
		}
	}
}
