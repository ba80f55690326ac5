package codes.decentralized.modules.collective.servicedeployment;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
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
 * Represents one replica of a service manager. This ServiceManager runs on one
 * of the manager nodes. It provides the functionality of manager as well as the
 * way to start services as requested.
 * Manages a service.
 * It is created for every service (identified by serviceId), and periodically checks service
 * requirements, and if any action is needed and it is in charge of this service, after contacting
 * the ResourceDiscovery module.
 * Also deals with Migration, Load control for the service.
 */
public class ServiceManager {

	/** The replica number of this manager */
	protected int replica;

	/** The specification of the managed service */
	protected ServiceSpecification spec;

	/** The Id of the service */
	protected CoDeSId serviceId;

	/** The handles of the replica locations */
	protected List<CoDeSNodeHandle> replicas = new Vector<CoDeSNodeHandle>();

	/**
	 * The module in which this manager belongs.
	 * ServiceDeploymentModule is needed, since Service Deployment tasks are carried on there
	 */
	protected ServiceDeploymentModule sdm;

	/** The number of replicas necessary */
	protected int numReplicas;

	/**
	 * The requirements if the deployment is dynamic.
	 * Value(s) of the requirements for the service, different for each replica
	 */
	protected String reqs;

	/** The frequency of refreshing the neighboring managers */
	protected int updateFrequency;
	/** The counter for refreshing the neighboring managers */
	protected int updateCounter = 0;

	/** General maximum score for warnings */
	protected int generalMaxScore;
	/** General storing time for warnings */
	protected int genWarningStoreTime;
	/**
	 * General grace period time for warnings.
	 * Default grace time after each load control operation
	 */
	protected int genWarningGraceTime;
	/**
	 * Indicates if the service specification contains specific parameters
	 * regarding the load management
	 */
	protected boolean hasSpecificParams = false;
	/**
	 * Indicates if the manager should use the user given parameters for the
	 * service for taking decisions about its replication
	 */
	protected boolean dynamicCreation = false;

	/**
	 * Service specific maximum score for warnings.
	 * The score (absolute value) that will trigger an immediate action for the service
	 */
	protected int serviceMaxScore;
	/** Service specific storing time for warnings */
	protected int servWarningStoreTime;
	/**
	 * Service specific grace period time for warnings.
	 * Grace time after load control operation for service
	 */
	protected int servWarningGraceTime;

	/** The local warning list to manage the incomming warning messages */
	protected List<LoadWarning> warnings = new Vector<LoadWarning>();
	/**
	 * Sum of the weights of all service specific warnings currently maintained
	 * by the manager
	 * Service warn level (add or subtract)
	 */
	protected int servWarnLevel = 0;
	/**
	 * Sum of the weights of all environment specific warnings currently
	 * maintained by the manager
	 * Network load level (add or subtract)
	 */
	protected int envWarnLevel = 0;
	/** Simulation time of the last action taken to manage the load */
	protected long lastAction = 0;

	/**
	 * Constructor for a new manager, if there are no prev. replica nodes
	 * If s is null, it is looked up in SDM.
	 * 
	 * @param s
	 *            The service specification
	 * @param id
	 *            The serviceId
	 * @param sdmod
	 *            The service deployment module
	 * @param replican
	 *            The number of this replica
	 */
	public ServiceManager(ServiceSpecification s, CoDeSId id,
			ServiceDeploymentModule sdmod, int replican) {

		// A null id is fatal here and ends the whole process, unlike the other constructor, which
		// only returns.
		if (id == null) {

			System.out
					.println("Tried to create manager for a service with null id");
			System.exit(-1);
		}

		sdm = sdmod;
		replica = replican;
		updateFrequency = sdm.getUpdateFrequency();

		generalMaxScore = sdm.getMaxScore();
		genWarningStoreTime = sdm.getWarningStoreTime();
		genWarningGraceTime = sdm.getWarningGraceTime();
		dynamicCreation = sdm.isDynamicCreation();

		if (s == null) {
			spec = sdm.getSpec(id);
			if (spec == null) {
				System.out.println("Spec is null for service "
						+ id.idToString());
				// Returning leaves serviceId null and nothing deployed; the manager exists but is
				// unusable.
				return;
			}
		} else {
			spec = s;
		}
		serviceId = id;

		// Determine the needed number of replicas
		numReplicas = decideNumReplicas();

		// start services - send explicit requests for discovery
		deployReplicas(numReplicas);
	}

