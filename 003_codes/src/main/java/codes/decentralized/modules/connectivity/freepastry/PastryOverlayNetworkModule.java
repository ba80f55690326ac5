package codes.decentralized.modules.connectivity.freepastry;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.decentralized.CoDeS;
import codes.decentralized.CoDeSComponent;
import codes.decentralized.modules.collective.PersistentStorageModule;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequest;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequestResponse;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDQuery;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDResponse;
import codes.decentralized.modules.collective.servicedeployment.messages.GetLocationsMessage;
import codes.decentralized.modules.collective.servicedeployment.messages.LocationsResponseMessage;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.fabric.LocalExecutionModule;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.decentralized.test.local.TestDataControl;
import codes.message.CoDeSMessage;
import codes.random.RandomNumber;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rice.environment.Environment;
import rice.p2p.commonapi.Application;
import rice.p2p.commonapi.Endpoint;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.Message;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.commonapi.NodeHandleSet;
import rice.p2p.commonapi.RouteMessage;
import rice.p2p.commonapi.rawserialization.RawMessage;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;
import rice.pastry.commonapi.PastryIdFactory;
import rice.pastry.direct.DirectNodeHandle;
import rice.pastry.direct.DirectPastryNodeFactory;
import rice.pastry.direct.EuclideanNetwork;
import rice.pastry.direct.NetworkSimulator;
import rice.pastry.socket.SocketPastryNodeFactory;
import rice.pastry.standard.RandomNodeIdFactory;

/**
 * CoDeS module to communicate between nodes, whether real of simulated
 * Nodes send messages to any destiny through the instance of this class because it's a single entry point to the overlay network.
 * And deliver messages to all other modules that can accept any kind of message defined in package "codes.message" and it's subpackages.
 * This implementation uses the FreePastry API (http://www.freepastry.org/)
 * This class should be created only with the static method {@link #initializeOverlay(int, boolean, CoDeS)} that will take care of
 * creating the environment and the factories needed by the node.
 * 
 *
 */
public class PastryOverlayNetworkModule implements Application,CoDeSComponent, OverlayNetworkModule {

	/**
	 * Node Factory for real nodes
	 */
	protected static PastryNodeFactory staticFactory;
	/**
	 * Node ID Factory for random IDs
	 */
	protected static NodeIdFactory nidFactory;
	/**
	 * bare IDs factory
	 */
	protected static PastryIdFactory idFactory;
	/**
	 * Simulator for simulation
	 */
	protected static NetworkSimulator<DirectNodeHandle, RawMessage> simulator;
	/**
	 * Pastry EndPoint
	 */
	protected Endpoint endpoint;
	/**
	 * Pastry Node for internal use
	 */
	protected PastryNode node;
	/**
	 * Bootstrap address
	 */
	protected InetSocketAddress bootaddress;
	/**
	 * id space of the overlay
	 */
	protected BigInteger idspace;
	/**
	 * number of replicas
	 */
	protected int numReplicas;
	/**
	 * Vector of DistanceIds between the IDs in a ring structure using {@link #numReplicas} participants
	 */
	protected List<Id.Distance> increments; 
	
	/**
	 * Message counting information
	 */
	protected long msgCount = 0;
	
	/**
	 * Message type and count
	 */
	protected ConcurrentHashMap<String, Long> msgType = new ConcurrentHashMap<String, Long>();
	
	protected boolean minute = false;
	
	/**
	 * Environment for the Overlay
	 */
	protected static Environment env;
	
	/**
	 * Handle of current Node
	 */
	PastryNodeHandle handle;
	
	/**
	 * List of modules that can accept messages of specific types
	 */
	List <CoDeSComponent> components = new Vector<CoDeSComponent>();
	
	/**
	 * Reference to the codes module
	 */
	CoDeS codes;

	protected boolean isSimulation;
	
