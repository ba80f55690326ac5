package codes.decentralized.modules.collective.servicedeployment;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.PropertiesReader;
import codes.data.ResourceHandle;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.servicedeployment.messages.BackupManagerInfo;
import codes.random.RandomNumber;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

import rice.Continuation;

/**
 * Manages a service.
 * It is created for every service (identified by serviceId), and periodically checks service
 * requirements, and if any action is needed and it is in charge of this service, after contacting
 * the ResourceDiscovery module.
 * Also deals with Migration, Load control for the service.
 */
public class ServiceManager {
	
	/**
	 * Replica ID
	 */
	protected int replica;
	
	/**
	 * ID of service
	 */
	protected CoDeSId serviceId;
	
	/**
	 * List of nodes on which service replicas are running
	 */
	protected List<CoDeSNodeHandle> replicas = new Vector<CoDeSNodeHandle>();
	
	/**
	 * Service Specification
	 */
	protected ServiceSpecification spec;
	
	/**
	 * ServiceDeploymentModule is needed, since Service Deployment tasks are carried on there
	 */
	protected ServiceDeploymentModule sdm;

	/**
	 * Number of replicas needed
	 */
	protected int numReplicas;

	/**
	 * Value(s) of the requirements for the service, different for each replica
	 */
	protected String reqs;

	/**
	 * How often to refresh the next manager
	 */
	protected int updateFrequency;

	/**
	 * A counter up to the next manager refresh
	 */
	protected int updateCounter = 0;

	/**
	 * Default network load score
	 */
	protected int generalMaxScore;

	/**
	 * Default store time for warnings in the queue
	 */
	protected int genWarningStoreTime;

	/**
	 * Default grace time after each load control operation
	 */
	protected int genWarningGraceTime;

	/**
	 * Is the additional info present?
	 */
	protected boolean hasSpecificParams = false;

	/**
	 * Can the number of deployed replicas change?
	 */
	protected boolean dynamicCreation = false;

	/**
	 * The score (absolute value) that will trigger an immediate action for the service
	 */
	protected int serviceMaxScore;

	/**
	 * Store time for service-level warnings
	 */
	protected int servWarningStoreTime;

	/**
	 * Grace time after load control operation for service
	 */
	protected int servWarningGraceTime;

	/**
	 * Queue for Warnings received
	 */
	protected List<LoadWarning> warnings = new Vector<LoadWarning>();

	/**
	 * Service warn level (add or subtract)
	 */
	protected int servWarnLevel = 0;

	/**
	 * Network load level (add or subtract)
	 */
	protected int envWarnLevel = 0;

	/**
	 * Time of last operation on this service
	 */
	protected long lastAction = 0;
	
	/**
	 * Constructor for a new manager, if there are no prev. replica nodes
	 * If the serviceSpec is null, it is looked up in SDM.
	 * @param serviceSpec
	 * @param id
	 * @param sdmod Service-Deployment Module
	 * @param replican Replica ID
	 */
	public ServiceManager(ServiceSpecification serviceSpec, CoDeSId id, ServiceDeploymentModule sdmod, int replican){
		if (id == null){
			System.out.println("Tried to create manager for a service with null id");
			System.exit(-1);
		}
		sdm = sdmod;
		replica = replican;
		updateFrequency = sdm.getUpdateFrequency();
		generalMaxScore = sdm.getMaxScore();
		genWarningStoreTime = sdm.getWarningStoreTime();
		genWarningGraceTime = sdm.getWarningGraceTime();
		dynamicCreation = sdm.isDynamicCreation();
		if (serviceSpec == null){
			spec = sdm.getSpec(id);
			if (spec == null){
				System.out.println("Spec is null for service "+id.idToString());
				return;
			}
		}
		else spec = serviceSpec;
		serviceId = id;
		
		// Determine the needed number of replicas
		numReplicas = decideNumReplicas(); 
		// A number of replicas are deployed
		deployReplicas(numReplicas);
	}

