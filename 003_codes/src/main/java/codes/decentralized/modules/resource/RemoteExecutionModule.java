/*
 * Tracks service replicas from two sides: as a manager it records the replicas it asked other
 * nodes to run, and as an executor it records the replicas it runs for a remote manager. The
 * manager sends StartExecutionMsg, and the executor hands the spec to the local execution module,
 * then sends an alive or stopped message back on each periodical round. An alive message resets
 * the manager's ttl for that replica, and each round lowers it, so a replica that stays silent for
 * ttl rounds is reported to its ServiceManager as stopped. Execution checks send a spec to another
 * node, which compares it with its own specification and answers. initialize must run before
 * postboot.
 */
package codes.decentralized.modules.resource;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.decentralized.CoDeS;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.servicedeployment.ServiceManager;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.fabric.LocalExecutionModule;
import codes.decentralized.modules.resource.messages.ExecutionCheckRequest;
import codes.decentralized.modules.resource.messages.ExecutionCheckResponse;
import codes.decentralized.modules.resource.messages.ExecutionStoppedMsg;
import codes.decentralized.modules.resource.messages.ImAliveMsg;
import codes.decentralized.modules.resource.messages.PeriodicalREMCheckings;
import codes.decentralized.modules.resource.messages.StartExecutionMsg;
import codes.decentralized.modules.resource.messages.StopExecutionMsg;
import codes.decentralized.test.testImplementations.TestSpecManager;
import codes.message.CoDeSMessage;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import rice.Continuation;

/**
 * The following class provides tools to start and check the
 * execution of services.
 *
 */
public class RemoteExecutionModule implements CoDeSComponent {

	// ***********FIELDS*****************
	
	protected SpecManager specManager;
	protected CoDeS codes;
	protected LocalExecutionModule lem;
	protected OverlayNetworkModule overlay;
	
	/**
	 * structure providing information of running replicas
	 * for which the local node is the manager
	 * The key is the serviceid+nodehandle (to support
	 * multiple replicas from a same nothandle)
	 */
	protected ConcurrentHashMap<String, ExecutionData> 
		remoteExecutions = new ConcurrentHashMap<String, ExecutionData>();
	
	/**
	 * structure providing information of running replicas
	 * for which the local node provides execution
	 */
	protected ConcurrentHashMap<CoDeSId, ExecutionData> 
		localExecutions = new ConcurrentHashMap<CoDeSId, ExecutionData>();
	
	/**
	 * Number of rounds a managed replica may go without an alive message, read from REMTTL.
	 */
	protected int ttl;
	protected int periodicity;
	protected CoDeSCancellableTask periodical;
	
	/**
	 * the score that defines when informing the global
	 * spec (notice that if score=1 we do it every periodicity)
	 */
	protected int refreshPeriod;
	
	/**
	 * controls the previous score
	 */
	protected int refreshCount = 0;
	
	/**
	 * controls the timeout for execution checks
	 */
	protected int ecTimeout;

	/**
	 * Set of pending execution check requests (controls timeouts)
	 */
	protected Map<String, Continuation<Object, Exception>> pendingRequests
	= new ConcurrentHashMap<String, Continuation<Object, Exception>>();
	
	
	/**
	 * Holds the timeout tasks, keyed by the same request ids as pendingRequests.
	 */
	protected Map<String, CoDeSCancellableTask> pendingTimeouts =
			new ConcurrentHashMap<String, CoDeSCancellableTask>();
	
	// ***********CONSTANTS*****************

	public static final int REM_MSG=200;
	public static final int SERVICE_MSG=201;
	public static final int START_EXECUTION_MSG=202;
	public static final int ALIVE_MSG=203;
	public static final int PERIODICAL_TASKS=204;
	public static final int REPLICA_STOPPED=205;
	public static final int STOP_EXECUTION_MSG=206;
	public static final int EXECUTION_CHECK_REQUEST_MSG=207;
	public static final int EXECUTION_CHECK_RESPONSE_MSG=208;
	
	// ***********BASIC METHODS*****************
	
	/**
	 * Constructor with a codes instance
	 * @param codes codes reference
	 */
	public RemoteExecutionModule(CoDeS codes) {
		this.codes = codes;
	}