	/**
	 * Constructor for a new manager, if there are some replica nodes
	 * which are used first.
	 * If s is null, it is looked up in SDM.
	 * 
	 * @param s
	 *            The service specification
	 * @param id
	 *            The serviceId
	 * @param sdmod
	 *            The service deployment module
	 * @param replican
	 *            The number of this replica
	 * @param reps
	 *            Known replica locations to start first
	 */
	public ServiceManager(ServiceSpecification s, CoDeSId id,
			ServiceDeploymentModule sdmod, int replican,
			List<CoDeSNodeHandle> reps) {

		if (id == null) {
			System.out
					.println("Tried to create manager for a service with null id");
			// Returning leaves sdm and spec unset, so later calls on this manager fail.
			return;
		}

		sdm = sdmod;
		replica = replican;
		updateFrequency = sdm.getUpdateFrequency();

		generalMaxScore = sdm.getMaxScore();
		genWarningStoreTime = sdm.getWarningStoreTime();
		genWarningGraceTime = sdm.getWarningGraceTime();
		dynamicCreation = sdm.isDynamicCreation();

		if (s == null) {

			spec = sdm.getSpec(id);
			if (spec == null) {
				System.out
						.println("Tried to create manager for a service with null spec");
				return;
			}
		} else {
			spec = s;
		}
		serviceId = id;

		numReplicas = decideNumReplicas();

		// Known locations are used first, up to the target, and discovery only covers the
		// remainder.
		// Start any existing replicas
		for (int i = 0; i < reps.size() && replicas.size() < numReplicas; i++) {
			startReplica(reps.get(i));
		}

		// start services - send explicit requests for discovery
		deployReplicas(numReplicas - replicas.size());
	}

	/**
	 * Compiles the requirements string
	 * Check whether the requirements of the service are specific, or generic.
	 * If generic, a random range is chosen for them.
	 * 
	 * @param reqr
	 *            The original requirements string
	 * @return The changed requirements string
	 */
	protected String getRequirements(String reqr) {

		if (reqr == null) {
			// create random requirements to enable some distribution
			Properties prop = PropertiesReader
					.getProperties("configTest.properties");
			// The property must be present and numeric, or valueOf throws.
			double selectivity = Double.valueOf(prop.getProperty("selectivity"));

			// first create the requirements we know
			double d = RandomNumber.nextDouble();
			// Builds a random range of width selectivity, e.g. d=0.3 and selectivity=0.2 give
			// "0.3:0.5:".
			reqs = d + ":" + (d + selectivity) + ":";
		} else {
			reqs = reqr;
		}

		// initialize service specific parameters
		hasSpecificParams = false;

		// TODO: get service specific behavior

		// overwrite with general ones if none is given
		if (!hasSpecificParams) {
			// Without service specific values, the general limits from the module apply.
			// loadWarning divides by serviceMaxScore, so these values must be set before any
			// warning arrives; getRequirements runs during deployReplicas in the constructor.
			serviceMaxScore = generalMaxScore;
			servWarningStoreTime = genWarningStoreTime;
			servWarningGraceTime = genWarningGraceTime;
		}

		return reqs;
	}

	/**
	 * Decides how many replicas we need
	 * If dynamic, ignores spec, otherwise, it uses spec to check whether more or
	 * less services needed.
	 * 
	 * @return The number of replicas
	 */
	protected int decideNumReplicas() {

		if (!dynamicCreation) {

			// there is a spec with an invariant number of replicas
			// Splits the total over all managers and gives the remainder to the lowest replica
			// numbers, e.g. 7 replicas over 3 managers give 3, 2 and 2 to replicas 0, 1 and 2.
			int totalreps = Integer.valueOf(spec.getManagerSpec());
			int reps = totalreps / sdm.getNumManagers();
			int diff = totalreps % sdm.getNumManagers();

			if (diff > replica)
				reps++;
			return reps;
		} else {
			// In dynamic mode the count comes from takeAction, so it is kept but never allowed below
			// 1.
			// In dynamic mode the current count is kept, with at least one replica.
			if (numReplicas < 1)
				return 1;
			else
				return numReplicas;
		}

	}

