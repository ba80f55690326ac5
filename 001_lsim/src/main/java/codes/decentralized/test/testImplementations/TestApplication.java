package codes.decentralized.test.testImplementations;

import codes.api.CoDeSApplication;
import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.PropertiesReader;
import codes.data.ResourceHandle;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.test.local.TestDataControl;
import codes.decentralized.test.local.TestExecutionControl;
import codes.message.CoDeSApplicationMessage;
import codes.message.CoDeSServiceMessage;
import codes.random.RandomNumber;

import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import rice.Continuation;

public class TestApplication extends Thread implements CoDeSApplication{
	
	/**
	 * The local CoDeS instance
	 */
	protected CoDeS codes;
	
	/**
	 * The resource discovery module
	 */
	protected ResourceDiscoveryModule rdm;
	
	/**
	 * The overlay network module
	 */
	protected OverlayNetworkModule overlay;
	
	/**
	 * The id under which this application is registered
	 */
	protected int id;
	
	/**
	 * The boxed Boolean is only a lock object and its value never changes; the real flag is
	 * startValue, so replacing the object would break the wait/notify pairing.
	 */
	protected Boolean start = false;
	protected boolean startValue = false;
	
	protected int numResources;
	protected ConcurrentHashMap<String,CoDeSCancellableTask> task = new ConcurrentHashMap<String,CoDeSCancellableTask>();
	protected int timeout = 0;
	protected ConcurrentHashMap<String,Long> startingTime = new ConcurrentHashMap<String, Long>();
	protected TestDataControl control = TestDataControl.getTestControl();

	protected double selectivity;
	protected ConcurrentHashMap<String,QuerySuccessInfo> queryResults = new ConcurrentHashMap<String,QuerySuccessInfo>();
	protected ConcurrentHashMap<String, String> querySpecs = new ConcurrentHashMap<String, String>();
	protected long duration = 0;
	
	protected int numQueries = 0;
	protected ConcurrentHashMap<String,SDQueryInfo> pendingServiceQueries = new ConcurrentHashMap<String, SDQueryInfo>();
	
	@Override
	public void run(){
		// Register in the distributed system
		id = codes.getSDM().registerApp(this);
		
		// Checks configuration
		Properties prop = PropertiesReader.getProperties("configTest.properties");
		// Each of these throws if its key is missing from configTest.properties, and the thread
		// then ends before it waits.
		duration = Long.valueOf(prop.getProperty("duration"));
		numResources = Integer.valueOf(prop.getProperty("numResources"));
		selectivity = Double.valueOf(prop.getProperty("selectivity"));
		
		timeout = Integer.valueOf(prop.getProperty("queryTimeout"));
		try{
			synchronized (start) {
				// Checking startValue first means a setStart(true) made before run() reaches this
				// point is not missed. A single wait also ends on a setStart(false) or on a
				// spurious wakeup.
				if (!startValue)
					start.wait();
			}
		} catch(InterruptedException e){e.printStackTrace();}
	}
	

	
	/**
	 * Creates a new test application
	 * @param codes1 the local CoDeS instance
	 */
	public TestApplication(CoDeS codes1){
		this.codes = codes1;
		this.rdm = codes1.getRDM();
		this.overlay = codes1.getOverlay();
	}
	
	public void setStart(boolean s){
		synchronized (start) {
			startValue = s;
			start.notifyAll();
		}
	}
	
	/**
	 * Starts a query
	 */
	public void startQuery(){
		// Picks a range of width selectivity that stays inside [0,1]: with selectivity 0.2 and a
		// random value of 0.5, d is 0.4 and the spec is "0.4:0.6".
		double d = RandomNumber.nextDouble() * (1.0d-selectivity);
		String qid = overlay.randomId().idToString();
		querySpecs.put(qid, String.valueOf(d) + ":" + String.valueOf(d+selectivity));

		CoDeSApplicationMessage msg = new RDTestMessage(id, qid);
		// The scheduled message is delivered back to this application after the initial delay, and
		// the returned task is kept so it can be cancelled once the results are in.
		task.put(qid, overlay.scheduleMessage(msg, 0, timeout));
		this.numQueries+=1;
	}
	