	/**
	 * Used static creator for this instance
	 * @param bindport port to listen for requests
	 * @param simulation indicates if this instance is the main simulation node (WARNING: checks only if field nidFactory is null. If true the boot address should be null) 
	 * @param codes CoDeS module to use as entry point of messages (WARNING: needed only if there is a place for a simulation node and it's the main node otherwise it's reference will be null)
	 * @return newly created PastryOverlayNetworkModule
	 * @throws Exception environment creation error, boot error...
	 */
	public static PastryOverlayNetworkModule initializeOverlay(int bindport, boolean simulation, CoDeS codes) throws Exception {
		PastryOverlayNetworkModule om = null; // This will be the result
		
		try {
	    	InetSocketAddress bootaddress = null;
			
			// Create a new Environment
			// If this node is the first to be initialized and it's a simulation
			if (simulation && nidFactory == null) {
				env = Environment.directEnvironment();
		        // setup the node id and port lookup service
		        simulator = new EuclideanNetwork(env);
		        // setup a randomized nodeIdFactory
		        nidFactory = new RandomNodeIdFactory(env);
		        staticFactory = new DirectPastryNodeFactory(nidFactory, simulator, env);
			} else
				if(!simulation) {
					// setup the boot address
					bootaddress = CoDeS.getBootAddress();
					// Real nodes create the socket environment only once and share it across every
					// instance in this JVM.
					if (env == null){
					      env = new Environment();
					      
					      // disable the UPnP setting (in case you are testing this on a NATted LAN)
					      env.getParameters().setString("nat_search_policy","never");	
					}
				}

		    // The bare Id factory is shared and built from whichever environment exists first. The
		    // constructor needs it to compute replica offsets.
		    if (idFactory == null) {
			    // Create Bare ID factory
			    idFactory = new PastryIdFactory(env);
		    }
		    
		    // Create a new instance
			om = new PastryOverlayNetworkModule(bindport, bootaddress, env, simulation, codes);
						
		} catch (Exception e) {
			// The stack trace is printed and the exception is rethrown, so the caller still sees
			// the failure.
			e.printStackTrace();
			throw e;
		}
		
		return om;
	}
	
	/**
	 * Creates an OverlayNetworkModule without booting, therefore unable to send messages (can only receive them)
	 * @param bindport real port for this node
	 * @param bootaddress address for the boot node. Null if main or the overlay is simulated
	 * @param env environment to create nodes
	 * @param simulation indicates if this node is simulation or not
	 * @param codes codes bootstrapping node used for simulation
	 * @throws Exception if any creation error happens
	 */
	public PastryOverlayNetworkModule(int bindport, InetSocketAddress bootaddress, Environment env, boolean simulation, CoDeS codes) throws Exception{
		isSimulation = simulation;		
		this.codes = codes;
		
		// setup the node id
	    nidFactory = new RandomNodeIdFactory(env);

	    // construct the PastryNodeFactory
	    PastryNodeFactory factory = null;
	    if(isSimulation) {
	    	factory = staticFactory;
	    } else {
	    	factory = new SocketPastryNodeFactory(nidFactory, bindport, env);
	    }
	    
	    this.bootaddress = bootaddress;
	    
	    // This only runs when the argument is null, so the static env is only ever overwritten
	    // with null.
	    if (env == null){
	    	PastryOverlayNetworkModule.env = env;
	    }
	    
	    // construct a node
	    node = factory.newNode();
	    
	    Properties prop = PropertiesReader.getProperties("configONM.properties");
	    int bits = Integer.valueOf(prop.getProperty("idbits"));
	    numReplicas = Integer.valueOf(prop.getProperty("numReplicas"));
	    
	    // The count is read a second time as a BigInteger so it can divide idspace. A missing or
	    // non-numeric property fails here or on the line above.
	    BigInteger numReps = new BigInteger(prop.getProperty("numReplicas"));
	    // setup the ID Space and the distances among replicas
	    idspace = (new BigInteger(String.valueOf(2))).pow(bits);
	    // to increment replicas
	    increments = new Vector<Id.Distance>();
	    // A zero Id is used as the origin. Its distance to itself is the offset for replica 0, so
	    // replica 0 is always the original id.
	    Id zeroid = idFactory.buildId(new BigInteger("0").toByteArray()); 
	    increments.add(zeroid.distanceFromId(zeroid));
	    // Builds one distance per replica, evenly spaced around the ring. For example, with
	    // idbits=4 (idspace 16) and numReplicas=4, replica i sits at i*4: offsets 0, 4, 8, 12.
	    // Integer division rounds down, so with 3 replicas in 16 the offsets are 0, 5, 10.
	    for (int i = 1; i < numReplicas; i++) {
	    	// Increment the given ID by (i * (1 / numReplicas)) * idspace
			BigInteger bi = (idspace.divide(numReps)).multiply(new BigInteger(String.valueOf(i))).mod(idspace);
			Id incid = idFactory.buildIdFromToString(bi.toString(16));
			
			// It has to be returned a positive distance
			if(zeroid.clockwise(incid)) {
				increments.add(zeroid.distanceFromId(incid));
			} else {
				increments.add(zeroid.longDistanceFromId(incid));
			}
		}	    
	}
	
