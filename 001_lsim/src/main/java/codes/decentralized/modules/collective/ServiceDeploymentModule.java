package codes.decentralized.modules.collective;

import codes.api.CoDeSApplication;
import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.servicedeployment.ImplicitStartChecking;
import codes.decentralized.modules.collective.servicedeployment.ServiceManager;
import codes.decentralized.modules.collective.servicedeployment.ServiceSpecGetter;
import codes.decentralized.modules.collective.servicedeployment.StorageSpecGetter;
import codes.decentralized.modules.collective.servicedeployment.messages.BackupManagerInfo;
import codes.decentralized.modules.collective.servicedeployment.messages.GetLocationsMessage;
import codes.decentralized.modules.collective.servicedeployment.messages.LocationsResponseMessage;
import codes.decentralized.modules.collective.servicedeployment.messages.MigrationMessage;
import codes.decentralized.modules.collective.servicedeployment.messages.PeriodicSDMTasksMessage;
import codes.decentralized.modules.collective.servicedeployment.messages.StartServiceMessage;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.message.CoDeSApplicationMessage;
import codes.message.CoDeSMessage;
import codes.message.CoDeSServiceMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rice.Continuation;

/**
 * Manages per-replica service managers, location lookups, migration and manager backups. It
 * dispatches incoming messages by the type codes below.
 */
public class ServiceDeploymentModule implements CoDeSComponent {
	// public types
	public final static int SDM_MSG = 0;
	public final static int APPLICATION_MSG = 1;
	public final static int START_SERVICE_MSG = 2;
	public final static int GET_LOCATIONS_MSG = 3;
	public final static int LOCATIONS_RESPONSE_MSG = 4;
	public final static int PERIODICAL_TASKS = 5;
	public final static int MIGRATION_MSG = 6;
	public final static int BACKUP_MSG = 7;
	
	// modules
	protected CoDeS codes;
	protected OverlayNetworkModule overlay;
	protected ResourceDiscoveryModule rdm;
	protected RemoteExecutionModule rem;
	
	
	// settings
	protected Class<ImplicitStartChecking> implicitCheck;
	protected CoDeSCancellableTask periodical;
	protected int periodicity;
	protected int updateFrequency;
	protected int numBackup;
	protected int maxScore;
	protected int warningStoreTime;
	protected int warningGraceTime;
	protected boolean dynamicCreation;
	
	// handlers
	protected ServiceSpecGetter specGetter;
	
	// services and apps
	protected ConcurrentHashMap<CoDeSId, List<ServiceHandle>> locations = new ConcurrentHashMap<CoDeSId, List<ServiceHandle>>();
	protected ConcurrentHashMap<CoDeSId, ServiceManager> services = new ConcurrentHashMap<CoDeSId, ServiceManager>();
	protected ConcurrentHashMap<CoDeSId, BackupManagerInfo> backup = new ConcurrentHashMap<CoDeSId, BackupManagerInfo>();
	protected List<CoDeSApplication> apps = new Vector<CoDeSApplication>();
	protected CoDeSId rdid;
	
	// contintuations
	protected Map<CoDeSId, List<Continuation<List<ServiceHandle>, Exception>>> pendingLocations = new ConcurrentHashMap<CoDeSId, List<Continuation<List<ServiceHandle>, Exception>>>();
	protected Map<CoDeSId, List<CoDeSNodeHandle>> pendingLocationsRequests = new ConcurrentHashMap<CoDeSId, List<CoDeSNodeHandle>>();
	
	public ServiceDeploymentModule(CoDeS codes){
		this.codes = codes;
	}
	
	/**
	 * The returned index is the app id that APPLICATION_MSG routing uses with apps.get. indexOf
	 * gives the first match, so registering the same app twice returns its earlier index.
	 */
	public int registerApp(CoDeSApplication app){
		apps.add(app);
		return apps.indexOf(app);
	}
	