	/**
	 * If the SpecManager class is missing or cannot be built, the field stays null and the finally
	 * block installs TestSpecManager. The four integer keys must be present and numeric or
	 * parseInt throws, and RefreshPeriod must be nonzero because periodicalTasks takes a count
	 * modulo it.
	 */
	public void initialize() {
		// start all attributes
		Properties prop = PropertiesReader.getProperties("configREM.properties");
		// specfactory to get my specification
		try {
			this.specManager = (SpecManager) 
					ClassLoader.getSystemClassLoader().loadClass(
							prop.getProperty("SpecManager")).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			if (this.specManager == null) 
				this.specManager = new TestSpecManager();
		}
		// ttl to check replicas
		this.ttl = Integer.parseInt(prop.getProperty("REMTTL"));
		// time for periodical operations at this model
		this.periodicity = Integer.parseInt(prop.getProperty("REMPeriodicity"));
		// refresh global spec period
		this.refreshPeriod = Integer.parseInt(prop.getProperty("RefreshPeriod"));
		// timeout for execution checks
		this.ecTimeout = Integer.parseInt(prop.getProperty("ECTimeout"));
		
		this.overlay = this.codes.getOverlay();
		this.lem = this.codes.getLEM();
	}

	/**
	 * Keeps the repeating task so that stop can cancel it.
	 */
	public void postboot() {
		PeriodicalREMCheckings tasks = new PeriodicalREMCheckings();
		this.periodical = this.overlay.scheduleMessage(tasks, this.periodicity,
				this.periodicity);
	}

	/**
	 * Casts assume that each type code arrives with its matching message class; REM_MSG and
	 * unknown types are ignored.
	 */
	public void deliver(CoDeSId id, CoDeSMessage message) {
		switch (message.getType()) {
		case REM_MSG:
			break;
		case SERVICE_MSG:
			this.lem.deliver(id, message);
			break;
		case START_EXECUTION_MSG:
			// start a new local execution
			StartExecutionMsg msg=(StartExecutionMsg) message;
			this.startLocalService(msg);
			break;
		case ALIVE_MSG:
			ImAliveMsg msg2=(ImAliveMsg) message;
			// a running replica to keep alive
			this.keepAlive(msg2);
			break;
		case PERIODICAL_TASKS:
			// the common periodical tasks
			this.periodicalTasks();
			break;
		case REPLICA_STOPPED:
			ExecutionStoppedMsg msgr=(ExecutionStoppedMsg) message;
			this.replicaStopped(msgr);
			break;
		case STOP_EXECUTION_MSG:
			this.stopLocalReplica((StopExecutionMsg) message);
			break;
		case EXECUTION_CHECK_REQUEST_MSG:
			ExecutionCheckRequest ecrq = (ExecutionCheckRequest) message;
			this.executionCheckRequest(ecrq.getId(), ecrq.getSpec(),
					ecrq.getSource());
			break;
		case EXECUTION_CHECK_RESPONSE_MSG:
			ExecutionCheckResponse ecr = (ExecutionCheckResponse) message;
			this.executionCheckResponse(ecr.getId(), ecr.getAnswer());
			break;
		default:
			break;
		}
	}

	public SpecManager getSpecManager() {
		return this.specManager;
	}

	public void setSpecManager(SpecManager specFactory) {
		this.specManager = specFactory;
	}
	
	// ***********CONTROL*****************
	
	public void startRemoteExecution(String spec, ServiceHandle h, 
			ServiceManager manager, int replica) {
		// The replica is recorded before the start request is sent, so an early alive message
		// finds it; an older entry for the same service and node is replaced and gets a fresh ttl.
		ExecutionData data = new ExecutionData();
		data.setSpec(spec);
		data.setHandle(h);
		data.setManager(manager);
		data.setTtl(this.ttl);
		String executionId = this.generateExecutionId(h.getServiceId(), h.getNodeHandle());
		this.remoteExecutions.put(executionId, data);
		StartExecutionMsg msg = new StartExecutionMsg(spec, h.getServiceId());
		msg.setManagerReplica(replica);
		this.overlay.send(h.getNodeHandle(), msg);
	}

	/**
	 * Only the first StartExecutionMsg for a service id registers and starts it; a repeat still
	 * runs recoverFiles but changes nothing else. The source node and replica number are kept as
	 * the address for alive messages.
	 */
	protected void startLocalService(StartExecutionMsg msg) {
		String spec = msg.getSpec();
		CoDeSId id = msg.getServiceId();
		CoDeSNodeHandle source = msg.getSource();
		int replica = msg.getManagerReplica();
		
		ExecutionData data = new ExecutionData();
		data.setSpec(spec);
		ServiceHandle h = new ServiceHandle();
		h.setNodeHandle(this.overlay.getHandle());
		h.setServiceId(id);
		data.setHandle(h);
		data.setRemote(source);
		data.setManagerReplica(replica);
		
		this.recoverFiles(spec);
		
		if (!this.localExecutions.containsKey(id)) {
			this.localExecutions.put(id, data);
			this.lem.startService(id, spec);
		}
	}
	
	protected void recoverFiles(String spec) {
	}