	/**
	 * Initialize the node and boot it using the current bootaddress
	 * @return Handle once the node is booted correctly
	 * @throws Exception If any problem occurs during the boot
	 */
	public PastryNodeHandle boot () throws Exception {
		// construct a new benchmark application
	    endpoint = node.buildEndpoint(this, "myinstance");
	    
	    // now we can receive messages
	    endpoint.register();
	    
	    if(isSimulation) {
	    	// In simulation the boot handle comes from the CoDeS module, so codes must be non-null
	    	// here. A null handle starts a new ring.
	    	PastryNodeHandle bootNode = (PastryNodeHandle) codes.getBootHandle();
	    	if (bootNode != null) {
	    		node.boot(bootNode.getNh());
	    	} else {
	    		node.boot(null);
	    	}
	    } else {
		    // boot the node
		    node.boot(bootaddress);
	    }
	    
	    // the node may require sending several messages to fully boot into the ring
	    synchronized(node) {
	      // Wait in 500 ms steps until the node joins or reports failure. Without this wait, sends
	      // could happen before the node is in the ring.
	      while(!node.isReady() && !node.joinFailed()) {
	        // delay so we don't busy-wait
	        node.wait(500);
	        
	        // abort if can't join
	        if (node.joinFailed()) {	          
	          throw new IOException("Could not join the FreePastry ring.  Reason:"+node.joinFailedReason()); 
	        }
	      }       
	    }
	    
	    System.out.println("Finished booting new node "+node);
	    
	    // The handle can only be taken after booting. The simulated and socket nodes expose their
	    // local handle through different methods.
	    setHandle();
	    
	    return handle;
	    
	}
	
	/**
	 * Boots the node to the given address and sets up the handle in this node
	 * @param ba bootstrap address
	 * @return Handle once the node is booted correctly
	 * @throws Exception If any problem occurs during the boot
	 */
	public PastryNodeHandle boot (InetSocketAddress ba) throws Exception {
		bootaddress = ba;
		return boot();			
	}
	
	protected void setHandle() {
		if(isSimulation) {
			handle = new PastryNodeHandle(node.getLocalHandle());
		} else {
			handle = new PastryNodeHandle(node.getLocalNodeHandle());
		}
	}
	
	/**
	 * Send msg to the endpoint represented by Id <br> setting it's destiny to deliver the result of this action to the original destiny modules in nodes.
	 * @param destiny Id which represents the remote destiny of the message
	 * @param message message to any destiny! make sure it's serializable and registered
	 * @see OverlayNetworkModule#send(CoDeSId, CoDeSMessage)
	 */	
	public void send(CoDeSId id, CoDeSMessage message) {
		// The handle is built lazily, so a send made before boot still stamps a source.
		if(handle == null) setHandle();
		
		message.setSource(handle);
		
		// A destiny that is already set is kept. This lets replica sends record the original id
		// rather than the shifted one.
		if(message.getDestiny() == null)
			message.setDestiny(id);
		
		// Ids that are not PastryId are silently dropped.
		if (id instanceof PastryId) {
			endpoint.route(((PastryId)id).getId(), new PastryMessage(message), null);
		}
	}
	
	/**
	 * Send msg to the node represented by handle <br> setting it's destiny to deliver the result of this action to the original destiny modules in nodes.
	 * @param destiny CoDeSNodeHandle which represents the remote destiny of the message
	 * @param message message to any destiny! make sure it's serializable and registered
	 * @see OverlayNetworkModule#send(CoDeSNodeHandle, CoDeSMessage)
	 */
	public void send(CoDeSNodeHandle nh, CoDeSMessage message) {
		if(handle == null) setHandle();
		
		message.setSource(handle);
		
		if(message.getDestiny() == null)
			message.setDestiny(nh.getId());
				
		// A null key with a hint handle routes the message directly to that node.
		endpoint.route(null, new PastryMessage(message), ((PastryNodeHandle)nh).getNh());
	}
	