	/**
	 * Starts a service discovery query
	 */
	public void startServiceQuery(CoDeSId sid){
	
		// The loop runs until a service id exists, deploying a new service each time none is
		// found.
		while(sid==null){
			sid = TestExecutionControl.getRandomServiceId();
			if (sid==null)
				deployService();
		}
		//create query id and discover service
		String qid = "servicequery" + overlay.randomId().idToString();
		long init = codes.getTimer().currentTime();
		List<ServiceHandle> locs = codes.getSDM().getLocationsSync(sid,qid);
		
		
		if (locs.size() > 0){//something was found
			long loct = codes.getTimer().currentTime();
			// checked starts at 1 because locs.get(0) is contacted below; the remaining locations
			// are tried in processSDanswer.
			SDQueryInfo info = new SDQueryInfo();
			info.initTime = init;
			info.locs = locs;
			info.locTime = loct;
			info.sid = sid;
			pendingServiceQueries.put(qid, info);
			//Try connecting
			CoDeSApplicationMessage msg = new SDTestAppMessage(id, qid, null);
			// The timeout message carries no sid, so when it arrives it is handled like a negative
			// answer and moves on to the next location.
			task.put(qid, overlay.scheduleMessage(msg, this.timeout));
			//Message to the service
			CoDeSServiceMessage smsg = new SDTestServiceMessage(id, qid, sid);
			codes.getSDM().sendServiceMessage(smsg, locs.get(0));
		} else {//nothing was found
			// A value of -1 for both times marks a lookup that found no location.
			TestDataControl.addSDResults(qid, -1, -1, init);
		}
	}
	
	/**
	 * Starts a service discovery query
	 */
	public void startServiceQueryAlt(CoDeSId sid){
		String qid = "servicequery" + overlay.randomId().idToString();
		CoDeSApplicationMessage msg = new SDTestAppMessage(id, qid, sid);
		task.put(qid, overlay.scheduleMessage(msg, 0, this.timeout));
		this.numQueries+=1;
	}
	
