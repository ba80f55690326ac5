package codes.decentralized.test.testImplementations;

import codes.api.CoDeSApplication;
import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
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

/**
 * Test driver that issues resource and service discovery queries and reports timings to
 * TestDataControl.
 */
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
	 * This instance's lock for the start; the flag is startValue.
	 */
	protected final Object start = new Object();
	protected boolean startValue = false;
	protected int numResources;
	protected ConcurrentHashMap<String, CoDeSCancellableTask> task = new ConcurrentHashMap<String, CoDeSCancellableTask>();
	protected int timeout = 0;
	
	protected ConcurrentHashMap<String, Long> startingTime = new ConcurrentHashMap<String, Long>();
	
	protected TestDataControl control =  TestDataControl.getTestControl();
	
	protected double selectivity;
	
	protected ConcurrentHashMap<String, QuerySuccessInfo> queryResults = new ConcurrentHashMap<String,QuerySuccessInfo>();
	protected ConcurrentHashMap<String, String> querySpecs = new ConcurrentHashMap<String, String>();
	
	protected long duration = 0;
	
	protected int numQueries =0;
	
	protected ConcurrentHashMap<String, SDQueryInfo> pendingServiceQueries = new ConcurrentHashMap<String, SDQueryInfo>();
	
	
	
	@Override
	public void run(){
		// Register in the distributed system
		id = codes.getSDM().registerApp(this);
    	// Checks configuration
    	// Every key read below must be present in configTest.properties, or the value parse throws
    	// and the thread ends before waiting.
    	Properties prop = PropertiesReader.getProperties("configTest.properties");
    	duration = Long.valueOf(prop.getProperty("duration"));
    	numResources = Integer.valueOf(prop.getProperty("numResources"));
    	selectivity = Double.valueOf(prop.getProperty("selectivity"));
    	timeout = Integer.valueOf(prop.getProperty("queryTimeout"));
    	try {
			// Blocks until setStart is called; startValue is checked so that a setStart arriving
			// first is not missed.
			synchronized (start) {
				while (!startValue) {
					start.wait();
				}
			}
		} catch (InterruptedException e4) {
			e4.printStackTrace();
		}
    }
	
	/**
	 * Creates a new test application
	 * @param codes the local CoDeS instance
	 */
	public TestApplication(CoDeS codes){
		this.codes = codes;
		this.rdm = codes.getRDM();
		this.overlay = codes.getOverlay();
	}
	
	public void setStart (boolean started){
		synchronized (start) {
			this.startValue = started;
			start.notifyAll();
		}
		
	}
	
	/**
	 * Starts a query
	 * The range [d, d+selectivity] always lies inside [0,1]; with selectivity 0.2 and a draw of
	 * 0.5, d is 0.4 and the spec is "0.4:0.6".
	 */
	public void startQuery (){
		double d = RandomNumber.nextDouble()*(1-selectivity);
		String qid = this.overlay.randomId().idToString();
		querySpecs.put(qid,""+String.valueOf(d)+":"+String.valueOf(d+selectivity));
		CoDeSApplicationMessage msg = new RDTestMessage(this.id, qid);
		// The scheduled message fires the query itself; the stored task is cancelled once all
		// results are checked, or on close.
		task.put(qid,overlay.scheduleMessage(msg, 0, timeout));
		this.numQueries++;
	}
	
	/**
	 * Starts a service discovery query
	 */
	public void startServiceQuery (CoDeSId sid){
		// Loops until some service exists, deploying one whenever none is known.
		while (sid == null){
			sid = TestExecutionControl.getRandomServiceId();
			if (sid == null){
				deployService();
			}
		}
		
		//create query id and discover service
		String qid = "servicequery"+overlay.randomId().idToString();
		
		long init = codes.getTimer().currentTime();
		List<ServiceHandle> locs = codes.getSDM().getLocationsSync(sid, qid);
		
		// Only the first location is asked now; the rest are tried one by one on timeout in
		// processSDanswer.
		if (locs.size()>0){
			long loct = codes.getTimer().currentTime();
			
			SDQueryInfo info = new SDQueryInfo();
			info.initTime = init;
			info.locs = locs;
			info.locTime = loct;
			info.sid = sid;
			pendingServiceQueries.put(qid, info);
			
			//Try connecting
			CoDeSApplicationMessage msg = new SDTestAppMessage(this.id, qid, null);
			// This message, with a null sid, arrives after the timeout unless cancelled by a real
			// answer.
			task.put(qid,overlay.scheduleMessage(msg, timeout));
			
			//Message to the service
			CoDeSServiceMessage smsg = new SDTestServiceMessage(id,qid,sid);
			codes.getSDM().sendServiceMessage(smsg, locs.get(0));
			
		}else{
			// No location found: both times are recorded as -1.
			TestDataControl.addSDResults(qid, -1, -1, init);
		}
		
		
	}
	
	/**
	 * Starts a service discovery query
	 */
	public void startServiceQueryAlt (CoDeSId sid){
		String qid = "servicequery"+overlay.randomId().idToString();
		CoDeSApplicationMessage msg = new SDTestAppMessage(this.id, qid,sid);
		task.put(qid,overlay.scheduleMessage(msg, 0, timeout));
		this.numQueries++;
	}
	
	/**
	 * Registers and deploys a test service
	 */
	public void deployService(){
		//ServiceId
		CoDeSId sid = codes.getOverlay().randomId();
		String classname = "codes.decentralized.test.testImplementations.TestService";

		//Service specification
		ServiceSpecification s = new ServiceSpecification();
		s.setExecSpec(classname);
		Properties prop = PropertiesReader.getProperties("configTest.properties");
		// Uses the same range rule as startQuery, so a service's requirements string has the
		// "min:max" form compareSpec expects.
		double selectivity = Double.valueOf(prop.getProperty("selectivity"));
		double d = RandomNumber.nextDouble()*(1-selectivity);
		s.setRequirements(""+String.valueOf(d)+":"+String.valueOf(d+selectivity));
		prop = PropertiesReader.getProperties("configSDM.properties");
		s.setManagerSpec(prop.getProperty("initialReplicas"));
		codes.registerService(sid, s);
		codes.deployService(sid);
	}
	
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deliver(CoDeSApplicationMessage message) {
		if (message instanceof RDTestMessage){
			String qid = ((RDTestMessage) message).qid;
			startingTime.put(qid, codes.getTimer().currentTime());
				this.codes.getRDM().getResources(qid, querySpecs.get(qid), numResources, new Continuation<RDQuery, Exception>(){
				@Override
				public void receiveException(Exception arg0) {
					arg0.printStackTrace();
				}
				@Override
				public void receiveResult(RDQuery query) {
					checkResults(query.getId(), query.getSpec(),query.getResults().getNodes());
					
				}
			});
		}
		
		else if (message instanceof SDTestAppMessage){
			processSDanswer((SDTestAppMessage)message);
		}
		
		else {
			System.out.println("Received message for app " + message.getAppId());
		}	
	}
	
	/**
	 * Answers for query ids not pending are ignored.
	 */
	protected void processSDanswer (SDTestAppMessage message){
		if(pendingServiceQueries.containsKey(message.getQid())){
			String qid = message.getQid();
			SDQueryInfo info = pendingServiceQueries.get(qid);
			// A null sid means either a negative reply from the service or the timeout message
			// firing.
			if (message.getSid() == null){
				// timed out: try the next known location, if any
				if (info.checked < info.locs.size()){
					CoDeSApplicationMessage msg = new SDTestAppMessage(this.id, qid, null);
					task.put(qid,overlay.scheduleMessage(msg, timeout));
					//Message to the service
					CoDeSServiceMessage smsg = new SDTestServiceMessage(id,qid,info.sid);
					codes.getSDM().sendServiceMessage(smsg, info.locs.get(info.checked));
					info.checked++;
				}else{					
					//Already checked all locations. It would appear that the service is no longer there
					// All locations tried without an answer: lookup time is kept, response time is
					// -1.
					TestDataControl.addSDResults(qid, info.locTime-info.initTime, -1, info.initTime);
					pendingServiceQueries.remove(qid);
				}
			}else{
				//service has replied, it can fulfill the request
				// A real answer cancels the pending timeout message for this query and ends it, so
				// later answers for it are ignored.
				task.remove(qid).cancel();
				pendingServiceQueries.remove(qid);
				info.responsetime = codes.getTimer().currentTime();
				TestDataControl.addSDResults(qid, info.locTime-info.initTime, info.responsetime-info.initTime, info.initTime);
			}
		}
	}
	
   	/**
   	 * Sends one execution check per returned node; each callback carries the query id so results
   	 * are counted per query.
   	 */
   	public void checkResults(String qid, final String spec, List<ResourceHandle> results){
   		QuerySuccessInfo qsi = new QuerySuccessInfo();
   		qsi.numTotal = results.size();
   		// The entry must exist before any execution check can call back into putCheckResults. With
   		// an empty result list no callback ever runs, so no result is recorded.
  		queryResults.put(qid, qsi);
   		for (int j =0; j< results.size(); j++){
   			CoDeSNodeHandle nh = results.get(j).getNodeHandle();
   			// The id field is filled through setId because the loop variable qid is passed in, not
   			// captured.
   			Continuation <Object,Exception>cont = new Continuation<Object, Exception>(){
   				String id;
   				@Override
   				public void receiveResult(Object res) {
   					putCheckResults((Boolean)res,id);					
   				}
   				@Override
   				public void receiveException(Exception result) {
   					result.printStackTrace();
   				}	
   				public Continuation <Object,Exception> setId (String sid){
   					id = sid;
	   	   			return this;
   				}
   			}.setId(qid);
   			this.codes.getREM().requestExecutionCheck(spec, nh,cont);
   		}
   	}
   	
   	protected void putCheckResults (Boolean b, String id){
   		QuerySuccessInfo qsi = queryResults.get(id);
   		// Callbacks may arrive concurrently, so counts are updated under the per-query lock.
   		synchronized (qsi) {
	   		if (b){
	   			qsi.numCorrect++;
	   		}else{
	   			qsi.numFail++;
	   		}  		
	   		// When every node has answered, the result is reported once numCorrect plus numFail
	   		// reaches numTotal.
	   		// Using >= rather than == lets a late extra reply record the result again.
	   		if (qsi.numCorrect + qsi.numFail >= qsi.numTotal){
	   			long current = codes.getTimer().currentTime();
	   			// The start time is set in deliver; waits in one-second steps in case results
	   			// overtake it.
	   			while (!startingTime.containsKey(id)){
	   				try {
						codes.getTimer().sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	   			}
	   			TestDataControl.addRDResults(id, qsi.numCorrect, current-startingTime.get(id), startingTime.get(id));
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
   	
   	/**
   	 * checked starts at 1 because location 0 is contacted in startServiceQuery.
   	 */
   	protected class SDQueryInfo{
   		long initTime;
   		long locTime;
   		long responsetime;
   		List<ServiceHandle> locs;
		/**
		 * Index of the next location to try; 0 has already been contacted.
		 */
   		int checked=1;
   		CoDeSId sid = null;
   	}
	
	/**
	 * Cancels every pending task but leaves them in the map.
	 */
	@Override
	public synchronized void close() {
		Enumeration<CoDeSCancellableTask> elements = task.elements();
		while(elements.hasMoreElements()){
			CoDeSCancellableTask t = elements.nextElement();
			t.cancel();
		}
	}

}