	/**
	 * Initializes the module. Retrieves references of needed modules loaded before.
	 * Sets and loads implicit checking class and spec getting.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initialize() {
		overlay = codes.getOverlay();
		rdm = codes.getRDM();
		rem = codes.getREM();
		
		Properties prop = PropertiesReader.getProperties("configSDM.properties");
		try {
			// The configured class must declare a static check(CoDeSId) returning a boolean. It is
			// invoked reflectively with a null target. A missing class falls back to
			// ImplicitStartChecking.
			implicitCheck = (Class<ImplicitStartChecking>) Class.forName(prop.getProperty("implicitStart"));
		} catch (ClassNotFoundException e) {
			implicitCheck = ImplicitStartChecking.class;
			e.printStackTrace();
		}
		try {
			// Only a missing class falls back to StorageSpecGetter. Instantiation or access
			// failures are just printed.
			specGetter = (ServiceSpecGetter)Class.forName(prop.getProperty("specGetter")).newInstance();
		} catch (ClassNotFoundException e) {
			specGetter = new StorageSpecGetter();
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		specGetter.init(codes);
		// Each numeric property must be present and numeric or Integer.valueOf throws. A missing
		// dynamicCreation reads as false.
		periodicity = Integer.valueOf(prop.getProperty("SDMPeriodicity"));
		updateFrequency = Integer.valueOf(prop.getProperty("updateFrequency"));
		numBackup = Integer.valueOf(prop.getProperty("numBackup"));
		maxScore = Integer.valueOf(prop.getProperty("maxScore"));
		warningStoreTime = Integer.valueOf(prop.getProperty("warningStoreTime"));
		warningGraceTime = Integer.valueOf(prop.getProperty("warningGraceTime"));
		dynamicCreation = Boolean.valueOf(prop.getProperty("dynamicCreation"));
		
		prop = PropertiesReader.getProperties("configMatchmakers.properties");
		String name = prop.getProperty("mmid");
		// rdid is the matchmaker service id. A lookup or start for it with no stored spec triggers
		// registerRD.
		rdid = overlay.getId(name);
	}
	
	/**
	 * Starts the periodic execution of maintenance and recovery tasks.
	 */
	public void postboot(){
		// The first run comes after one period, then repeats every period. The handle is kept so
		// stop() can cancel it.
		periodical = overlay.scheduleMessage(new PeriodicSDMTasksMessage(), periodicity, periodicity);
	}
	
	/**
	 * Deploys a new service on the network, starting its managers (not executions).
	 * @param id the CoDeSId of the managed service
	 */
	public void deployService(CoDeSId id){
		// Every replica node receives StartServiceMessage, and each decides for itself in
		// startManagingService whether it is responsible.
		overlay.sendToAllReplicas(id, new StartServiceMessage(id));
	}
	
	/**
	 * Retrieves a list of locations where a service execution can be started.
	 * @param spec the requested resource specification
	 * @param number the number of requested results
	 * @param continuation a response handler to be called when results are ready
	 * @return a string uniquely identifying the request
	 */
	public String getResources(String spec, int number, Continuation<RDQuery, Exception> continuation){
		return rdm.getResources(spec, number, continuation);
	}
	
	/**
	 * Retrieves service spec info for a generic CoDeSId.
	 * @param id a CoDeSId
	 * @return the requested service spec, or null if not available
	 */
	public ServiceSpecification getSpec(CoDeSId id){
		return specGetter.getSpec(id);
	}
	
	@Override
	public void deliver(CoDeSId id, CoDeSMessage message) {
		switch(message.getType()){
		case APPLICATION_MSG:
			// redirect to the correct application
			CoDeSApplicationMessage msg = (CoDeSApplicationMessage)message;
			apps.get(msg.getAppId()).deliver(msg);
			break;
		case START_SERVICE_MSG:
			StartServiceMessage startMsg = (StartServiceMessage)message;
			startManagingService(startMsg.getServiceId(), startMsg.getNumReplica());
			break;
		case GET_LOCATIONS_MSG: 
			getLocations((GetLocationsMessage) message);
			break;
		case LOCATIONS_RESPONSE_MSG:
			returnLocations((LocationsResponseMessage) message);
			break;
		case PERIODICAL_TASKS:
			periodicalTasks();
			break;
		case MIGRATION_MSG:
			MigrationMessage migrationMsg = (MigrationMessage) message;
			immigrate(migrationMsg.getReplicas(), migrationMsg.getId(), migrationMsg.getReplica());
			break;
		case BACKUP_MSG: 
			storeBackup((BackupManagerInfo) message);
			break;
		}
	}
	
