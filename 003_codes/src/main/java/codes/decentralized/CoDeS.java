/*
 * Builds and runs one node. The constructor creates the deployment, discovery, storage and
 * execution modules, starts the Pastry overlay, then builds the timer and remote execution module.
 * It initializes the modules, hands them to the overlay and boots it. main applies property
 * overrides and starts a first node on args[0]. It publishes the API and adds size minus one more
 * nodes on the following ports. In test mode, nodes go to TestExecutionControl and are not
 * post-booted here. Most public methods pass calls straight on to the deployment module or the
 * overlay.
 */
package codes.decentralized;

import codes.api.CoDeSAPIPublishing;
import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.modules.collective.PersistentStorageModule;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.persistence.past.PastPersistentStorageModule;
import codes.decentralized.modules.collective.servicedeployment.ImplicitStartChecking;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.connectivity.TimeoutGenerator;
import codes.decentralized.modules.connectivity.freepastry.PastryOverlayNetworkModule;
import codes.decentralized.modules.connectivity.freepastry.SimpleTimeoutGenerator;
import codes.decentralized.modules.fabric.LocalExecutionModule;
import codes.decentralized.modules.fabric.SimpleJavaExecutionModule;
import codes.decentralized.modules.resource.RemoteExecutionModule;
import codes.decentralized.test.local.TestDataControl;
import codes.decentralized.test.local.TestExecutionControl;
import codes.decentralized.test.testImplementations.TestApplication;
import codes.decentralized.test.testImplementations.TestStorageModule;
import codes.message.CoDeSMessage;
import codes.message.CoDeSServiceMessage;
import codes.time.PastryTimeControl;
import codes.time.TimeControl;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import rice.Continuation;

/**
 * The main class. It has the instances of the modules. Initializes the system.
 */
public class CoDeS implements EventHandler{
	
	protected ServiceDeploymentModule sdm;
	protected PastryOverlayNetworkModule overlay;
	protected RemoteExecutionModule rem;
	protected LocalExecutionModule lem;
	protected ResourceDiscoveryModule rdm;
	protected PersistentStorageModule psm;
	/**
	 * Replaced by the result of overlay.boot() in the constructor. If boot throws, it keeps the
	 * handle that was passed in.
	 */
	protected CoDeSNodeHandle bootHandle=null;
	protected TimeoutGenerator timeout;
	protected int port;
	
	protected TimeControl timer;
	
	/**
	 * Static, so it is shared by every node in the process. main sets it, and getBootAddress reads
	 * it, so it is 0 until main runs.
	 */
	protected static int bootPort=0;
	
	/**
	 * When true, stop() does nothing and returns false.
	 */
	public boolean isCentral=false;

	
	protected TestApplication app;
	