	// ***********ALIVE*****************
	protected void keepAlive(ImAliveMsg msg) {
		// A known replica only has its ttl reset. An unknown one is adopted by the service's
		// existing manager, or by a newly started one; if there is no manager or addReplica
		// refuses, the executor is told to stop and its load scores are not reported.
		ServiceHandle h = msg.getHandle();
		String exid = this.generateExecutionId(h.getServiceId(), h.getNodeHandle());
		if (this.remoteExecutions.containsKey(exid)) {
			this.remoteExecutions.get(exid).setTtl(this.ttl);
		} else {
			ServiceManager m = null;
			if (this.codes.getSDM().getManagedServices().contains(h.getServiceId()))
				m = this.codes.getSDM().getManager(h.getServiceId());
			else 
				m = this.codes.getSDM().startManagingService(h.getServiceId(),
						msg.getNumReplica());
			if (m == null || !m.addReplica(h.getNodeHandle())) {
				this.stopExecution(h, msg.getNumReplica());
				return;
			} else {
				this.startRemoteExecution(m.getSpec().getExecSpec(), 
						h, m, msg.getNumReplica());
			}
		}
		// Both scores at 0 means the executor had nothing to report since its last alive message.
		if (msg.getServiceLoadScore()!=0 || msg.getEnvLoadScore()!=0) {
			this.codes.getSDM().loadWarning(h, msg.getServiceLoadScore(), msg.getEnvLoadScore());
		}
	}

	// ***********PERIODICAL OPERATIONS*****************
	protected void periodicalTasks() {
		// Cycles through 0..refreshPeriod-1; with refreshPeriod 3, every third round reaches 0.
		this.refreshCount = (this.refreshCount+1)%this.refreshPeriod;

		// 1. check local executions
		for(Enumeration<CoDeSId> en = this.localExecutions.keys();
				en.hasMoreElements();) {
			CoDeSId sid = en.nextElement();
			
			ExecutionData ex = this.localExecutions.get(sid);
			CoDeSNodeHandle hint = ex.getRemote();
			// On that round the cached remote node is not passed, so the send is addressed by
			// service id and replica number alone.
			if (this.refreshCount==0)
				hint = null;
			
			// A service that the LEM no longer holds is dropped and reported as stopped; otherwise
			// the alive message carries load scores stamped by informLoad.
			if (!this.lem.keepServiceAlive(sid)) {
				this.localExecutions.remove(sid);
				// not running anymore
				ExecutionStoppedMsg msg = new ExecutionStoppedMsg(ex.getHandle());
				this.overlay.send(sid, hint, msg, ex.getManagerReplica());
			} else {
				// send i am alive msg
				ImAliveMsg msg = new ImAliveMsg
						(this.localExecutions.get(sid).getHandle());
				this.lem.informLoad(msg);
				this.overlay.send(sid, hint, msg, ex.getManagerReplica());
			}
		}
		
		// 2. check remote executions
		//FIXME: to avoid a simultaneous access, this part can only
		// be executed from a single thread (no concurrent calls to this function)
		synchronized(this.remoteExecutions) {
			for(Enumeration<ExecutionData> en = this.remoteExecutions.elements();
					en.hasMoreElements();) {
				ExecutionData ex = en.nextElement();
				// With ttl 3 and no alive messages, the third round reaches 0 and the manager is
				// told that the replica stopped. Until then addReplica is asked every round, and a
				// refusal stops the executor and drops the entry. ConcurrentHashMap permits
				// removal while it is being enumerated.
				if (ex.decreaseTtl()<=0) {
					// no more execution
					ex.manager.replicaStopped(ex.handle.getNodeHandle());
					// remove the info
					String exid = this.generateExecutionId(ex.getHandle().getServiceId(),
							ex.getHandle().getNodeHandle());
					this.remoteExecutions.remove(exid);
				} else {
					// i have to check my execution ...
					if (!ex.manager.addReplica(ex.handle.getNodeHandle()))
						// i can't keep this execution. Too much replicas
						this.stopExecution(ex.handle, ex.getManagerReplica());
				}
			}
		}
		
		// 3. execute local model stuff
		this.lem.periodical();
	}

	// ***********REPLICAS*****************
	protected void replicaStopped(ExecutionStoppedMsg msg) {
		// Only a replica that is still tracked is reported, so repeated or late notices are
		// ignored.
		synchronized(this.remoteExecutions) {
			String exid = this.generateExecutionId(msg.getHandle().getServiceId(),
					msg.getHandle().getNodeHandle());
			if (this.remoteExecutions.containsKey(exid)) {
				ExecutionData ex = this.remoteExecutions.get(exid);
				ex.manager.replicaStopped(ex.handle.getNodeHandle());
				this.remoteExecutions.remove(exid);
			}
		}
	}