	public void startServiceExecution(String spec, ServiceHandle h, ServiceManager manager, int replica){
		rem.startRemoteExecution(spec, h, manager, replica);
	}
	
	/**
	 * Starts managing a service. If a spec is available and the id is known by the overlay,
	 * initializes the manager.
	 * @param serviceId the id of the service to manage
	 * @param replica the replica number of the manager
	 * @return the newly generated or already existing ServiceManager, or null if this node is not
	 * responsible for the replica or no spec is available
	 */
	public ServiceManager startManagingService(CoDeSId serviceId, int replica){
		// An existing manager is returned unchanged, whatever replica is passed. A manager is
		// stored only when its spec is non-null. A backup, when present, supplies both spec and
		// replica list.
		ServiceManager manager;
		if(!overlay.isResponsible(serviceId, replica))
			return null;
		if(!services.containsKey(serviceId)){
			if(backup.containsKey(serviceId)){
				// dealing with recover
				BackupManagerInfo info = backup.get(serviceId);
				manager = new ServiceManager(info.getSpec(), serviceId, this, replica, info.getReplicas());
				if(manager.getSpec() == null)
					return null;
			}else{
				// On this path the spec is only looked up to decide whether to call registerRD.
				// The manager is built with a null spec and obtains its own.
				ServiceSpecification spec = getSpec(serviceId);
				if(spec == null){
					if(serviceId.equals(rdid))
						registerRD();	
				}
				manager = new ServiceManager(null, serviceId, this, replica);
				if(manager.getSpec() == null)
					return null;
			}
			services.put(serviceId, manager);
		}else{
			manager = services.get(serviceId);
		}
		return manager;
	}
	
	/**
	 * Synchronous version of getLocations(CoDeSId, Continuation<List<ServiceHandle>, Exception>)
	 */
	public List<ServiceHandle> getLocationsSync(CoDeSId id){
		return getLocationsSync(id, "noid");
	}
	