	/**
	 * Send msg to the endpoint represented by Id and address represented by NodeHandle <br> setting it's destiny to deliver the result of this action to the original destiny modules in nodes.
	 * @param destiny Id which represents the remote destiny of the message
	 * @param handle NodeHandle which represents the remote Address of the destiny
	 * @param message message to any destiny! make sure it's serializable and registered
	 * @see OverlayNetworkModule#send(CoDeSId, CoDeSNodeHandle, CoDeSMessage)
	 */	
	public void send(CoDeSId id, CoDeSNodeHandle nh, CoDeSMessage message) {
		if(handle == null) setHandle();
		
		message.setSource(handle);
		
		if(message.getDestiny() == null)
			message.setDestiny(id);
		
		if (id instanceof PastryId) {
			if (nh != null) {
				endpoint.route(((PastryId)id).getId(), new PastryMessage(message), ((PastryNodeHandle)nh).getNh());
			} else {
				endpoint.route(((PastryId)id).getId(), new PastryMessage(message), null);
			}
		}
	}
	
	/**
	 * Send msg to the endpoint represented by Id's replica<br> setting it's destiny to deliver the result (destiny) of this action to the original destiny modules in nodes. 
	 * @see OverlayNetworkModule#send(CoDeSId, CoDeSMessage, int)
	 */	
	public void send(CoDeSId id, CoDeSMessage message, int numReplica) {
		if (id instanceof PastryId) {
			CoDeSId idtosend = getReplicaId(id, numReplica);
			
			if(message.getDestiny() == null)
				message.setDestiny(id);
			// -1 means unset. Only the first replica number given is recorded, so a forwarded
			// message keeps its original replica.
			if(message.getNumReplica() == -1)
				message.setNumReplica(numReplica);
			
			send(idtosend, message);
		}
		
	}
	
	/**
	 * Send msg to the endpoint represented by Id's replica and address represented by NodeHandle <br> setting it's destiny to deliver the result of this action to the original destiny modules in nodes.
	 * @param destiny Id which represents the remote destiny of the message
	 * @param handle NodeHandle which represents the remote Address of the destiny
	 * @param message message to any destiny! make sure it's serializable and registered
	 * @param numReplica Replica of the ID which is desired to send the message
	 * @see OverlayNetworkModule#send(CoDeSId, CoDeSNodeHandle, CoDeSMessage, int)
	 */	
	public void send(CoDeSId id, CoDeSNodeHandle nh, CoDeSMessage message, int numReplica) {
		if (id instanceof PastryId) {
			CoDeSId idtosend = getReplicaId(id, numReplica);
			
			if(message.getDestiny() == null)
				message.setDestiny(id);
			if(message.getNumReplica() == -1)
				message.setNumReplica(numReplica);
			
			send(idtosend, nh, message);
		}			
	}

	/**
	 * Send msg to all replicas of destiny represented by Id <br> setting it's destiny to deliver the result of this action to the original destiny modules in nodes.
	 * @param destiny Id which represents the remote destiny of the message
	 * @param message message to any destiny! make sure it's serializable and registered
	 * @see OverlayNetworkModule#sendToAllReplicas(CoDeSId, CoDeSMessage)
	 */
	public void sendToAllReplicas(CoDeSId id, CoDeSMessage message) {
		for (int i=0; i<numReplicas; i++) {
			// Each replica gets its own clone, because send mutates the destiny and replica
			// fields.
			send(id, message.clone(), i);
		}
	}
	
	/**
	 * Invokes {@link #send(CoDeSId, CoDeSNodeHandle, CoDeSMessage, int)} for all replicas of Id to each corresponding node
	 * @param destiny Id which represents the remote destiny of the message
	 * @param handle NodeHandle which represents the remote Address of the destiny
	 * @param message message to any destiny! make sure it's serializable and registered
	 * @see OverlayNetworkModule#sendToAllReplicas(CoDeSId, List, CoDeSMessage, int)
	 */
	public void sendToAllReplicas(CoDeSId id, List <CoDeSNodeHandle> nh, CoDeSMessage message, int numReplica) {
		for (int i=0; i<numReplicas; i++) {
			// nh must hold at least numReplicas handles. The numReplica argument is ignored and
			// every replica is sent.
			send(id, nh.get(i), message.clone(), i);
		}
	}
	
	
	public void sendToAnyReplica(CoDeSId id, CoDeSMessage message) {
		// Calculate a random replica
		int numReplica = RandomNumber.nextInt(numReplicas);		
		send(id, message, numReplica);
	}
	