	/**
	 * The entry is removed even though the stop is only sent, so later alive messages from that
	 * node go through adoption in keepAlive.
	 */
	public void stopExecution(ServiceHandle h, int r) {
		StopExecutionMsg msg = new StopExecutionMsg(h.getServiceId(), r);
		this.overlay.send(h.getNodeHandle(), msg);
		synchronized(this.remoteExecutions) {
			String exid = this.generateExecutionId(h.getServiceId(), h.getNodeHandle());
			if (this.remoteExecutions.containsKey(exid)) 
				this.remoteExecutions.remove(exid);
		}
	}

	/**
	 * Removing the entry first means the next round sends neither an alive nor a stopped message
	 * for it.
	 */
	protected void stopLocalReplica(StopExecutionMsg message) {
		this.localExecutions.remove(message.getServiceId());
		this.lem.stopService(message.getServiceId());
			
	}
	
	/**
	 * Returns null when this node does not run the service.
	 */
	public CoDeSNodeHandle getRemoteManager(CoDeSId coDeSId) {
		CoDeSNodeHandle h = null;
		synchronized(this.localExecutions) {
			if (this.localExecutions.containsKey(coDeSId)) {
				ExecutionData data = this.localExecutions.get(coDeSId);
				h = data.getRemote();
			}
		}
		return h;
	}
	
	/**
	 * Returns -1 when this node does not run the service.
	 */
	public int getRemoteManagerRepNum(CoDeSId coDeSId) {
		int num = -1;
		synchronized(this.localExecutions) {
			if (this.localExecutions.containsKey(coDeSId)) {
				ExecutionData data = this.localExecutions.get(coDeSId);
				num = data.getManagerReplica();
			}
		}
		return num;
	}

	// ***********AUXILIARY METHODS*****************
	protected String generateExecutionId(CoDeSId id, CoDeSNodeHandle h) {
		// Plain concatenation: service "ab" on node "cd" gives the key "abcd".
		return id.idToString()+h.getId().idToString();
	}

	public ConcurrentHashMap<String, ExecutionData> 
	getRemoteExecutions() {
		return this.remoteExecutions;
	}
	
	public ConcurrentHashMap<CoDeSId, ExecutionData> getLocalExecutions(){
		return this.localExecutions;
	}

	/**
	 * Drops every manager-side entry owned by the given manager, without notifying anyone.
	 */
	public void migrateManagerExecutions(ServiceManager serviceManager) {
		for (Enumeration<String> en = this.remoteExecutions.keys();
				en.hasMoreElements();) {
			String data = en.nextElement();
			if (this.remoteExecutions.get(data).getManager().equals(serviceManager)) {
				this.remoteExecutions.remove(data);
			}
		}
	}

	public boolean checkExecution(CoDeSId serviceId, CoDeSNodeHandle h, int r) {
		return this.remoteExecutions.containsKey(
				this.generateExecutionId(serviceId,h));
	}

	public void requestExecutionCheck(String spec, CoDeSNodeHandle nh,
			Continuation<Object, Exception> cont) {
		// A random overlay id names the request. A false response under the same id is scheduled
		// to arrive after ecTimeout, so the continuation gets false if no answer comes first.
		String id = this.overlay.randomId().idToString();
		this.pendingRequests.put(id, cont);
		ExecutionCheckRequest msg = new ExecutionCheckRequest(spec, id);
		ExecutionCheckResponse ecr = new ExecutionCheckResponse(false,id);
		// schedule timeouts
		this.pendingTimeouts.put(id, this.overlay.scheduleMessage(ecr,
				this.ecTimeout));
		// send message
		this.overlay.send(nh,msg);
	}
	
	/**
	 * Serves both real answers and the timeout: whichever arrives first delivers its result and
	 * removes the continuation, and a later one finds none and does nothing.
	 */
	public void executionCheckResponse(String id, Boolean response) {
		Continuation<Object, Exception> cont = this.pendingRequests.get(id);
		if (cont!=null)
			cont.receiveResult(response);
		this.pendingRequests.remove(id);
		if (this.pendingTimeouts.containsKey(id)) {
			this.pendingTimeouts.get(id).cancel();
			this.pendingTimeouts.remove(id);
		}
	}
	
	public void executionCheckRequest(String id, String spec,
			CoDeSNodeHandle handle) {
		// Answers true when the SpecManager judges the requester's spec to match this node's local
		// specification.
		boolean answer = this.specManager.compareSpec(spec, 
				this.specManager.getLocalSpecificationString());
		ExecutionCheckResponse ecr = new ExecutionCheckResponse(answer,id);
		this.overlay.send(handle, ecr);
	}


	/**
	 * The task is created only in postboot, so postboot must have run first.
	 */
	public void stop() {
		this.periodical.cancel();
	}
	
}