	/**
	 * Synchronous version of getLocations(CoDeSId, Continuation<List<ServiceHandle>, Exception>)
	 */
	public List<ServiceHandle> getLocationsSync(CoDeSId id, String qid){
		final List<ServiceHandle> list = new Vector<ServiceHandle>();
		// The array is both the completion flag and the monitor. The flag is checked under the
		// lock because the result may arrive before wait() is reached. An interrupt ends the wait
		// and returns whatever the list holds, possibly nothing.
		final Boolean[] done = {false};
		getLocations(id, new SynchronousGetLocations(done, list), qid);
		synchronized(done){
			if(!done[0]){
				try {
					done.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Retrieves a list of handles of the locations of the service identified by the given
	 * CoDeSId. This method uses a Continuation object to notify the caller when the data are available.
	 * @param id the CoDeSId of the desired service
	 * @param cont the continuation the called must use to receive the response
	 */
	public void getLocations(CoDeSId id, Continuation<List<ServiceHandle>, Exception> cont){
		getLocations(id, cont, "noid");
	}
	
	/**
	 * Retrieves a list of handles of the locations of the service identified by the given
	 * CoDeSId. This method uses a Continuation object to notify the caller when the data are available.
	 * @param id the CoDeSId of the desired service
	 * @param cont the continuation the called must use to receive the response
	 * @param qid the id attached to the request
	 */
	public void getLocations(CoDeSId id, Continuation<List<ServiceHandle>, Exception> cont, String qid){
		List<ServiceHandle> list = new Vector<ServiceHandle>();
		// Local fast path: this node is recorded as a requester and answered from its own manager.
		// If that manager has no locations, cont receives the empty list here and is also queued
		// for the remote reply below.
		if(services.containsKey(id)){	// id of a service I'm already managing
			synchronized(pendingLocationsRequests){
				if(!pendingLocationsRequests.containsKey(id)){
					pendingLocationsRequests.put(id, new Vector<CoDeSNodeHandle>());
				}
				pendingLocationsRequests.get(id).add(overlay.getHandle());
				List<CoDeSNodeHandle> locs = services.get(id).getLocations();
				ServiceHandle handle;
				for(int i=0;i<locs.size();i++){
					handle = new ServiceHandle();
					handle.setNodeHandle(locs.get(i));
					handle.setServiceId(id);
					list.add(handle);
				}
				cont.receiveResult(list);
			}
		}
		
		if(list.size() == 0){
			// Continuations are grouped per service id, so one LocationsResponseMessage answers
			// every caller waiting on it.
			synchronized(pendingLocations){
				if(!pendingLocations.containsKey(id)){
					pendingLocations.put(id, new Vector<Continuation<List<ServiceHandle>, Exception>>());
				}
				pendingLocations.get(id).add(cont);
			}
			getLocations(id, qid);
		}
	}
	
	/**
	 * Sends a request for locations of a service
	 * @param id the CoDeSId of the desired service
	 * @param qid the query id of the request
	 */
	protected void getLocations(CoDeSId id, String qid){
		GetLocationsMessage msg = new GetLocationsMessage(id);
		msg.setQueryId(qid);
		overlay.sendToAnyReplica(id, msg);
	}
	
	/**
	 * Answers a request for the locations of a service. If the service is managed by this node,
	 * the list of locations is sent back to the requester; otherwise, if the implicit start check
	 * allows it, the service is deployed.
	 * @param message the request, carrying the service id, the query id and the requester
	 */
	protected void getLocations(GetLocationsMessage message){
		// Both branches run under the pendingLocationsRequests lock, the same lock as the local
		// path, so requester lists are never built concurrently.
		CoDeSId sid = message.getServiceId();
		synchronized(pendingLocationsRequests){
			if(services.containsKey(sid)){
				if(!pendingLocationsRequests.containsKey(sid)){
					pendingLocationsRequests.put(sid, new Vector<CoDeSNodeHandle>());
				}
				pendingLocationsRequests.get(sid).add(message.getSource());
				List<ServiceHandle> results = new Vector<ServiceHandle>();
				List<CoDeSNodeHandle> nodes = services.get(sid).getLocations();
				ServiceHandle handle;
				for(int i=0;i<nodes.size();i++){
					handle = new ServiceHandle();
					handle.setNodeHandle(nodes.get(i));
					handle.setServiceId(sid);
					results.add(handle);
				}
				LocationsResponseMessage resp = new LocationsResponseMessage(sid, results);
				resp.setQueryId(message.getQueryId());
				overlay.send(message.getSource(), resp);
			}else{
				try {
					System.out.println("Implicit starting " +sid.idToString());
					// When the check allows it, the requester is recorded and the service is
					// deployed. Otherwise the requester gets an empty list. Reflection failures
					// are printed and the request is dropped.
					if((Boolean)implicitCheck.getDeclaredMethod("check", CoDeSId.class).invoke(null, sid)){
						if(specGetter.getSpec(sid) == null){
							if(sid.equals(rdid))
								registerRD();	
						}
						if(!pendingLocationsRequests.containsKey(sid)){							
							pendingLocationsRequests.put(sid, new Vector<CoDeSNodeHandle>());
						}
						pendingLocationsRequests.get(sid).add(message.getSource());
						deployService(sid);	// multicast the id
					}else{
						// a service nobody deployed here: answer with no locations
						LocationsResponseMessage resp = new LocationsResponseMessage(sid, new Vector<ServiceHandle>());
						resp.setQueryId(message.getQueryId());
						overlay.send(message.getSource(), resp);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void registerRD() {
		codes.getRDM().registerRD();		
	}

	/**
	 * Handles the return of service locations to the caller
	 * @param message a message containing the service id and the list of locations
	 */
	private void returnLocations(LocationsResponseMessage message) {
		CoDeSId sid = message.getServiceId();
		// Responses with no waiting continuation are dropped and not cached. Each continuation
		// gets its own copy of the list, so one caller's changes do not reach the others or the
		// cache. The waiting list is taken out before it is answered, so a caller that adds itself
		// meanwhile goes to a new list and waits for the next response.
		List<Continuation<List<ServiceHandle>, Exception>> conts;
		synchronized(pendingLocations){
			conts = pendingLocations.remove(sid);
		}
		if(conts != null){
			List<ServiceHandle> list = message.getLocations();
			
			locations.put(sid, list);
			
			for(int i=0;i<conts.size();i++){
				conts.get(i).receiveResult(new Vector<ServiceHandle>(list));
			}
		}
	}
	
	/**
	 * Sets the service id of a client CoDeSServiceMessage for the specified service and
	 * sends the message.
	 * @param msg the client message
	 * @param handle the handle of the specified service
	 */
	public void sendServiceMessage(CoDeSServiceMessage msg, ServiceHandle handle){
		// Either way the message leaves carrying the handle's service id and goes to the handle's
		// node.
		if(msg.getServiceId().equals(handle.getServiceId()))
			overlay.send(handle.getNodeHandle(), msg);
		else{
			msg.setServiceId(handle.getServiceId());
			overlay.send(handle.getNodeHandle(), msg);
		}
	}

	/**
	 * Retrieves the set of nodes that requested the locations of the given service.
	 * @param sid the CoDeSId of the desired service
	 * @return a list of CoDeSNodeHandles, or null if the id is null or there are no requesters
	 */
	public List<CoDeSNodeHandle> serviceRequesters(CoDeSId sid){
		if(sid == null){
			System.out.println("Request for a null service id received");
			return null;
		}
		// Returns the stored list itself, not a copy, so callers see requesters added later.
		return pendingLocationsRequests.get(sid);
	}
	
	/**
	 * @return a list of all managed services ids
	 */
	public List<CoDeSId> getManagedServices(){
		List<CoDeSId> result = new Vector<CoDeSId>();
		Enumeration<CoDeSId> keys = services.keys();
		while(keys.hasMoreElements()){
			result.add(keys.nextElement());
		}
		return result;
	}
	
	/**
	 * Performs the periodical tasks of every managed service.
	 */
	protected void periodicalTasks(){
		// The ConcurrentHashMap enumeration is weakly consistent. Managers added or removed during
		// the pass (for example by migrate) may or may not be visited, and no
		// ConcurrentModificationException is thrown.
		Enumeration<ServiceManager> managers = services.elements();
		ServiceManager man;
		while(managers.hasMoreElements()){
			man = managers.nextElement();
			man.periodicalTasks();
		}
	}
	
	/**
	 * Checks whether this host is responsible for a certain service.
	 * Checks if there is a manager for the given service and if the number of replica is
	 * present in the replica list.
	 * @param serviceId the id of the service whose responsibility is to be checked
	 * @return the replica number of the manager, -1 if not found
	 */
	public int isResponsible(CoDeSId serviceId){
		// Returns the lowest replica index in 0..numReplicas-1 that the overlay assigns to this
		// node.
		if(services.containsKey(serviceId)){
			int num = overlay.getNumReplicas();
			for(int i=0;i<num;i++){
				if(overlay.isResponsible(serviceId, i))
					return i;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Checks whether this host is responsible for a certain replica of a service.
	 * Checks if there is a manager for the given service and if the overlay makes this node
	 * responsible for the given replica.
	 * @param serviceId the id of the service whose responsibility is to be checked
	 * @param replica the replica number
	 * @return true if this node is responsible, false otherwise
	 */
	public boolean isResponsible(CoDeSId serviceId, int replica){
		if(services.containsKey(serviceId)){
			if(overlay.isResponsible(serviceId, replica))
				return true;
			return false;
		}
		return false;
	}
	
	/**
	 * The manager is removed first so this node stops serving the service. The MigrationMessage is
	 * routed to the same replica index at its new owner, which handles it in immigrate.
	 */
	public void migrate(ServiceManager serviceManager) {
		services.remove(serviceManager.getServiceId());
		rem.migrateManagerExecutions(serviceManager);
		MigrationMessage msg = new MigrationMessage(serviceManager);
		overlay.send(serviceManager.getServiceId(), msg, serviceManager.getReplica());
	}

	public void stopExecution(ServiceHandle h, int r) {
		rem.stopExecution(h, r);
	}

	/**
	 * Retrieves the replica number of the manager of the given service, if this node
	 * manages it.
	 * @param sid the id of the service
	 * @return the index of the replica, or -1 if the node is not yet responsible for this service
	 */
	public int getReplicaNumber(CoDeSId sid){
		int num = -1;
		synchronized(services){
			if(services.containsKey(sid))
				num = services.get(sid).getReplica();
		}
		return num;
	}

	/**
	 * An existing manager merges the arriving replicas. Otherwise a stored backup supplies the
	 * spec, and its replica list is extended in place.
	 */
	protected void immigrate(List<CoDeSNodeHandle> reps, CoDeSId id, int rep) {
		if(services.containsKey(id))
			services.get(id).partialMigration(reps);
		else{
			if(backup.containsKey(id)){
				BackupManagerInfo info = backup.get(id);
				info.getReplicas().addAll(reps);
				services.put(id, new ServiceManager(info.getSpec(), id, this, rep, info.getReplicas()));
			}else
				services.put(id, new ServiceManager(null, id, this, rep, reps));
		}
	}

	public ServiceManager getManager(CoDeSId serviceId) {
		return services.get(serviceId);
	}

	public void clearServiceRequests(CoDeSId serviceId) {
		if(pendingLocationsRequests.containsKey(serviceId))
			pendingLocationsRequests.remove(serviceId);
	}

	public boolean checkExecution(CoDeSId serviceId, CoDeSNodeHandle h, int r) {
		return rem.checkExecution(serviceId, h, r);
	}

	public int getUpdateFrequency() {
		return updateFrequency;
	}

	public void setUpdateFrequency(int updateFrequency) {
		this.updateFrequency = updateFrequency;
	}

	public void refreshManager(CoDeSId serviceId, int replica) {
		StartServiceMessage msg = new StartServiceMessage(serviceId);
		// Targets the next replica, wrapping around: with 3 replicas, replica 2 sends to replica
		// 0.
		overlay.send(serviceId, msg, (replica+1)%overlay.getNumReplicas());
	}

	public void stop() {
		// postboot must have run first, since periodical is only assigned there.
		periodical.cancel();
		for(CoDeSApplication app:apps)
			app.close();
	}

	protected void storeBackup(BackupManagerInfo msgbackup) {
		// Backups are ignored for services this node already manages. A newer backup replaces an
		// older one.
		if(!services.containsKey(msgbackup.getServiceId()))
			backup.put(msgbackup.getServiceId(), msgbackup);
	}

	public void sendBackupInfo(BackupManagerInfo info) {
		// One extra neighbour is requested because this node, if returned, is skipped. With
		// numBackup 2, three neighbours are asked for.
		List<CoDeSNodeHandle> nodes = overlay.getNeighbors(numBackup+1, info.getServiceId(), info.getNumrep());
		for(CoDeSNodeHandle node:nodes){
			if(!node.equals(overlay.getHandle()))
				overlay.send(node, info);
		}
	}

	public int getMaxScore() {
		return maxScore;
	}

	public int getWarningStoreTime() {
		return warningStoreTime;
	}

	public int getWarningGraceTime() {
		return warningGraceTime;
	}

	public boolean isDynamicCreation() {
		return dynamicCreation;
	}
	
	public void loadWarning(ServiceHandle h, int serviceLoadScore, int envLoadScore){
		if(services.containsKey(h.getServiceId()))
			services.get(h.getServiceId()).loadWarning(serviceLoadScore, envLoadScore);
	}
	
	public long getCurrentTime(){
		return codes.getTimer().currentTime();
	}

	public void registerService(CoDeSId id, ServiceSpecification ss) {
		specGetter.storeSpec(id, ss);	
	}

	public int getNumManagers() {
		return overlay.getNumReplicas();
	}
	
	/*
	 * To get a synchronous getLocations() call
	 */
	protected class SynchronousGetLocations implements Continuation<List<ServiceHandle>, Exception>{
		/**
		 * The caller and the continuation share this array as flag and monitor.
		 */
		Boolean[] done;
		List<ServiceHandle> list;
		
		public SynchronousGetLocations(Boolean[] done, List<ServiceHandle> list){
			this.done = done;
			this.list = list;
		}
		
		@Override
		public void receiveException(Exception exception) {	}

		@Override
		public void receiveResult(List<ServiceHandle> result) {
			// The list is filled before done is set, so the woken caller sees the complete result.
			list.addAll(result);
			synchronized(done){
				done[0] = true;
				done.notify();
			}
		}
	}

}