	/**
	 * Registers and deploys a test service
	 */
	public void deployService(){
		//ServiceId
		CoDeSId sid = codes.getOverlay().randomId();

		//Service specification
		String classname = "codes.decentralized.test.testImplementations.TestService";
		ServiceSpecification s = new ServiceSpecification();
		s.setExecSpec(classname);
		Properties prop = PropertiesReader.getProperties("configTest.properties");
		double selectivity = Double.valueOf(prop.getProperty("selectivity"));
		double d = RandomNumber.nextDouble() * (1.0d-selectivity);
		s.setRequirements(String.valueOf(d) + ":" + String.valueOf(d+selectivity));
		prop = PropertiesReader.getProperties("configSDM.properties");
		s.setManagerSpec(prop.getProperty("initialReplicas"));
		codes.registerService(sid, s);
		codes.deployService(sid);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void deliver(CoDeSApplicationMessage message) {
		if (message instanceof RDTestMessage){
			final String qid = ((RDTestMessage) message).qid;
			startingTime.put(qid, codes.getTimer().currentTime());
			codes.getRDM().getResources(qid, querySpecs.get(qid), numResources, new Continuation<RDQuery, Exception>() {

				public void receiveResult(RDQuery query) {
					checkResults(query.getId(), query.getSpec(), query.getResults().getNodes());
				}

				public void receiveException(Exception result) {
					result.printStackTrace();
				}
			});
		} else if (message instanceof SDTestAppMessage){
			processSDanswer((SDTestAppMessage)message);
		} else {
			System.out.println("Received message for app "+message.getAppId());
		}
	}

	protected void processSDanswer(SDTestAppMessage message) {
		if (pendingServiceQueries.containsKey(message.getQid())){
			String qid = message.getQid();
			SDQueryInfo info = pendingServiceQueries.get(qid);
			// A null sid means either a negative reply from the service or the timeout message
			// firing.
			if (message.getSid() == null){//service answered negatively, must try with the other locations
				if (info.checked < info.locs.size()){
					CoDeSApplicationMessage msg = new SDTestAppMessage(id, qid, null);
					task.put(qid, overlay.scheduleMessage(msg, this.timeout));
					//Message to the service
					CoDeSServiceMessage smsg = new SDTestServiceMessage(id, qid, info.sid);
					codes.getSDM().sendServiceMessage(smsg, info.locs.get(info.checked));
					info.checked++;
				} else { //Already checked all locations. It would appear that the service is no longer there
					// The lookup time is still recorded, but -1 marks that no service response
					// came back.
					TestDataControl.addSDResults(qid, info.locTime - info.initTime, -1, info.initTime);
				}
			} else {//service has replied, it can fulfill the request
				// This assumes a task was stored for the qid; the entry is cancelled but not
				// removed.
				task.get(qid).cancel();
				info.responsetime = codes.getTimer().currentTime();
				TestDataControl.addSDResults(qid, info.locTime - info.initTime, info.responsetime - info.initTime, info.initTime);
			}
			
		}
	}

	public void checkResults(String qid, String spec, List<ResourceHandle> results){
		QuerySuccessInfo qsi = new QuerySuccessInfo();
		qsi.numTotal = results.size();
		// The entry must exist before any execution check can call back into putCheckResults. With
		// an empty result list no callback ever runs, so no result is recorded.
		queryResults.put(qid, qsi);
		for (int j=0; j<results.size(); j++){
			CoDeSNodeHandle nh = results.get(j).getNodeHandle();
			Continuation<Object,Exception> cont = new Continuation<Object,Exception>(){
				String id;
				public void receiveResult(Object res){
					putCheckResults((Boolean)res,id);
				}
				public void receiveException(Exception result) {
					result.printStackTrace();
				}
				public Continuation<Object,Exception> setId(String sid){
					id = sid;
					return this;
				}
			}.setId(qid);
			codes.getREM().requestExecutionCheck(spec, nh, cont);
		}
	}
	
	protected void putCheckResults(Boolean b, String id){
		QuerySuccessInfo qsi = queryResults.get(id);
		// Callbacks for the same query may arrive concurrently, so the counters are updated under
		// the per-query lock.
		synchronized(qsi){
			if (b)
				qsi.numCorrect++;
			else
				qsi.numFail++;
			// Using >= rather than == lets a late extra reply record the result again.
			if (qsi.numCorrect + qsi.numFail >= qsi.numTotal){
				long current = codes.getTimer().currentTime();
				// The check callback can run before deliver has stored the start time, so this
				// waits, holding the qsi lock, until it appears.
				while (!this.startingTime.containsKey(id)){
					try {
						codes.getTimer().sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				TestDataControl.addRDResults(id, qsi.numCorrect, current - startingTime.get(id) , startingTime.get(id));
				if (task.get(id)!=null){
					task.get(id).cancel();
					task.remove(id);
				}
			}
		}
	}
	
	/**********************************************************
	 * DATA STRUCTURES
	 *********************************************************/
	
	protected class QuerySuccessInfo{
		int numTotal;
		int numCorrect = 0;
		int numFail = 0;
	}
	
	protected class SDQueryInfo{
		long initTime;
		long locTime;
		long responsetime;
		List<ServiceHandle> locs;
		/**
		 * Index of the next location to try; 0 has already been contacted.
		 */
		int checked = 1;
		CoDeSId sid = null;
	}
	
	/**
	 * Cancels every pending task but leaves them in the map.
	 */
	public synchronized void close(){
		Enumeration<CoDeSCancellableTask> en = task.elements();

		while(en.hasMoreElements())
		{
			CoDeSCancellableTask t = en.nextElement();
			t.cancel();
		}
	}
}