	/**
	 * Constructor for a new manager, if there are some replica nodes
	 * which are used first.
	 * If the serviceSpec is null, it is looked up in SDM.
	 * @param serviceSpec
	 * @param id
	 * @param sdmod Service-Deployment Module
	 * @param replican
	 * @param reps List of known replica nodes to start a service replica on
	 */
	public ServiceManager(ServiceSpecification serviceSpec, CoDeSId id, ServiceDeploymentModule sdmod, int replican, List<CoDeSNodeHandle> reps){
		if (id == null){
			System.out.println("Tried to create manager for a service with null id");
			return;
		}
		sdm = sdmod;
		replica = replican;
		updateFrequency = sdm.getUpdateFrequency();
		generalMaxScore = sdm.getMaxScore();
		genWarningStoreTime = sdm.getWarningStoreTime();
		genWarningGraceTime = sdm.getWarningGraceTime();
		dynamicCreation = sdm.isDynamicCreation();
		if (serviceSpec == null){
			spec = sdm.getSpec(id);
			if (spec == null){
				System.out.println("Tried to create manager for a service with null spec");
				return;
			}
		}
		else spec = serviceSpec;
		serviceId = id;
		numReplicas = decideNumReplicas();
		
		// Start any existing replicas
		for (int i = 0 ; i < reps.size() && replicas.size() < numReplicas; i ++){
			startReplica(reps.get(i));
		}
		// Deploy any additional replicas needed
		deployReplicas(numReplicas - replicas.size());
	}
	
	/**
	 * Check whether the requirements of the service are specific, or generic.
	 * If generic, a random range is chosen for them.
	 * @param requirements
	 * @return Requirements
	 */
	protected String getRequirements(String requirements) {
		if (requirements == null){
			// Select a random range of width "selectivity" for this replica
			Properties prop = PropertiesReader.getProperties("configTest.properties");
			// A random lower bound d is paired with d + selectivity, so each replica asks for a
			// different range of that width; the string ends with a trailing colon.
			double selectivity = Double.valueOf(prop.getProperty("selectivity"));
			double d = RandomNumber.nextDouble();
			reqs = String.valueOf(d)+":"+String.valueOf(d+selectivity)+":";
		}
		else reqs = requirements;
		// hasSpecificParams is reset to false right before the check, so the service-level limits
		// always take the general defaults here.
		hasSpecificParams = false;
		if (!hasSpecificParams){
			// loadWarning divides by serviceMaxScore, so these values must be set before any
			// warning arrives; getRequirements runs during deployReplicas in the constructor.
			serviceMaxScore = generalMaxScore;
			servWarningStoreTime = genWarningStoreTime;
			servWarningGraceTime = genWarningGraceTime;
		}
		return reqs;
	}
	
	/**
	 * Determine how many replicas needed.
	 * If dynamic, ignores spec, otherwise, it uses spec to check whether more or
	 * less services needed.
	 * @return Number of replicas needed
	 */
	protected int decideNumReplicas() {
		if (!dynamicCreation){
			// there is a spec with an invariant number of replicas
			int totalreps = Integer.valueOf(spec.getManagerSpec());
			// Splits the total evenly across managers; the first (total % managers) replica IDs
			// take one extra. Example: 7 replicas over 3 managers gives 3, 2, 2 for replica IDs 0,
			// 1, 2.
			int reps = totalreps / sdm.getNumManagers();
			int diff = totalreps % sdm.getNumManagers();
			if (diff > replica) reps++;
			return reps;
		}
		// In dynamic mode the count comes from takeAction, so it is kept but never allowed below
		// 1.
		if (numReplicas < 1){
			return 1;
		}
		return numReplicas;
	}
	
	/**
	 * Start deployment of service, using the RDQuery supplied
	 * Query must be calculated once for all replicas.
	 * @param query
	 */
	protected void startService(RDQuery query){
		List<ResourceHandle> l = query.getResults().getNodes();
		for (int i = 0 ; i < l.size() && replicas.size() < numReplicas; i ++){
			startReplica(l.get(i).getNodeHandle());
		}
	}

	/**
	 * Tell SDM to start the service on a node
	 * @param nh
	 */
	protected synchronized void startReplica(CoDeSNodeHandle nh){
		// A duplicate node is skipped, so a node never holds two replicas of this service from one
		// manager.
		if (!replicas.contains(nh)){
			ServiceHandle h = new ServiceHandle();
			h.setServiceId(serviceId);
			h.setNodeHandle(nh);
			// The node is added before execution starts, so replicas counts it even if the start
			// later fails; checkReplicas removes it in that case.
			replicas.add(nh);
			sdm.startServiceExecution(spec.getExecSpec(),h, this, replica);
		}
	}
	
	/**
	 * Return the list of nodes hosting service
	 * @return
	 */
	public synchronized List<CoDeSNodeHandle> getLocations(){
		// An empty list triggers a new deployment, but the list returned may still be empty until
		// the query answers.
		if (replicas == null || replicas.size() <= 0){
			deployReplicas(numReplicas);
		}
		return replicas;
	}
	
	/**
	 * Return the number of replicas currently running.
	 * @return
	 */
	public synchronized int countReplicas(){
		if (replicas != null) return replicas.size();
		else return 0;
	}