	/**
	 * One of the discovery callback methods. It deploys the specified number of
	 * replicas if there are enough discovered nodes
	 * Query must be calculated once for all replicas.
	 * 
	 * @param query
	 *            The actual query answer
	 */
	protected void startService(RDQuery query) {

		List<ResourceHandle> l = query.getResults().getNodes();

		// Stops once the target is reached, even if more nodes were discovered.
		for (int i = 0; i < l.size() && replicas.size() < numReplicas; i++) {
			startReplica(l.get(i).getNodeHandle());
		}
	}

	/**
	 * Starts a service execution at the specified node
	 * 
	 * @param nh
	 *            The handle of the node to start the execution at
	 */
	protected synchronized void startReplica(CoDeSNodeHandle nh) {

		// Skips nodes that already hold a replica, so repeated discovery results never start
		// duplicates.
		if (!replicas.contains(nh)) {

			ServiceHandle h = new ServiceHandle();
			h.setServiceId(serviceId);
			h.setNodeHandle(nh);

			// The node is added before the start request, so a repeated call while the start is
			// pending sees it as present.
			// The node is added before execution starts, so replicas counts it even if the start
			// later fails; checkReplicas removes it in that case.
			replicas.add(nh);

			sdm.startServiceExecution(spec.getExecSpec(), h, this, replica);
		}
	}

	/**
	 * Returns the replica locations
	 * 
	 * @return The list of replica locations
	 */
	public synchronized List<CoDeSNodeHandle> getLocations() {

		// Asking for locations of an undeployed service triggers deployment; the returned list may
		// still be empty until discovery answers.
		if (replicas != null && replicas.size() > 0)
			return replicas;

		// the service has not been deployed.. deploy it
		deployReplicas(numReplicas);

		return replicas;
	}

	/**
	 * Returns the number of replicas
	 * 
	 * @return The number
	 */
	public synchronized int countReplicas() {
		if (replicas != null)
			return replicas.size();
		else
			return 0;
	}

	/**
	 * Called to start up to the necessary number of service replicas. Could be
	 * called at initialization and from the periodical manager update. Starts
	 * services at the cached requesters of the service.
	 * 
	 * @param num
	 *            The number necessary for starting
	 */
	protected void deployReplicas(int num) {

		List<CoDeSNodeHandle> l = sdm.serviceRequesters(serviceId);

		if (l != null) {

			synchronized (l) {
				// Cached requesters are used first; the outer loop is bounded by numReplicas
				// rather than by num.
				while (!l.isEmpty() && replicas.size() < numReplicas) {
					startReplica(l.get(0));
					l.remove(0);
				}
			}
			// The whole cache is cleared, including requesters that were not used.
			sdm.clearServiceRequests(serviceId);

		}

		// send explicit requests for discovery
		// Results arrive asynchronously; startService caps them at numReplicas, so extra nodes are
		// ignored.
		sdm.getResources(getRequirements(spec.getRequirements()),
				numResources(num), new Continuation<RDQuery, Exception>() {
					public void receiveResult(RDQuery query) {
						startService(query);
					}

					public void receiveException(Exception result) {
						result.printStackTrace();
					}
				});
	}

	/**
	 * Called by the ServiceDeploymentModule when a replica has stopped its
	 * execution
	 * 
	 * @param h
	 *            The handle of the replica that is stopped
	 */
	public synchronized void replicaStopped(CoDeSNodeHandle h) {
		replicas.remove(h);

		// reschedule if needed
		if (replicas.size() < numReplicas) {
			deployReplicas(numReplicas - replicas.size());
		}
	}