	public void sendToNearestReplica(CoDeSId id, CoDeSMessage message) {
		if (id instanceof PastryId) {
			Id.Distance distance = null;
			int nearest = 0;
			
			// Compares each replica id's distance to this node's id and keeps the smallest. Ties
			// keep the lower index.
			for(int i = 0; i < numReplicas; i++) {
				PastryId dest = (PastryId) getReplicaId(id, i);
				Id.Distance aux = dest.getId().distanceFromId(node.getId());
				if(i == 0) {
					distance = aux;
				} else {
					// if it is nearer than previous
					if(aux.compareTo(distance) < 0) {
						distance = aux;
						nearest = i;
					}
				}
			}
			send(id, message, nearest);
		}
		
		
	}
	
	
	/**
	 * Creates information for the replica request
	 * @param id original id
	 * @param num number of replica required
	 * @return new PastryId as replica of the original one
	 */
	protected CoDeSId getReplicaId(CoDeSId id, int num) {
		// Add value to the defaultId
		rice.p2p.commonapi.Id defid = ((PastryId) id).getId().addToId(increments.get(num));
		
		return new PastryId(defid);
	}
	
	
	/**
	 * Delivery of a Pastry Message encapsulating a CoDeSMessage for the destiny specified in handle
	 * @see rice.p2p.commonapi.Application#deliver(rice.p2p.commonapi.Id, rice.p2p.commonapi.Message)
	 * @see OverlayNetworkModule#deliver(CoDeSId, CoDeSMessage)
	 * @see PastryMessage
	 */
	public void deliver(Id id, Message message) {
    	// Get the encapsulated message
		CoDeSMessage msg = ((PastryMessage) message).getMsg();
		
		// Count only messages coming from other nodes
		if(msg.getSource() != null && (!msg.getSource().equals(handle))) {
			checkMessage(msg);
		}
				
		// Dispatch to the component the message is addressed to
		components.get(msg.getComponent()).deliver(new PastryId(id), msg);			
	}