	/**
	 * Deploy replicas.
	 * First, check existing requesters of service, then query R-D module
	 * @param num
	 */
	protected void deployReplicas(int num){
		List<CoDeSNodeHandle> l = sdm.serviceRequesters(serviceId);
		if (l != null){
			synchronized (l) {
				// Requesters are used first and stop once numReplicas is reached, not num; the
				// resource query below is still sent for num.
				while (!l.isEmpty() && replicas.size() < numReplicas){
					startReplica(l.get(0));
					l.remove(0);
				}
			}
			sdm.clearServiceRequests(serviceId);
		}
		
		// Results arrive asynchronously; startService caps them at numReplicas, so extra nodes are
		// ignored.
		sdm.getResources(getRequirements(spec.getRequirements()), numResources(num), new Continuation<RDQuery, Exception>(){
			public void receiveResult(RDQuery query) {
				startService(query);
			}

			public void receiveException(Exception result) {
				result.printStackTrace();
			}
		});
	}

	/**
	 * A replica stopped running on h
	 * @param h
	 */
	public synchronized void replicaStopped(CoDeSNodeHandle h) {
		replicas.remove(h);
		if (replicas.size() < numReplicas){
			deployReplicas(numReplicas - replicas.size());
		}
	}
	
	/**
	 * Periodical Manager tasks.
	 * Check if the responsibility for service requested is mine and possibly migrate.
	 * Check replicas, reconfigure numReplicas, and check validity of requirements.
	 * Expire old load warnings.
	 */
	public synchronized void periodicalTasks() {
		// Recomputed every round so a change in the number of managers changes this replica's
		// share.
		numReplicas = decideNumReplicas();

		// Check responsibility
		if (! sdm.isResponsible(serviceId, replica)){
			// Migrate managers
			migrate();
		}
		checkReplicas();
		if (replicas.size() < numReplicas){
			// double check replicas, maybe some of them have crashed, compensate with new replicas
			deployReplicas(numReplicas - replicas.size());
		}
		else if (replicas.size() > numReplicas){
			stopReplicas(replicas.size() - numReplicas);
		}
		
		// Refresh the next manager periodically
		checkNextManager();
		
		// send backup info
		sdm.sendBackupInfo(new BackupManagerInfo(spec, serviceId, replicas, reqs, replica));
		
		// Warnings for changes in load in service and environment
		synchronized (warnings) {
			// Expired warnings take their score back out of the running level; i is stepped back
			// because removal shifts the list.
			for (int i = 0 ; i < warnings.size(); i ++){
				LoadWarning warn = warnings.get(i);
				long time = 0;
				switch (warn.getType()){
				case 0: // service load
					time = servWarningStoreTime;
					if (warn.getTime() + time < sdm.getCurrentTime()){
						warnings.remove(warn);
						servWarnLevel -= warn.getScore();
						i --;
					}
					break;
				case 1: // network load
					time = genWarningStoreTime;
					if (warn.getTime() + time < sdm.getCurrentTime()){
						warnings.remove(warn);
						envWarnLevel -= warn.getScore();
						i --;
					}
					break;
				}
			}
		}
	}

	/**
	 * Periodically ask SDM to refresh the next manager
	 */
	protected void checkNextManager() {
		updateCounter ++;
		// Fires on the call after the counter exceeds updateFrequency, so every updateFrequency +
		// 1 rounds.
		if (updateCounter > updateFrequency){
			updateCounter = 0;
			sdm.refreshManager(serviceId, replica);
		}
	}

	/**
	 * Check replicas that are still alive
	 */
	protected void checkReplicas() {
		for (int i = 0 ; i < replicas.size(); i ++){
			if (!sdm.checkExecution(serviceId, replicas.get(i),replica)) {
				// Removing by index shifts later entries down, hence the i decrement.
				replicas.remove(i);
				i --;
			}
		}
	}

	/**
	 * Replicas on old nodes are migrated to new nodes
	 */
	protected void migrate() {
		sdm.migrate(this);
	}
	
	/**
	 * Restart the service execution on all known replicas
	 */
	public void immigrate(){
		// Replicas are started again without the contains check, since the nodes are already
		// listed.
		for (int i = 0 ; i < replicas.size(); i ++){
			ServiceHandle h = new ServiceHandle();
			h.setServiceId(serviceId);
			h.setNodeHandle(replicas.get(i));
			sdm.startServiceExecution(spec.getExecSpec(), h, this, replica);
		}
	}
	