	/**
	 * bootport is not read here, because the boot port reaches getBootAddress through the static
	 * bootPort.
	 */
	public CoDeS(int port, boolean simulation,CoDeSNodeHandle handle,int bootport){
		bootHandle=handle;
		
		this.port=port;
		
		sdm= new ServiceDeploymentModule(this);
		rdm=new ResourceDiscoveryModule(this);
		// Picked from config.properties, so that file must be readable at construction time.
		psm=getPersistentStorageModule();
		lem=new SimpleJavaExecutionModule(this);
		
		try {
			// An exception here is printed and construction goes on. The timer line below reads
			// overlay's environment right away.
			overlay=PastryOverlayNetworkModule.initializeOverlay(port, simulation, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		timeout= new SimpleTimeoutGenerator();
		
		// Created after the overlay, because it takes the overlay environment's time source.
		timer= new PastryTimeControl(overlay.getEnvironment().getTimeSource()); 
		
		rem= new RemoteExecutionModule(this);
		
		// Runs after rem exists, because initialize calls initialize on all five modules, rem
		// first.
		initialize();
		
		// The modules are passed to the overlay before boot, so messages that arrive once booted
		// can reach them.
		overlay.setSdm(sdm);
		overlay.setPsm(psm);
		overlay.setRem(rem);
		overlay.setRdm(rdm);
		overlay.setLem(lem);
		
		ImplicitStartChecking.setOverlay(overlay);
		
		try {
			bootHandle=overlay.boot();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected PersistentStorageModule getPersistentStorageModule(){
		Properties prop=PropertiesReader.getProperties("config.properties");
		// The StorageModule property must be present. "past" in any case selects Past storage, and
		// any other value selects TestStorageModule.
		boolean past=prop.getProperty("StorageModule").equalsIgnoreCase("Past");
		if (past)
			return new PastPersistentStorageModule(this);
		else
			return new TestStorageModule();
	}
	
	/**
	 * Runs after boot, calling postboot in the order rem, rdm, lem, sdm, psm, then starts a
	 * TestApplication. Outside test mode, main calls it straight after each node is constructed.
	 */
	public void postboot(){
		rem.postboot();
		rdm.postboot();
		lem.postboot();
		sdm.postboot();		
		psm.postboot();
		app = new TestApplication(this);
		app.start();
	}

	/**
	 * Calls initialize in the order rem, rdm, sdm, lem, psm. This order differs from the one
	 * postboot uses.
	 */
	public void initialize(){
		rem.initialize();
		rdm.initialize();
		sdm.initialize();
		lem.initialize();
		psm.initialize();
	}

	public static void main(String[] args){
		int index=0;
		int nodes=1;
		boolean simulate=false;
		// args[0] is the port, and after it come triples of properties file, key and value. With
		// args {"9000","config.properties","size","5"}, one pass sets size to 5, then argEnd
		// becomes 7, which is more than 4, and the loop ends. A partial trailing triple is
		// ignored.
		for (int argEnd=4;args.length>=argEnd;argEnd+=3){
			Properties propargs=PropertiesReader.getProperties(args[argEnd-3]);
			propargs.setProperty(args[argEnd-2], args[argEnd-1]);
			// The key and value of each override are also recorded through
			// TestDataControl.addAdditional.
			TestDataControl.addAdditional(args[argEnd-2]);
			TestDataControl.addAdditional(args[argEnd-1]);
		}
		// The overrides are applied before config.properties is read below.
		TestDataControl.reset();
        TestDataControl.setSuffix();
		Properties prop=PropertiesReader.getProperties("config.properties");
		boolean test=Boolean.valueOf(prop.getProperty("test"));
		boolean auto= Boolean.valueOf(prop.getProperty("auto"));
		// bootport and size must be present and numeric, or valueOf throws NumberFormatException.
		int bp= Integer.valueOf(prop.getProperty("bootport"));
		nodes=Integer.valueOf(prop.getProperty("size"));
		if (test){
			// Simulated time is possible only in test mode, and outside it simulate stays false.
			simulate="simulation".equalsIgnoreCase(prop.getProperty("time")); 
			prop=PropertiesReader.getProperties("configSDM.properties");
			//El numero (->fraccio en mitjana) de proxis del ResourceDiscovery sera nodes/(proportion)
			int proportion=nodes/Integer.valueOf(prop.getProperty("proportion"));
			// For example, size 10 and proportion 4 give 10/4 = 2 replicas, while size 3 gives 0,
			// which is raised to 1. The proportion property must be non-zero.
			if (proportion==0)
				proportion=1; //Com a mínim un
			prop.setProperty("RDReplicas", String.valueOf(proportion));
		}
		int port=Integer.parseInt(args[0]);
		bootPort=bp;
		CoDeS c=null; //El primer es el boot
		// The first node gets no boot handle, and its own boot result becomes the handle the later
		// nodes use.
		c = new CoDeS(port,simulate,null,bp);
		if (test){
			TestExecutionControl.addNode(c);
			TestExecutionControl.setAuto(auto);
		}
		else
			c.postboot();
		
		try {
			// A failed publish is printed, and the remaining nodes are still created.
			CoDeSAPIPublishing.publishAPI(test ? new CoDeSAPIImpl(new TestExecutionControl()) : new CoDeSAPIImpl(c));
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		CoDeS next;
		// Adds size minus one nodes on consecutive ports after args[0]. For port 9000 and size 3,
		// these are 9001 and 9002.
		for(;index < nodes-1;index++){
			next=new CoDeS(port+1+index,simulate,c.getBootHandle(),bp);
			if (test)
				TestExecutionControl.addNode(next);
			else
				next.postboot();
		}
		// The simulation starts only after every node has been created.
		if (simulate)
			PastryOverlayNetworkModule.startSimulation();
		if (test)
			new TestExecutionControl().start();
	}
		
	public ServiceDeploymentModule getSDM(){
		return sdm;
	}
	
	public OverlayNetworkModule getOverlay(){
		return overlay;
	}
		
	public ResourceDiscoveryModule getRDM(){
		return rdm;
	}
	
	public RemoteExecutionModule getREM(){
		return rem;
	}
	
	public LocalExecutionModule getLEM(){
		return lem;
	}
	
	public PersistentStorageModule getPsm(){
		return psm;
	}

	public CoDeSNodeHandle getBootHandle() {
		return bootHandle;
	}
	
	public TimeoutGenerator getTimeoutGenerator(){
		return timeout;
	}
	
	public void setBootHandle(CoDeSNodeHandle bootHandle) {
		this.bootHandle = bootHandle;
	}

	public TestApplication getApp() {
		return app;
	}

	public TimeControl getTimer() {
		return timer;
	}
	
	public boolean stop(){
		// A node marked central refuses to stop.
		if (isCentral)
			return false;
		// The modules stop before the overlay they send through.
		lem.stop();
		rdm.stop();
		rem.stop();
		sdm.stop();
		overlay.stop();
		return true;
	}
	
	/**
	 * The host comes from the bootaddress property, where "local" means this machine's address. If
	 * the name cannot be resolved, the error is printed and the address is left null.
	 * InetSocketAddress then uses the wildcard address, together with the static bootPort.
	 */
	public static InetSocketAddress getBootAddress(){
		InetAddress bootaddr=null;
		try {
			String name=PropertiesReader.getProperties("config.properties").getProperty("bootaddress");
			if (name.equals("local"))
				bootaddr=InetAddress.getLocalHost();
			else
				bootaddr=InetAddress.getByName(name);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return new InetSocketAddress(bootaddr,bootPort);
	}
	

	public void deployService(CoDeSId id){
		sdm.deployService(id);
	}
	
	/**
	 * Asynchronous: the result or an exception is delivered to cont, unlike getLocationsSync,
	 * which returns the list directly.
	 */
	public void getLocations(CoDeSId id, Continuation<List<ServiceHandle>, Exception> cont){
		sdm.getLocations(id,cont);
	}
	
	public List<ServiceHandle> getLocationsSync(CoDeSId id){
		return sdm.getLocationsSync(id);
	}
	
	public void registerService(CoDeSId id, ServiceSpecification ss){
		sdm.registerService(id, ss);
	}
	
	public void sendServiceMessage(CoDeSServiceMessage msg, ServiceHandle handle){
		sdm.sendServiceMessage(msg,handle);
	}
	
	/**
	 * The delay and period are passed to the overlay unchanged, and the returned task can cancel
	 * the repeats.
	 */
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay, int period){
		return overlay.scheduleMessage(msg, delay, period);
	}
	
	public CoDeSCancellableTask scheduleMessage(CoDeSMessage msg, int delay){
		return overlay.scheduleMessage(msg,delay);
	}
	
	public CoDeSNodeHandle getLocalHandle(){
		return overlay.getHandle();
	}
	
	public void sendMessage(CoDeSNodeHandle nh, CoDeSMessage msg){
		overlay.send(nh, msg);
	}
	
	//Per la api
	public PersistentStorageModule getStorage(){
		// Returns the same module as getPsm.
		return psm;
	}

	/**
	 * The event is ignored, and 0 is always returned.
	 */
	public int deliverEvent(Event e) {
		return 0;
	}
}