	/**
	 * Periodically called to perform the maintenance tasks.
	 * Check if the responsibility for service requested is mine and possibly migrate.
	 * Check replicas, reconfigure numReplicas, and check validity of requirements.
	 * Expire old load warnings.
	 */
	public synchronized void periodicalTasks() {

		// integrate number changes and requester cache
		numReplicas = decideNumReplicas();

		// check that we have the correct manager id
		if (!sdm.isResponsible(serviceId, replica)) {
			// we are not responsible... migrate
			migrate();
		}

		// check the replicas execution
		checkReplicas();

		// The gap is recomputed after checkReplicas has dropped failed replicas.
		if (replicas.size() < numReplicas) {
			// start more
			deployReplicas(numReplicas - replicas.size());
		} else if (replicas.size() > numReplicas) {
			// stop some
			stopReplicas(replicas.size() - numReplicas);
		}

		// check if it is time to refresh neighbors
		checkNextManager();

		// send status to the backup manager
		sdm.sendBackupInfo(new BackupManagerInfo(spec, serviceId, replicas,
				reqs, replica));

		synchronized (warnings) {
			// integrate the warning level; type 0 is service, 1 is environment
			LoadWarning warn;
			long time = 0;
			// Expired warnings are removed and their scores subtracted, so the levels always match
			// the stored list. The index is stepped back after each removal so the next element is
			// not skipped.
			for (int i = 0; i < warnings.size(); i++) {
				warn = warnings.get(i);
				switch (warn.getType()) {
				case 0:
					time = servWarningStoreTime;
					if (warn.getTime() + time < sdm.getCurrentTime()) {
						warnings.remove(warn);
						servWarnLevel -= warn.getScore();
						i--;
					}
					break;
				case 1:
					// Environment warnings expire after the general store time; service warnings
					// use the service specific one.
					time = genWarningStoreTime;
					if (warn.getTime() + time < sdm.getCurrentTime()) {
						warnings.remove(warn);
						envWarnLevel -= warn.getScore();
						i--;
					}
					break;
				}
			}
		}
	}

	/**
	 * Performs the check for the time for refreshing the neighboring managers
	 */
	protected void checkNextManager() {

		updateCounter++;

		// Refreshes after updateFrequency + 1 calls, since the counter must exceed the frequency.
		if (updateCounter > updateFrequency) {
			updateCounter = 0;

			sdm.refreshManager(serviceId, replica);
		}
	}

	/**
	 * Checks the replica execution of the managed service
	 */
	protected void checkReplicas() {

		// check for replica execution

		for (int i = 0; i < replicas.size(); i++) {

			// The index is stepped back after each removal so the next replica is still checked.
			if (!sdm.checkExecution(serviceId, replicas.get(i), replica)) {
				replicas.remove(i);
				i--;
			}
		}
	}

	/**
	 * Called when it is detected from the ServiceDeployment module that this
	 * manager has to migrate to another node
	 */
	protected void migrate() {

		sdm.migrate(this);
	}

	/**
	 * Called when the manager has to immigrate to a new node
	 * Restart the service execution on all known replicas
	 */
	public void immigrate() {

		// restart services
		// Replicas are started again without the contains check, since the nodes are already
		// listed.
		for (int i = 0; i < replicas.size(); i++) {
			ServiceHandle h = new ServiceHandle();
			h.setServiceId(serviceId);
			h.setNodeHandle(replicas.get(i));

			sdm.startServiceExecution(spec.getExecSpec(), h, this, replica);
		}
	}