	/**
	 * Start replicas on the known nodes, up to the needed number
	 * @param reps
	 */
	public void partialMigration(List<CoDeSNodeHandle> reps){
		for (int i = 0 ; i < reps.size() && replicas.size() < numReplicas; i ++){
			startReplica(reps.get(i));
		}
	}

	/**
	 * @return the replica
	 */
	public int getReplica() {
		return replica;
	}

	/**
	 * Return serviceId
	 * @return
	 */
	public CoDeSId getServiceId() {
		return serviceId;
	}

	/**
	 * Add a replica executing the service.
	 * Only in replica-replica communication.
	 */
	public synchronized boolean addReplica(CoDeSNodeHandle h) {
		// Accepts a node only while there is room; the return value says whether the node is now
		// listed, including when it already was.
		if (!replicas.contains(h) && replicas.size() < numReplicas){
			replicas.add(h);
		}
		return replicas.contains(h);
	}

	/**
	 * Stop a number of replicas, selecting them randomly.
	 * @param num
	 */
	protected void stopReplicas(int num) {
		for (; num > 0; num --){
			// Always keeps at least one replica, even if num asks for more.
			if (replicas.size() <= 1) return; 
			int rep = RandomNumber.nextInt(replicas.size());
			ServiceHandle h = new ServiceHandle();
			h.setServiceId(serviceId);
			h.setNodeHandle(replicas.get(rep));
			sdm.stopExecution(h,replica);
			replicas.remove(rep);
		}
	}

	/**
	 * Double the number of resources queries, to have more CERTs to be able to discriminate
	 * @param num
	 * @return
	 */
	protected int numResources(int num){
		// Asks for more resources than replicas so some can be discarded. Example: num 3 asks for
		// 8; num 0 still asks for 2.
		return num * 2 + 2; //TODO: see this? Is the plus 2 really needed?
	}
	
	/**
	 * What module do we use for SDM?
	 * @param sdm
	 */
	public void setSdm(ServiceDeploymentModule sdm) {
		this.sdm = sdm;
	}
	


	/**
	 * I received a Load Warning from my service
	 * (or a third party), process, and possibly take action.
	 * Two different types of warnings, for service and external
	 * load.
	 * @param serviceLoadScore Own score
	 * @param envLoadScore External Network load score
	 */
	public void loadWarning(int serviceLoadScore, int envLoadScore) {
		synchronized (warnings) {
			// Is warning grace time over?
			if (sdm.getCurrentTime() - lastAction >= servWarningGraceTime){
				if (serviceLoadScore != 0){
					// New warning of own load
					LoadWarning lw = new LoadWarning();
					lw.setScore(serviceLoadScore);
					lw.setType(0); // service load
					lw.setTime(sdm.getCurrentTime());
					warnings.add(lw);
					servWarnLevel += serviceLoadScore;
					// Is this proof enough for service being understaffed (or vice versa)?
					if (Math.abs(servWarnLevel) > serviceMaxScore) takeAction(servWarnLevel / serviceMaxScore);
				}
			}
			// Is warning grace time over?
			if (sdm.getCurrentTime() - lastAction >= genWarningGraceTime){
				if (envLoadScore != 0){
					// New warning of external network load (CPU, bandwidth...?)
					LoadWarning lw2 = new LoadWarning();
					lw2.setScore(envLoadScore);
					lw2.setType(1); // network load
					lw2.setTime(sdm.getCurrentTime());
					warnings.add(lw2);
					envWarnLevel += envLoadScore;
					// Enough proof that we're maybe overgoing?
					if (Math.abs(envWarnLevel) > generalMaxScore) takeAction(envWarnLevel / generalMaxScore);
				}
			}
		}
	}

	/**
	 * Reprimand or reward service for it's poor or great performance
	 * @param signum Positive means more replicas are needed, negative means too many replicas for no need
	 */
	protected synchronized void takeAction(int signum) {
		if (dynamicCreation){
			System.out.println("Taking action "+signum);
			// Warnings are only counted; with dynamicCreation off, levels keep building and no
			// change follows.
			numReplicas += signum;
			if (numReplicas < 1) numReplicas = 1;
			if (signum > 0) deployReplicas(signum);
			else stopReplicas(-signum);
			// Clearing the queue and levels after an action stops the same evidence from
			// triggering again.
			warnings.clear();
			servWarnLevel = 0;
			envWarnLevel = 0;
			lastAction = sdm.getCurrentTime();
		}
	}
	
	/**
	 * @return the service specification
	 */
	public ServiceSpecification getSpec(){
		return spec;
	}
}