	/**
	 * Forward of a Pastry Message encapsulating a CoDeSMessage for the intermediate node addressed by handle ({@link #update(NodeHandle, boolean)})
	 * @see rice.p2p.commonapi.Application#forward(rice.p2p.commonapi.RouteMessage)
	 * @see OverlayNetworkModule#forward(CoDeSId, CoDeSMessage)
	 */
	public boolean forward(RouteMessage message) {
		if(handle == null) setHandle();
		
		try {
			CoDeSMessage msg = ((PastryMessage) message.getMessage(endpoint.getDeserializer())).getMsg();
			
			// Only messages passing through on their way to another destination are counted.
			// Returning true always lets routing continue.
			if(msg.getDestiny() == null || (!msg.getDestiny().equals(handle.getId()))) {
				checkMessage(msg);
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Often called during overlay maintenance when this node does not longer have the leaf set as it's initial state.
	 * At the moment it has no functionality
	 * @see rice.p2p.commonapi.Application#update(rice.p2p.commonapi.NodeHandle, boolean)
	 */
	public void update(NodeHandle handle, boolean bool) {
		// ignore
	}
	
	/**
	 * Returns a set of neighbors ordered by proximity
	 * @param n maximum size of the list of handles
	 * @return List of CoDeSNodeHandle following to the given maxRank
	 * @see OverlayNetworkModule#getNeighbors(int)
	 */
	public List<CoDeSNodeHandle> getNeighbors(int n){
		Vector<CoDeSNodeHandle> nodes = new Vector<CoDeSNodeHandle>();
		NodeHandleSet nhs = endpoint.neighborSet(n);
		
		for(int i = 0; i<nhs.size(); i++){
			nodes.add(new PastryNodeHandle(nhs.getHandle(i)));		
		}
		
		return nodes;
	}
	
	/**
	 * Returns a set of handles for the given CoDeSId on His replica
	 * @param n tells the amount of replicas to look for
	 * @param id of the requested node
	 * @param replica to look for
	 * @return List of CoDeSNodeHandle
	 * @see OverlayNetworkModule#getNeighbors(int, CoDeSId, int)
	 */
	public List<CoDeSNodeHandle> getNeighbors(int n, CoDeSId id, int replica){		
		Vector<CoDeSNodeHandle> nodes = new Vector<CoDeSNodeHandle>();
		NodeHandleSet nhs = endpoint.replicaSet(((PastryId)getReplicaId(id, replica)).getId(), n);
		
		for(int i = 0; i<nhs.size(); i++){
			nodes.add(new PastryNodeHandle(nhs.getHandle(i)));		
		}
		
		return nodes;
	}
		
	/**
	 * Used to schedule a task in the endpoint of this ONM.
	 * @param msg the message of the recurring task
	 * @param delay time to wait for task starting (in milliseconds)
	 * @param rate time to wait between starts of this task (in milliseconds)
	 * @see OverlayNetworkModule#scheduleMessage(CoDeSMessage, int, int)
	 */
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay, int rate){
		return new PastryCancellableTask(endpoint.scheduleMessage(new PastryMessage(msg), delay, rate));
	}	

	/**
	 * Used to schedule a unique task in the endpoint of this ONM.
	 * @param msg the message of the recurring task
	 * @param delay time to wait for task starting (in milliseconds)
	 * @see OverlayNetworkModule#scheduleMessage(CoDeSMessage, int)
	 */
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay){
		return new PastryCancellableTask(endpoint.scheduleMessage(new PastryMessage(msg), delay));
	}	
	
	/**
	 * Returns a random ID for this Overlay
	 * @return CoDeSId
	 * @see OverlayNetworkModule#randomId()
	 */
	public CoDeSId randomId(){
		return new PastryId(nidFactory.generateNodeId());
	}
	
	/**
	 * Returns an ID for the given String
	 * @param s String to get his id
	 * @return ID for the given String
	 * @see OverlayNetworkModule#getId(String)
	 * @see CoDeSComponent#getId(String)
	 */
	public CoDeSId getId(String s){
		return new PastryId(idFactory.buildId(s));
	}

	// Methods for CoDeSComponent
	
	/**
	 * Returns Service Deployment Module Component
	 * @return Service Deployment Module Component
	 */
	public ServiceDeploymentModule getSdm(){
		return (ServiceDeploymentModule) components.get(SDM);
	}

	/**
	 * Sets the Service Deployment Module Component
	 * @param sdm Component to be used by this ONM
	 */
	public void setSdm(ServiceDeploymentModule sdm) {
		// Each setter keeps padding the list with nulls until the index exists, then stores the
		// module there. Slots: 0 sdm, 1 rdm, 2 rem, 3 psm, 5 lem.
		try {
			components.set(SDM, sdm);
		} catch (ArrayIndexOutOfBoundsException e) {
			components.add(null);
			setSdm(sdm);
		}		
	}

	/**
	 * Sets the Resource Discovery Module Component
	 * @param rdm Component to be used by this ONM
	 */
	public void setRdm(ResourceDiscoveryModule rdm) {
		try {
			components.set(RDM, rdm);
		} catch (ArrayIndexOutOfBoundsException e) {
			components.add(null);
			setRdm(rdm);
		}
	}

	/**
	 * Sets the Remote Execution Module Component
	 * @param rem Component to be used by this ONM
	 */
	public void setRem(RemoteExecutionModule rem) {
		try {
			components.set(REM, rem);
		} catch (ArrayIndexOutOfBoundsException e) {
			components.add(null);
			setRem(rem);
		}
	}

	/**
	 * Sets the Local Execution Module Component
	 * @param lem Component to be used by this ONM
	 */
	public void setLem(LocalExecutionModule lem) {
		try {
			components.set(LEM, lem);
		} catch (ArrayIndexOutOfBoundsException e) {
			components.add(null);
			setLem(lem);
		}
	}

	/**
	 * Sets the Persistent Storage Module Component
	 * @param psm Component to be used by this ONM
	 */
	public void setPsm(PersistentStorageModule psm) {
		try {
			components.set(PSM, psm);
		} catch (ArrayIndexOutOfBoundsException e) {
			components.add(null);
			setPsm(psm);
		}
	}

	/**
	 * Sets a component different than standard ones
	 * @param type index of the component
	 * @param component Component to be used by this ONM
	 */
	public void setComponent(int type, CoDeSComponent component) {
		try {
			components.set(type, component);
		} catch (ArrayIndexOutOfBoundsException e) {
			components.add(null);
			setComponent(type, component);
		}
	}		

	/**
	 * Returns the specified CoDeSComponent
	 * @param type index of the component
	 * @return CoDeSComponent or null if not present
	 * @see CoDeSComponent#getComponent(int)
	 */
	public CoDeSComponent getComponent(int type) {
		// Indexes past the end return null instead of throwing. A padded slot can still hold null.
		if (components.size() <= type)
			return null;
		return components.get(type);
	}

	/**
	 * Returns the node handle
	 * @return CoDeSNodeHandle
	 */
	public CoDeSNodeHandle getHandle(){		
		return handle;
	}

	public void setHandle(CoDeSNodeHandle handle) {
		if (handle instanceof PastryNodeHandle)
			this.handle = (PastryNodeHandle) handle;
	}

	/**
	 * Does nothing because ONM should has no subcomponents
	 */
	public void deliver(CoDeSId id, CoDeSMessage message) {
		// Nothing to do here
	}

	public Environment getEnvironment() {
		return env;
	}

	/**
	 * For simulation runs set full speed for all simulator nodes
	 */
	public static void startSimulation(){
		System.out.println("FULL SPEED!!!!!!!!");
		// Static: every simulated node shares this simulator, so it must already have been created
		// by initializeOverlay.
		simulator.setFullSpeed();		
	}
	
	public void stop() {
		node.destroy();
	}
	
	public boolean isResponsible(CoDeSId serviceId, int replica) {
		PastryId defid = (PastryId) getReplicaId(serviceId, replica);
		// True only while the routing for this replica's key is consistent at this node.
		return endpoint.routingConsistentFor(defid.getId());
	}
	
	public int getNumReplicas(){
		return numReplicas;
	}
	
	/**
	 * Returns the number of messages counted since the last call and resets it; the first call returns -1
	 */
	public long msgCount() {
		// Counters are guarded by the msgType lock so checkMessage and the readers stay
		// consistent.
		synchronized (msgType) {
			long res = msgCount;
			
			// The first call returns -1, which marks a partial first interval.
			if (!minute) {
				res = -1;
				minute = true;
			}
			msgCount = 0;			
			return res;
		}
	}

	/**
	 * Returns the bare ID factory
	 * @return the shared PastryIdFactory
	 */
	public PastryIdFactory getIdFactory() {
		return idFactory;
	}

	/**
	 * Return the node attached to this ONM (from Pastry framework, should be avoided)
	 * @return the attached pastry node 
	 */
	public PastryNode getNode() {
		return node;
	}
	
	protected void checkMessage(CoDeSMessage msg) {
		synchronized (msgType) {
			msgCount++;

			long n = 0;
			// The per-class count starts at 1 for a class seen for the first time.
			if (msgType.containsKey(msg.getClass().getName())) {
				n = msgType.get(msg.getClass().getName());
			}
			n++;
			msgType.put(msg.getClass().getName(), n);
		}
				
		// The listed query and response types also report their query id to TestDataControl, which
		// happens outside the lock.
		if (msg instanceof ResourceRequest) {
			ResourceRequest rr = (ResourceRequest) msg;
			TestDataControl.addQueryMessage(rr.getQuery().getId());
		}  else if (msg instanceof ResourceRequestResponse) {
			ResourceRequestResponse rrq = (ResourceRequestResponse) msg;
			TestDataControl.addQueryMessage(rrq.getId());			
		}  else if (msg instanceof GetLocationsMessage) {
			GetLocationsMessage glm = (GetLocationsMessage) msg;
			TestDataControl.addQueryMessage(glm.getQueryId());			
		}   else if (msg instanceof LocationsResponseMessage) {
			LocationsResponseMessage lrm = (LocationsResponseMessage) msg;
			TestDataControl.addQueryMessage(lrm.getQueryId());
		}  else if (msg instanceof RandomRDResponse) {
			RandomRDResponse resp = (RandomRDResponse) msg;
			TestDataControl.addQueryMessage(resp.getId());
		} else if (msg instanceof RandomRDQuery) {
			RandomRDQuery resp = (RandomRDQuery) msg;
			TestDataControl.addQueryMessage(resp.getQuery().getId());
		}
	}

	public ConcurrentHashMap<String, Long> msgTypeCount() {
		ConcurrentHashMap<String, Long> mtc = null;
		synchronized (msgType) {
			// A copy is taken and the map cleared under one lock, so no counts fall between the
			// snapshot and the reset.
			mtc = new ConcurrentHashMap<String, Long>(msgType);
			msgType.clear();
		}
		return mtc;
	}



	
}