	/**
	 * Called when another manager has immigrated to this node
	 * 
	 * @param handle
	 *            The the list of the n replicas (n=supported partial
	 *            movements/migrations)
	 */
	public void partialMigration(List<CoDeSNodeHandle> handle) {

		// start more replicas because the manager moved to another node
		for (int i = 0; i < handle.size() && replicas.size() < numReplicas; i++) {
			startReplica(handle.get(i));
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
	 * A way to restore a replica from a manager failure
	 * Add a replica executing the service.
	 * Only in replica-replica communication.
	 * 
	 * @param h
	 *            The handle of the replica
	 * @return A boolean value showing if the replica was added
	 */
	public synchronized boolean addReplica(CoDeSNodeHandle h) {

		// Only adds while below the target; returns true whether the handle was added now or was
		// already present.
		if (!replicas.contains(h) && replicas.size() < numReplicas) {
			replicas.add(h);
		}

		return replicas.contains(h);
	}

	/**
	 * Stop a number of replicas, selecting them randomly.
	 * @param num
	 */
	protected void stopReplicas(int num) {

		int rep;
		ServiceHandle h;

		while (num > 0) {
			// Always keeps at least one replica, even when more stops were asked for.
			if (replicas.size() > 1) {
				rep = RandomNumber.nextInt(replicas.size());
				h = new ServiceHandle();
				h.setServiceId(serviceId);
				h.setNodeHandle(replicas.get(rep));
				sdm.stopExecution(h, replica);
				replicas.remove(rep);
				num--;
			} else {
				return;
			}
		}
	}

	/**
	 * For a starting number it returns a number of resources that is expected
	 * to be enough for not having connectivity problems on the overlay in the
	 * real system
	 * Double the number of resources queries, to have more CERTs to be able to discriminate
	 * 
	 * @param num
	 *            The number of replicas to start
	 * @return The number of resources to request
	 */
	protected int numResources(int num) {

		// Asks for extra resources, e.g. 3 replicas request 8 nodes.
		//TODO: see this? Is the plus 2 really needed?
		return (num * 2) + 2;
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
	public synchronized void loadWarning(int serviceLoadScore, int envLoadScore) {

		synchronized (warnings) {
			LoadWarning lw;

			// Warnings within the grace period after the last action are dropped, not stored.
			// Is warning grace time over?
			if (sdm.getCurrentTime() - lastAction >= servWarningGraceTime) {
				if (serviceLoadScore != 0) {
					// New warning of own load
					lw = new LoadWarning();
					lw.setScore(serviceLoadScore);
					lw.setType(0);
					lw.setTime(sdm.getCurrentTime());
					warnings.add(lw);

					// add to the service warning level
					servWarnLevel += serviceLoadScore;
					// Is this proof enough for service being understaffed (or vice versa)?
					if (Math.abs(servWarnLevel) > serviceMaxScore) {
						// The integer quotient gives the sign and size of the change, e.g. level
						// 25 with maximum 10 gives +2 and -25 gives -2.
						this.takeAction(servWarnLevel / serviceMaxScore);
					}
				}
			}

			// Is warning grace time over?
			if (sdm.getCurrentTime() - lastAction >= genWarningGraceTime) {
				if (envLoadScore != 0) {
					// New warning of external network load (CPU, bandwidth...?)
					lw = new LoadWarning();
					lw.setScore(envLoadScore);
					lw.setType(1);
					lw.setTime(sdm.getCurrentTime());
					warnings.add(lw);

					// add to the general warning level
					envWarnLevel += envLoadScore;
					// Enough proof that we're maybe overgoing?
					if (Math.abs(envWarnLevel) > generalMaxScore) {
						this.takeAction(envWarnLevel / generalMaxScore);
					}
				}
			}
		}
	}

	/**
	 * Called when the total warning level of the service has hit the threshold.
	 * Starts or stops the necessary number of replicas.
	 * Reprimand or reward service for it's poor or great performance
	 * @param signum Positive means more replicas are needed, negative means too many replicas for no need
	 */
	protected synchronized void takeAction(int signum) {

		// take action based on dynamic creation flag
		// Warnings are only counted; with dynamicCreation off, levels keep building and no
		// change follows.
		if (dynamicCreation) {

			System.out.println("Taking action " + signum);

			// The new count is floored at one before replicas are started or stopped.
			numReplicas += signum;
			if (numReplicas < 1)
				numReplicas = 1;

			if (signum > 0) {
				deployReplicas(signum);
			} else {
				stopReplicas(-signum);
			}

			// clear the warnings
			// Clearing the queue and levels after an action stops the same evidence from
			// triggering again.
			this.warnings.clear();
			servWarnLevel = 0;
			envWarnLevel = 0;
			lastAction = sdm.getCurrentTime();
		}
	}

	/**
	 * @return the service specification
	 */
	public ServiceSpecification getSpec() {
		return spec;
	}
}
