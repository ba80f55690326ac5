package codes.decentralized.test.local;

import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.servicedeployment.ServiceManager;
import codes.decentralized.test.data.Results;
import codes.time.TimeControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**

 * This datatype is used to process the test data once is collected.

 * Data is processed and added to a file in text format. It also writes the test data to file for future use.

 */
public class TestDataControl {

    //The instance object of this datatype that exists in this local machine.
    protected static TestDataControl testControl = new TestDataControl();
    
    //A list containing the times of the queries broadcasted
    protected List<ConcurrentHashMap<String,Long>> time = new Vector<ConcurrentHashMap<String,Long>>();
    
    //A list containing the latencies of each query broadcasted along with its id.
    protected List<ConcurrentHashMap<String,Long>> latency  = new Vector<ConcurrentHashMap<String,Long>>();
    
    //A list containing the latencies of each query broadcasted along with its id only if it is responded correctly.
    protected List<ConcurrentHashMap<String,Long>> correctTime = new Vector<ConcurrentHashMap<String,Long>>();
    
    //A list contianing the number of results of each query broadcasted along with its id.
    protected List<ConcurrentHashMap<String,Integer>> results = new Vector<ConcurrentHashMap<String,Integer>>();
    
    //A list containing the number of results of each query broadcasted along with its id only if it is responded correctly.
    protected List<ConcurrentHashMap<String,Integer>> correctResults = new Vector<ConcurrentHashMap<String,Integer>>();
    
    //Number of messages each query has generated along with its id
    protected List<ConcurrentHashMap<String,Integer>> querymsg = new Vector<ConcurrentHashMap<String,Integer>>();

    //Load of each matchmaker filtered on its time.
    protected List<ConcurrentHashMap<Long,List<Long>>> mmLoad = new Vector<ConcurrentHashMap<Long,List<Long>>>();

    //Number of results received
    protected List<Long> numResults = new Vector<Long>();
    
    //Total number of results received
    protected List<Long> totalResults = new Vector<Long>();
    
    //Total number of correct results received
    protected List<Long> totalCorrectResults = new Vector<Long>();
    
    //Total amount of time for all queries
    protected List<Long> totalTime = new Vector<Long>();
    
    //Total amount of time for all queries for which correct results were provided
    protected List<Long> totalCorrectTime = new Vector<Long>();

    //Total amount of queries for which correct results were provided.
    protected List<Long> numCorrect = new Vector<Long>();
    
    //The number of queries per phase and the number of results expected for a correct response
    protected int numQueries, numResources;

    //The number of messages
    protected ConcurrentHashMap<String, ConcurrentHashMap<Long, Long>> numMsg = new ConcurrentHashMap<String, ConcurrentHashMap<Long,Long>>();
    
    //All types of messages per node
    protected ConcurrentHashMap<String, ConcurrentHashMap<String,ConcurrentHashMap<Long, Long>>> allMsg = new ConcurrentHashMap<String,ConcurrentHashMap<String, ConcurrentHashMap<Long, Long>>>();
    
    //Current number of messages at each node
    protected ConcurrentHashMap<String, Long> countNumMsg = new ConcurrentHashMap<String, Long>();
    
    //Current number of all types of messages for each node
    protected ConcurrentHashMap<String, ConcurrentHashMap<String,Long>> countAllMsg = new ConcurrentHashMap<String, ConcurrentHashMap<String, Long>>();
    
    //Number of replicas per service over time
    protected ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> numReplicas = new ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>>();

    //Number of managers per service over time
    protected ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> numManagers = new ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>>();
    
    //Number of replicas per service managed by any manager in this node
    protected ConcurrentHashMap<String,ConcurrentHashMap<Long,List<Integer>>> numRepsPerManager = new ConcurrentHashMap<String,ConcurrentHashMap<Long,List<Integer>>>();

    //Number of services per node
    protected ConcurrentHashMap<String,ConcurrentHashMap<Long,Integer>> numServsPerNode = new ConcurrentHashMap<String,ConcurrentHashMap<Long,Integer>>();
    
    //Current number of replicas per service.
    protected ConcurrentHashMap<String, Long> countReplicas = new ConcurrentHashMap<String, Long>();

    //Current number of managers per service.
    protected ConcurrentHashMap<String, Long> countManagers = new ConcurrentHashMap<String, Long>();

    //Number of replicas per manager this service has
    protected ConcurrentHashMap<String, List<Integer>> countRepsPerManager = new ConcurrentHashMap<String, List<Integer>>();
    
    //The latencies of the SD queries at first hit.
    protected List<ConcurrentHashMap<String,Long>> SDQueryLocs = new Vector<ConcurrentHashMap<String,Long>>();
    
    //The latencies of the SD queries at the last hop.
    protected List<ConcurrentHashMap<String,Long>> SDQueryResponse = new Vector<ConcurrentHashMap<String,Long>>();
    
    //The latencies of the SD queries after peer cache checks.
    protected List<ConcurrentHashMap<String,Long>> SDQueryCache = new Vector<ConcurrentHashMap<String,Long>>();
    
    //The results of each SD query
    protected List<Long> SDresults = new Vector<Long>();

    //The list of query ids
    protected List<String> queryids = new Vector<String>();
    
    //The file suffix for this type of test
    protected static String protocol;
    protected static double selectivity;
    protected static int size;
    protected static String timeType;
    
    
    protected static List<String> fileSuffix = new Vector<String>();
    protected static List<String> totalFile = new Vector<String>();
    protected static String yaxis = "";
    protected static Vector<String> additional = new Vector<String>();
    
    protected static int phase = 0;
    protected static int numPhases = 2;
    protected List<Integer> phasePeriod = new Vector<Integer>();

    protected boolean storeTime = false;
    protected long msgMesurePeriod;
    protected boolean ended = false;

    protected TimeControl timer;
    
    protected msgCheck check;
    
    protected static boolean distributed;
    protected static boolean continuous;
    
    protected static String centralAddress;
    protected static int centralPort;
    protected static int numToSend;
    protected static int portEvents;
    protected boolean rdtest = false;
    
    private static final long CONNECT_TIMEOUT = 30 * 1000L;
    
    protected TestDataControl(){
        Properties prop = PropertiesReader.getProperties("configTest.properties");
        distributed = prop.getProperty("mode").equalsIgnoreCase("distributed");
        continuous = prop.getProperty("storage").equalsIgnoreCase("continuous");
        numQueries = Integer.valueOf(prop.getProperty("numQueries"));
        numResources = Integer.valueOf(prop.getProperty("numResources"));
        selectivity = Double.valueOf(prop.getProperty("selectivity"));
        numPhases = Integer.valueOf(prop.getProperty("numPhases"));
        // Only the first phase's period comes from the config; later periods are added by
        // advancePhase as numQueries.
        phasePeriod.add(Integer.valueOf(prop.getProperty("startingPeriod")));
        storeTime = Boolean.valueOf(prop.getProperty("storeTime"));
        msgMesurePeriod = Long.valueOf(prop.getProperty("msgMesurePeriod"));
        centralAddress = prop.getProperty("resultsAddress");
        centralPort = Integer.valueOf(prop.getProperty("resultsPort"));
        rdtest = prop.getProperty("testType").equalsIgnoreCase("RD");
        

        
        prop = PropertiesReader.getProperties("configMatchmakers.properties");
        numToSend = Integer.valueOf(prop.getProperty("numToSend"));
                
        // Slot 0 of every per-phase list is created here, so that get(phase) works before the
        // first phase change.
        time.add(new ConcurrentHashMap<String,Long>());
        latency.add(new ConcurrentHashMap<String,Long>());
        SDQueryLocs.add(new ConcurrentHashMap<String,Long>());
        SDQueryResponse.add(new ConcurrentHashMap<String,Long>());
        SDQueryCache.add(new ConcurrentHashMap<String,Long>());
        correctTime.add(new ConcurrentHashMap<String,Long>());
        results.add(new ConcurrentHashMap<String,Integer>());
        correctResults.add(new ConcurrentHashMap<String,Integer>());
        querymsg.add(new ConcurrentHashMap<String,Integer>());
        mmLoad.add(new ConcurrentHashMap<Long,List<Long>>());
        numResults.add(Long.valueOf(0));
        totalResults.add(Long.valueOf(0));
        totalCorrectResults.add(Long.valueOf(0));
        totalTime.add(Long.valueOf(0));
        totalCorrectTime.add(Long.valueOf(0));
        numCorrect.add(Long.valueOf(0));
        SDresults.add(Long.valueOf(0));
        
        prop = PropertiesReader.getProperties("config.properties");
        size  = Integer.valueOf(prop.getProperty("size"));
        timeType = String.valueOf(prop.getProperty("time"));
        
        prop = PropertiesReader.getProperties("configRDM.properties");
        // Only the last dot-separated segment of Protocol0 is kept, so a class name like a.b.Proto
        // gives "Proto".
        String[] parts = String.valueOf(prop.getProperty("Protocol0")).split("\\.");
        protocol = parts[parts.length-1];
        
    }
    
    
    /**
     * Get a new data control instance
     */
    public static void reset(){
    	// A new instance replaces the shared static one and reads all configuration again. Static
    	// fields such as protocol and size are overwritten, while fileSuffix, totalFile,
    	// additional and phase keep their current values.
    	testControl = new TestDataControl();
    }
    
    /**
     * Creates a control from the data passed as parameter
     * @param results A list containing the number of results for each query
     * @param time A list containing the times of the queries broadcasted
     * @param querymsg A list of messages each query has input
     * @param correctTime A list of the latencies of queries that returned all the resources expected
     * @param latency A list containing the latencies of each query broadcasted along with its id.
     * @param numCorrect Total number of correct results obtained
     * @param totalTime Total number of latencies of all queries contained
     * @param totalCorrectTime Total of latencies of queries that responded with all the resources
     * 	expected
     * @param totalResults Total number of results of all queries contained
     * @param numResults Number of queries responded
     * @param correctResults A list containing the number of results for the queries thay have
     * 	responded with all expected resources.
     * @param totalCorrectResults Total of correctly responded queries
     * @param numMsg A list of the number of messages each node has input
     * @param numResources The number of resources expected to correctly respond
     * @param numReplicas The number of replicas per service
     * @param queryids List of query IDs
     * @param SDQueryResponse List of SD query hop latencies
     * @param timer Time control for this node
     * @param SDQueryCache List of SD query cache latencies
     * @param SDQueryLocs List of SD queries first locations latencies
     * @param numManagers Number of managers per service
     * @param numServsPerNode Number of services managed by each node
     * @param numRepsPerManager Number of replicas managed by each node
     * @param allMsg Number of all kind of messages received at each node
     */
    public TestDataControl(ConcurrentHashMap<String,Long> time, ConcurrentHashMap<String,Long> latency,
    		ConcurrentHashMap<String,Long> correctTime,ConcurrentHashMap<String,Integer> results,
    		ConcurrentHashMap<String,Integer> correctResults, ConcurrentHashMap<String,Integer> querymsg,
    		ConcurrentHashMap<Long,List<Long>> mmLoad, Long numResults,
    		Long totalResults,Long totalCorrectResults,Long totalTime,Long totalCorrectTime,
    		Long numCorrect,int numResources,ConcurrentHashMap<String, ConcurrentHashMap<Long,Long>> numMsg,
    		ConcurrentHashMap<String,ConcurrentHashMap<String, ConcurrentHashMap<Long,Long>>> allMsg,
    		List<String> queryids,TimeControl timer,ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> numReplicas,
    		ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> numManagers,
    		ConcurrentHashMap<String,ConcurrentHashMap<Long,List<Integer>>> numRepsPerManager,
    		ConcurrentHashMap<String, Long> SDQueryLocs,ConcurrentHashMap<String, Long> SDQueryResponse,ConcurrentHashMap<String,Long> SDQueryCache,
    		ConcurrentHashMap<String, ConcurrentHashMap<Long, Integer>> numServsPerNode){
        // The given maps are appended after any slots already in the lists; the objects are stored
        // as passed in, not copied.
        this.time.add(time);
        this.latency.add(latency);
        this.correctTime.add(correctTime);
        this.results.add(results);
        this.correctResults.add(correctResults);
        this.querymsg.add(querymsg);
        this.mmLoad.add(mmLoad);
        this.numResults.add(numResults);
        this.totalResults.add(totalResults);
        this.totalCorrectResults.add(totalCorrectResults);
        this.totalTime.add(totalTime);
        this.totalCorrectTime.add(totalCorrectTime);
        this.numCorrect.add(numCorrect);
        this.SDQueryLocs.add(SDQueryLocs);
        this.SDQueryResponse.add(SDQueryResponse);
        this.SDQueryCache.add(SDQueryCache);
        this.numResources = numResources;
        this.numMsg = numMsg;
        this.allMsg = allMsg;
        // These fields take the caller's objects directly, so later changes made through this
        // instance are visible to the caller.
        this.queryids = queryids;
        this.timer = timer;
        this.numReplicas = numReplicas;
        this.numManagers = numManagers;
        this.numRepsPerManager = numRepsPerManager;
        this.numServsPerNode = numServsPerNode;
        // Marks the static flag, so this constructor switches the whole JVM's instance into
        // distributed mode.
        distributed = true;
    }

    /**
     * Registers in the graph this parameter and its value.
     * @param e The parameter and its value to name the file where this result will be added
     */
    public static void addAdditional(String e){
      TestDataControl.additional.add(e);
    }
    
    /**
     * Retrieves the data control instance for the current node.
     * @return The instance of this data control for the current node.
     */
    public static TestDataControl getTestControl(){
    	return testControl;
    }
    
    /**
     * Set suffix for data files of all the phases of the simulation.
     */
    public static void setSuffix(){
    	// One file name pair is built for every phase in advance; store methods choose the pair by
    	// phase index.
    	for(int i = 0; i < numPhases; i++){
	    	// The suffix joins protocol, selectivity, size, time type, every additional entry and
	    	// the phase, for example "X-0.5-100-T-1.txt".
	    	String fileSuffix = protocol+"-"+selectivity+"-"+size+"-"+timeType;
	        for(String s : additional)
				fileSuffix+="-"+s;
	        fileSuffix+= "-"+i+".txt";
	        String totalFile = "total";
	        yaxis = "";
	        // additional is read as name/value pairs: names go into the total file name and values
	        // into yaxis. An odd number of entries makes get(j+1) fail.
	        for(int j = 0; j < additional.size(); j+=2){
				totalFile+="-"+additional.get(j);
				yaxis+=additional.get(j+1)+" ";
	        }
	        totalFile+="-"+i+".txt";

	        TestDataControl.fileSuffix.add(fileSuffix);
	        TestDataControl.totalFile.add(totalFile);
    	}
    }
    
    /**
     * Adds a new result from this simulation. The result is provided by element to see if it is correct.
     * The elements are used because the results set may not contain the resources but we can still check
     * are part of the results.
     * @param id The id of the query from which this results comes
     * @param num The number of results this node has received to this query
     * @param res The latency of this query
     * @param init The starting time of this query broadcast
     */
    public static void addRDResults(String id,int num,long res,long init){
    	testControl.addResultsInstance(id, num, res, init);
    }
    
    /**
     * Adds an SD query's result to this simulation.
     * @param id The id of the query from which the results comes.
     * @param locs Number of first arrival locations
     * @param answer Number of hop answers
     * @param init Time when the query was generated
     */
    public static void addSDResults(String id,long locs,long answer,long init){
    	testControl.addSDResultsInstance(id,locs,answer,init);
    }
    
    /**
     * Adds a query message for accounting purposes to this simulation.
     * @param qid Query identifier
     */
    public static synchronized void addQueryMessage(String qid){
    	if(qid == null) return;
    	// Keeps a count of messages per query in the current phase. The method is static
    	// synchronized, so concurrent calls do not lose increments.
    	if(!testControl.querymsg.get(phase).containsKey(qid)) testControl.querymsg.get(phase).put(qid, 1);
    	else{
    		Integer num = testControl.querymsg.get(phase).get(qid)+1;
    		testControl.querymsg.get(phase).put(qid, num);
    	}
    }
    
    /**
     * Adds a new SD result from this simulation.
     * @param id The id of the query from which this results comes
     * @param locs Number of first arrival locations
     * @param answer Number of hop answers
     * @param init Time when the query was generated
     */
    public void addSDResultsInstance(String id,long locs,long answer,long init){
    	synchronized (SDQueryLocs) {
			SDQueryLocs.get(phase).put(id, locs);
		}

    	synchronized (SDQueryResponse) {
			SDQueryResponse.get(phase).put(id, answer);
		}
    	
    	synchronized (time) {
			time.get(phase).put(id, init);
		}
    	
		queryids.add(id);
		
		synchronized (SDresults) {
			long res = SDresults.get(phase);
			SDresults.set(phase, res+1);
			System.out.println("Number of SD queries received: "+SDresults.get(phase));
			// SD results drive phase changes only when the test type is not RD; in an RD test only
			// the RD counter moves phases.
			if(!rdtest) advancePhase(SDresults);
		}
    }
    
    /**
     * Adds a new result from this simulation. The result is provided by element to see if it is correct.
     * The elements are used because the results set may not contain the resources but we can still check
     * are part of the results.
     * @param id The id of the query from which this results comes
     * @param num The number of results this node has received to this query
     * @param res The latency of this query
     * @param init The starting time of this query broadcast
     */
    public void addResultsInstance(String id,int num,long res,long init){
    	
    	// The per-query count, the number of responses and the running total are updated under one
    	// lock, so they stay consistent with each other inside a phase.
    	synchronized (results) {
			results.get(phase).put(id, num);
			long nr = numResults.get(phase);
			numResults.set(phase, nr + 1);
			long tr = totalResults.get(phase);
			totalResults.set(phase, tr + num);
			queryids.add(id);
		}
    	
   	// A query counts as correct when it returned at least numResources results; those queries also
   	// feed the correct-latency and correct-result totals.
   	if(num >= numResources){
    		synchronized (correctTime) {
    			correctTime.get(phase).put(id, res);
    			long tct = totalCorrectTime.get(phase);
    			totalCorrectTime.set(phase, tct + res);
    			long nc = numCorrect.get(phase);
    			numCorrect.set(phase, nc+1);
    			correctResults.get(phase).put(id, num);
    			long tcr = totalCorrectResults.get(phase);
    			totalCorrectResults.set(phase, tcr + num);
		   }
   	}
    	
    	synchronized (latency) {
			latency.get(phase).put(id, res);
			long tt = totalTime.get(phase);
			totalTime.set(phase, tt + res);
    	}
    	
       	synchronized (time) {
			time.get(phase).put(id, init);
		}
       	
    	// RD results move phases only in local runs of an RD test. In distributed mode the counts
    	// are sent on and reset, so they would never reach the period.
    	if(!distributed && rdtest){
    		System.out.println("Number of queries received: "+numResults.get(phase)+" out of "+phasePeriod.get(phase));
    		advancePhase(numResults);
    	} else System.out.println("Number of queries received: "+numResults.get(phase));
    }
    
    /**
     * Check the simulation phase and see if it has to be advanced or this is the end of this simulation
     * @param res The list of successful terminal events to check.
     */
    protected void advancePhase(List<Long> res){
		// The lock is the counter list that was passed in, so RD results and SD results lock
		// different objects while they share the same phase.
		synchronized (res) {
    	// Advances only while later phases remain and the current phase has reached its period;
    	// phase 0 uses startingPeriod and every later phase uses numQueries. With numPhases = 2
    	// and startingPeriod = 100, the 100th terminal event in phase 0 stores the phase 0 files
    	// and opens phase 1.
    	if(phase < numPhases-1 && res.get(phase) >= phasePeriod.get(phase)){
    		// Results are written while phase still names the finished phase, because every store
    		// method picks its file names and data by the current phase index.
    		storeResults();
    		queryids.clear();
    		time.add(new ConcurrentHashMap<String,Long>());
    		latency.add(new ConcurrentHashMap<String,Long>());
    		correctTime.add(new ConcurrentHashMap<String,Long>());
    		results.add(new ConcurrentHashMap<String,Integer>());
    		correctResults.add(new ConcurrentHashMap<String,Integer>());
    		querymsg.add(new ConcurrentHashMap<String,Integer>());
    		mmLoad.add(new ConcurrentHashMap<Long,List<Long>>());

    		SDQueryLocs.add(new ConcurrentHashMap<String,Long>());
    		SDQueryResponse.add(new ConcurrentHashMap<String,Long>());
    		SDQueryCache.add(new ConcurrentHashMap<String,Long>());
    		
    		numResults.add(Long.valueOf(0));
    		totalResults.add(Long.valueOf(0));
    		totalCorrectResults.add(Long.valueOf(0));
    		totalTime.add(Long.valueOf(0));
    		totalCorrectTime.add(Long.valueOf(0));
    		numCorrect.add(Long.valueOf(0));
    		SDresults.add(Long.valueOf(0));
    		
    		// The increment comes after every per-phase list has gained its new slot, so anything
    		// that indexes with the new phase value finds an entry there.
    		phase++;
    		// phasePeriod.get(phase) must exist for each phase that can be reached; it grows by
    		// one entry here, at the same time as phase.
    		phasePeriod.add(Integer.valueOf(numQueries));
    	} else if(phase >= numPhases-1 && res.get(phase) >= numQueries){
    		storeResults();
    		System.exit(0);
    	}
		}
    }

    /**
     * Stores the results of this simulation for future use
     */
    public void storeResults(){
    	storeNResults();
    	storeNResultsSuc();
    	storeMsg();
    	storeTypeMsg();
    	storeLat();
    	storeLatSuc();
    	storePsuc();
    	storeMMLoad();
    	storeQueryMessage();
    	storeNumReps();
    	storeNumManagers();
    	storeRepsPerManager();
    	storeNumServs();
    }

    protected void storeQueryMessage(){
    	SummaryStatistics sumSD = new SummaryStatistics();
    	SummaryStatistics sumRD = new SummaryStatistics();
    	
	    File f = new File("RDQueryMessage-"+fileSuffix.get(phase));
	    try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
	    PrintWriter ps = null;
	    try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		
	    File fsd = new File("SDQueryMessage-"+fileSuffix.get(phase));
	    try {
			fsd.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
	    PrintWriter psd = null;
	    try {
			FileWriter fs = new FileWriter(fsd,true);
			psd = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		
    	for(String qid : queryids){

    		int nmsg = 0;
		    // A query with no recorded messages adds 0 to the statistics.
		    if(querymsg.get(phase).containsKey(qid)) nmsg = querymsg.get(phase).get(qid);
    		// Queries are split by id prefix: ids starting with "servicequery" are SD queries and
    		// all others count as RD.
    		if(isSD(qid)){
    			psd.println(time.get(phase).get(qid)+" "+nmsg);
    			sumSD.addValue(nmsg);
    		} else {
    			ps.println(time.get(phase).get(qid)+" "+nmsg);
	    		sumRD.addValue(nmsg);
    		}
    	}
    	ps.close();
    	psd.close();
    	
    	File ftotal = new File("RDQueryMessage-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 // Each total line is yaxis followed by the mean, the standard deviation and the
	    	 // standard error sd/sqrt(n). For sd 4 and n 16 the standard error is 1.0.
	    	 pw.println(yaxis+sumRD.getMean()+" "+sumRD.getStandardDeviation()+" "+sumRD.getStandardDeviation()/Math.sqrt(sumRD.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
	     
	     ftotal = new File("SDQueryMessage-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sumSD.getMean()+" "+sumSD.getStandardDeviation()+" "+sumSD.getStandardDeviation()/Math.sqrt(sumSD.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    /**
     * Treats any id that starts with "servicequery" as an SD query.
     */
    protected boolean isSD(String id){
    	return id.startsWith("servicequery");
    }

    /**
     * Partial SD ids carry the "partial-" prefix and do not match isSD.
     */
    protected boolean isSDPartial(String id){
    	return id.startsWith("partial-servicequery");
    }
    
    protected void storeMMLoad(){
    	SummaryStatistics sum = new SummaryStatistics();
    	
        File f = new File("MMLoad-"+fileSuffix.get(phase));
        File favg = new File("MMLoadAvg-"+fileSuffix.get(phase));
        
        try {
			f.createNewFile();
			favg.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        PrintWriter psavg = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
			FileWriter fsavg = new FileWriter(favg,true);
			psavg = new PrintWriter(fsavg);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}

		Enumeration<Long> en = mmLoad.get(phase).keys();
		while(en.hasMoreElements()){
			long time = en.nextElement();
			List<Long> load = mmLoad.get(phase).get(time); 
			SummaryStatistics sumpartial = new SummaryStatistics();
			for(int i = 0; i < load.size(); i++){
				ps.println(time+" "+load.get(i));
				sum.addValue(load.get(i));
				sumpartial.addValue(load.get(i));
			}
			// One line per time key gives the mean load of all matchmakers that reported at that
			// time.
			psavg.println(time+" "+sumpartial.getMean()+" "+sumpartial.getStandardDeviation()+" "+sumpartial.getStandardDeviation()/Math.sqrt(sumpartial.getN()));
		}
		ps.close();
		if(psavg != null) psavg.close();
		
		File ftotal = new File("MMLoad-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sum.getMean()+" "+sum.getStandardDeviation()+" "+sum.getStandardDeviation()/Math.sqrt(sum.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    /**
     * Stores the number of results of the RD queries of this simulation for future use
     */
    private void storeNResults(){
    	
    	SummaryStatistics sum = new SummaryStatistics();
    	
        File f = new File("NResults-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		
		Enumeration<String> it = results.get(phase).keys();
		while(it.hasMoreElements()){
			String key = it.nextElement();
			// Both full and partial SD query ids are left out, so only RD results are written.
			if(!isSD(key) && !isSDPartial(key)){
				ps.println(time.get(phase).get(key)+" "+results.get(phase).get(key));
				sum.addValue(results.get(phase).get(key));
			}
		}
		ps.close();
		
		File ftotal = new File("NResults-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sum.getMean()+" "+sum.getStandardDeviation()+" "+sum.getStandardDeviation()/Math.sqrt(sum.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
		
    }
    
    private void storeNResultsSuc(){

    	SummaryStatistics sum = new SummaryStatistics();
    	
        File f = new File("NResultsSuc-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		Enumeration<String> it = correctResults.get(phase).keys();
		while(it.hasMoreElements()){
			String key = it.nextElement();
			ps.println(time.get(phase).get(key)+" "+correctResults.get(phase).get(key));
			sum.addValue(results.get(phase).get(key));
		}
		ps.close();
		
		File ftotal = new File("NResultsSuc-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sum.getMean()+" "+sum.getStandardDeviation()+" "+sum.getStandardDeviation()/Math.sqrt(sum.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    private void storeLat(){

    	SummaryStatistics sumRD = new SummaryStatistics();
    	SummaryStatistics sumSD = new SummaryStatistics();
    	SummaryStatistics sumSDP = new SummaryStatistics();

        File f = new File("RDLatency-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        
        File fsd = new File("SDResponseLatency-"+fileSuffix.get(phase));
        try {
			fsd.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter psd = null;
        try {
			FileWriter fs = new FileWriter(fsd,true);
			psd = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        
        File fsdp = new File("SDLocsLatency-"+fileSuffix.get(phase));
        try {
			fsdp.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter psdp = null;
        try {
			FileWriter fs = new FileWriter(fsdp,true);
			psdp = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		
    	for(String qid : queryids){
    		// One query id may appear in the RD file and in both SD files, since each map is
    		// checked on its own.
    		long lat = 0;
    		if(latency.get(phase).containsKey(qid)){
    			lat = latency.get(phase).get(qid);
    			ps.println(time.get(phase).get(qid)+" "+lat);
    			sumRD.addValue(lat);
    		}
    		if(SDQueryLocs.get(phase).containsKey(qid)){
    			lat = SDQueryLocs.get(phase).get(qid);
    			psdp.println(time.get(phase).get(qid)+" "+lat);
    			// A value of -1 is written to the per-query file but left out of the statistics.
    			if(lat != -1)
    				sumSDP.addValue(lat);
    		}
    		if(SDQueryResponse.get(phase).containsKey(qid)){
    			lat = SDQueryResponse.get(phase).get(qid);
    			psd.println(time.get(phase).get(qid)+" "+lat);
    			if(lat != -1)
    				sumSD.addValue(lat);
    		}
    	}
    	ps.close();
    	psd.close();
    	psdp.close();
    	
    	File ftotal = new File("RDLatency-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sumRD.getMean()+" "+sumRD.getStandardDeviation()+" "+sumRD.getStandardDeviation()/Math.sqrt(sumRD.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
	     
	     ftotal = new File("SDResponseLatency-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sumSD.getMean()+" "+sumSD.getStandardDeviation()+" "+sumSD.getStandardDeviation()/Math.sqrt(sumSD.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
	     
	     ftotal = new File("SDLocsLatency-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sumSDP.getMean()+" "+sumSDP.getStandardDeviation()+" "+sumSDP.getStandardDeviation()/Math.sqrt(sumSDP.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
	     
    }
    
    private void storeLatSuc(){
    	SummaryStatistics sumRD = new SummaryStatistics();
    	
        File f = new File("LatencySuc-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		
		Enumeration<String> it = correctTime.get(phase).keys();
		while(it.hasMoreElements()){
			String key = it.nextElement();
			ps.println(time.get(phase).get(key)+" "+correctTime.get(phase).get(key));
			sumRD.addValue(correctTime.get(phase).get(key));
		}
		ps.close();
		
		File ftotal = new File("LatencySuc-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sumRD.getMean()+" "+sumRD.getStandardDeviation()+" "+sumRD.getStandardDeviation()/Math.sqrt(sumRD.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    private void storeMsg(){
    	List<Object> total = new Vector<Object>();
    	SummaryStatistics sum = new SummaryStatistics();
    	
        File f = new File("Messages-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        Enumeration<String> en = numMsg.keys();
		while(en.hasMoreElements()){
			String id = en.nextElement();
			SummaryStatistics sumid = new SummaryStatistics();
			Enumeration<Long> en2 = numMsg.get(id).keys();
			while(en2.hasMoreElements()){
				Long t = en2.nextElement();
				double m = numMsg.get(id).get(t);
				sum.addValue(m);
				sumid.addValue(m);
				ps.println(t+" "+id+" "+m);
			}
			total.add(id);
			total.add(sumid.getMean());
			total.add(sumid.getStandardDeviation());
			total.add(sumid.getStandardDeviation()/Math.sqrt(sumid.getN()));
		}
		ps.close();
		
		File ftotal = new File("Messages-"+totalFile.get(phase));
		File ftotalnode = new File("MessagesPerNode-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+sum.getMean()+" "+sum.getStandardDeviation()+" "+sum.getStandardDeviation()/Math.sqrt(sum.getN()));
	    	 pw.close();
	    	 fw = new FileWriter(ftotalnode, true);
	    	 pw = new PrintWriter(fw);
	    	 // total holds four values per node (id, mean, sd, standard error), so the loop steps
	    	 // by 4.
	    	 for(int i = 0; i < total.size(); i+=4)
	    		 pw.println(yaxis+total.get(i)+" "+total.get(i+1)+" "+total.get(i+2)+" "+total.get(i+3));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    private void storeTypeMsg(){
    	Enumeration<String> entotal = allMsg.keys();
    	while(entotal.hasMoreElements()){
	    	String type = entotal.nextElement();
	    	List<Object> total = new Vector<Object>();
	    	SummaryStatistics sum = new SummaryStatistics();
	        File f = new File("Messages-"+type+"-"+fileSuffix.get(phase));
	        try {
				f.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
	        PrintWriter ps = null;
	        try {
				FileWriter fs = new FileWriter(f,true);
				ps = new PrintWriter(fs);
			} catch (FileNotFoundException e) {e.printStackTrace();
			} catch (IOException e) {e.printStackTrace();}
	        Enumeration<String> en = allMsg.get(type).keys();
			while(en.hasMoreElements()){
				String id = en.nextElement();
				SummaryStatistics sumid = new SummaryStatistics();
				Enumeration<Long> en2 = allMsg.get(type).get(id).keys();
				while(en2.hasMoreElements()){
					Long t = en2.nextElement();
					double m = allMsg.get(type).get(id).get(t);
					sum.addValue(m);
					sumid.addValue(m);
					ps.println(t+" "+id+" "+m);
				}
				total.add(id);
				total.add(sumid.getMean());
				total.add(sumid.getStandardDeviation());
				total.add(sumid.getStandardDeviation()/Math.sqrt(sumid.getN()));
			}
			ps.close();
			
			File ftotal = new File("Messages-"+type+"-"+totalFile.get(phase));
			File ftotalnode = new File("MessagesPerNode-"+type+"-"+totalFile.get(phase));
		     try {
		    	 FileWriter fw = new FileWriter(ftotal, true);
		    	 PrintWriter pw = new PrintWriter(fw);
		    	 pw.println(yaxis+sum.getMean()+" "+sum.getStandardDeviation()+" "+sum.getStandardDeviation()/Math.sqrt(sum.getN()));
		    	 pw.close();
		    	 fw = new FileWriter(ftotalnode, true);
		    	 pw = new PrintWriter(fw);
		    	 for(int i = 0; i < total.size(); i+=4)
		    		 pw.println(yaxis+total.get(i)+" "+total.get(i+1)+" "+total.get(i+2)+" "+total.get(i+3));
		    	 pw.close();
		     } catch (IOException e) {e.printStackTrace();}
    	}
    }
    
    private void storePsuc(){
        File f = new File("Psuc-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        // Success ratio of correct responses over all responses in the phase; with 0 responses the
        // double division gives NaN.
        ps.println((double)numCorrect.get(phase)/numResults.get(phase));
        ps.close();
        
        File ftotal = new File("Psuc-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 pw.println(yaxis+(double)numCorrect.get(phase)/numResults.get(phase));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    private void storeNumReps(){
    	List<Object> total = new Vector<Object>();
        File f = new File("NumReplicas-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        Enumeration<String> en = numReplicas.keys();
		while(en.hasMoreElements()){
			String id = en.nextElement();
			SummaryStatistics sum = new SummaryStatistics();
			Enumeration<Long> reps = numReplicas.get(id).keys();
			while(reps.hasMoreElements()){
				Long t = reps.nextElement();
				double m = numReplicas.get(id).get(t);
				ps.println(t+" "+id+" "+m);
				sum.addValue(m);
			}
			total.add(id);
			total.add(sum.getMean());
			total.add(sum.getStandardDeviation());
			total.add(sum.getStandardDeviation()/Math.sqrt(sum.getN()));
		}
		ps.close();
		
		File ftotal = new File("NumReplicas-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 for(int i = 0; i < total.size(); i+=4)
	    		 pw.println(yaxis+total.get(i)+" "+total.get(i+1)+" "+total.get(i+2)+" "+total.get(i+3));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    private void storeNumServs(){
    	List<Object> total = new Vector<Object>();
        File f = new File("NumServsPerNode-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        SummaryStatistics tot = new SummaryStatistics();
    	Enumeration<String> en = numServsPerNode.keys();
		while(en.hasMoreElements()){
			SummaryStatistics sum = new SummaryStatistics();
			String id = en.nextElement();
			Enumeration<Long> reps = numServsPerNode.get(id).keys();
			while(reps.hasMoreElements()){
				Long t = reps.nextElement();
				int m = numServsPerNode.get(id).get(t);
				sum.addValue(m);
				ps.println(t+" "+id+" "+m);
			}
			total.add(id);
			total.add(sum.getMean());
			total.add(sum.getStandardDeviation());
			total.add(sum.getStandardDeviation()/Math.sqrt(sum.getN()));
			// The "total" line is built from each node's mean, so every node counts the same
			// however many samples it has.
			tot.addValue(sum.getMean());
		}
		ps.close();
		
		File ftotal = new File("NumServsPerNode-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 for(int i = 0; i < total.size(); i+=4)
	    		 pw.println(yaxis+total.get(i)+" "+total.get(i+1)+" "+total.get(i+2)+" "+total.get(i+3));
	    	 pw.println(yaxis+"total"+" "+tot.getMean()+" "+tot.getStandardDeviation()+" "+tot.getStandardDeviation()/Math.sqrt(tot.getN()));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    private void storeNumManagers(){
    	List<Object> total = new Vector<Object>();
        File f = new File("NumManagers-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        Enumeration<String> en = numManagers.keys();
		while(en.hasMoreElements()){
			String id = en.nextElement();
			SummaryStatistics sum = new SummaryStatistics();
			Enumeration<Long> reps = numManagers.get(id).keys();
			while(reps.hasMoreElements()){
				Long t = reps.nextElement();
				double m = numManagers.get(id).get(t);
				sum.addValue(m);

				ps.println(t+" "+id+" "+m);
			}
			total.add(id);
			total.add(sum.getMean());
			total.add(sum.getStandardDeviation());
			total.add(sum.getStandardDeviation()/Math.sqrt(sum.getN()));
		}
		ps.close();
		
		File ftotal = new File("NumManagers-"+totalFile.get(phase));
	     try {
	    	 FileWriter fw = new FileWriter(ftotal, true);
	    	 PrintWriter pw = new PrintWriter(fw);
	    	 for(int i = 0; i < total.size(); i+=4)
	    		 pw.println(yaxis+total.get(i)+" "+total.get(i+1)+" "+total.get(i+2)+" "+total.get(i+3));
	    	 pw.close();
	     } catch (IOException e) {e.printStackTrace();}
    }
    
    private void storeRepsPerManager(){
    	List<Object> total = new Vector<Object>();
    	File f = new File("NumRepsPerManager-"+fileSuffix.get(phase));
        try {
			f.createNewFile();
		} catch (IOException e) {e.printStackTrace();}
        PrintWriter ps = null;
        try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
        
    	double totalReplicas = 0;
    	long totalMesures = 0;
		Enumeration<String> en = numRepsPerManager.keys();
		while(en.hasMoreElements()){
			SummaryStatistics sum = new SummaryStatistics();
			String id = en.nextElement();
			Enumeration<Long> reps = numRepsPerManager.get(id).keys();
			while(reps.hasMoreElements()){
				Long t = reps.nextElement();
				List<Integer> m = numRepsPerManager.get(id).get(t);
				// Each line holds the time, the service id, each manager's replica count and then
				// their average. For counts 2, 4 and 3 the line ends with 3.0.
				String numtoprint = id+" ";
				for(Integer n : m){
					numtoprint += n + " ";
					totalReplicas += n;
					totalMesures++;
					sum.addValue(n);
				}
				// The running totals are reset after each time key, so the average covers one time
				// sample only, not the whole service.
				double avg = totalReplicas/totalMesures;
				totalReplicas = 0;
				totalMesures = 0;
				ps.println(t+" "+numtoprint+avg);
			}
			total.add(id);
			total.add(sum.getMean());
			total.add(sum.getStandardDeviation());
			total.add(sum.getStandardDeviation()/Math.sqrt(sum.getN()));
		}
		ps.close();

		File ftotal = new File("NumRepsPerManager-"+totalFile.get(phase));
	    try {
	    	FileWriter fw = new FileWriter(ftotal, true);
	    	PrintWriter pw = new PrintWriter(fw);
	    	for(int i = 0; i < total.size(); i+=4)
	    		pw.println(yaxis+total.get(i)+" "+total.get(i+1)+" "+total.get(i+2)+" "+total.get(i+3));
	    	pw.close();
	    } catch (IOException e) {e.printStackTrace();}
    }
    
    /**
     * Add new load for this matchmaker.
     * @param load The load of this matchmaker.
     * @param time The time at which the load has been received.
     */
    public static void addMMLoad(long load, long time){
     	ConcurrentHashMap<Long,List<Long>> ml = testControl.mmLoad.get(phase);
    	synchronized (ml) {
	    	// The check and the insert run under the phase map's lock, so two loads reported for
	    	// the same time both end up in one list.
	    	if(!ml.containsKey(time)) ml.put(time, new Vector<Long>());
	    	ml.get(time).add(load);
    	}
    }
    
    /**
     * Ends the simulation and stores the results.
     */
    public static void endSimulation(){
    	// ended is set before storing so the sampling thread stops after its current sleep;
    	// System.exit then ends the process anyway.
    	testControl.ended = true;
    	testControl.storeResults();
    	System.exit(0);
    }
    
    /**
     * Protected thread for calculating and storing number of messages.
     *
     */
    protected class msgCheck extends Thread{
    	
    	@Override
    	public void run(){
	    	
	    	// Samples every msgMesurePeriod of simulated time until the simulation is flagged as
	    	// ended.
	    	while(!ended){
	    		try {
					timer.sleep(msgMesurePeriod);
				} catch (InterruptedException e) {e.printStackTrace();}
				checkNumMsg();
	    	}
    	}
    	
    }
    
    /**
     * Checks the number of messages created by this node.
     */
    public void checkNumMsg(){
    	List<CoDeS> nodes = TestExecutionControl.getNodes();
    	double num = 0;
    	long ctime =timer.currentTime();
    	// Locks are taken in the order nodes, countNumMsg, countAllMsg; any other code that needs
    	// more than one of these locks should take them in this order to avoid deadlock.
    	synchronized(nodes){
    		synchronized(countNumMsg){
    			synchronized (countAllMsg) {
					for(CoDeS node : nodes){
			    		if(node == null) continue;
			    		long n = node.getOverlay().msgCount();
			    		String nid = node.getOverlay().getHandle().getId().idToString();
			    		// A message count of -1 is skipped for the message statistics, but replica
			    		// and manager counts are still taken for that node.
			    		if(n != -1){
				    		countNumMsg.put(nid, n);
				    		num+=n;
				    		ConcurrentHashMap<String,Long> types = node.getOverlay().msgTypeCount();
				    		countAllMsg.put(nid, types);
				    		if(!numMsg.containsKey(nid)) numMsg.put(nid, new ConcurrentHashMap<Long, Long>());
				    		// Samples are keyed by the timer time, so two checks at the same ctime
				    		// overwrite each other's value for a node.
				    		numMsg.get(nid).put(ctime, n);
				    		putAllMsgPerNode(ctime,types,nid);
			    		}
			    		
			    		List<CoDeSId> reps = node.getLEM().getServices();
			    		checkNumReplicas(reps,ctime,nid);
			    		
			    		List<CoDeSId> managers = node.getSDM().getManagedServices();
			    		checkNumManagers(managers,ctime,node);
			    	}
				}
			}
		}
    	
    	// Distributed runs send each sample to the central collector. Continuous local runs append
    	// to the files and then reset the counters by filling a Results object that is thrown
    	// away.
    	if(distributed)
    		sendResults();
    	else if(continuous){
    		storeResults();
    		getDistributedResults(new Results());
    	}
    }
    
    protected void checkNumReplicas(List<CoDeSId> reps, long ctime,String nid){
    	for(CoDeSId serv : reps){
    		// Each node that hosts a service adds 1 to that service's count at this ctime. For
    		// example, three nodes hosting the service at t=500 store 3 under 500.
    		long numreps = 1;
    		if(!numReplicas.containsKey(serv.idToString())) numReplicas.put(serv.idToString(), new ConcurrentHashMap<Long,Long>());
    		else if(numReplicas.get(serv.idToString()).containsKey(ctime)) numreps += numReplicas.get(serv.idToString()).get(ctime);
    		numReplicas.get(serv.idToString()).put(ctime, numreps);
    		countReplicas.put(serv.idToString(), numreps);
    	}
    	
    	if(!numServsPerNode.containsKey(nid)) numServsPerNode.put(nid, new ConcurrentHashMap<Long, Integer>());
    	// Holds the number of services this node hosts at this time, which is the size of its list
    	// and may be 0.
    	numServsPerNode.get(nid).put(ctime, reps.size());
    }
    
    protected void checkNumManagers(List<CoDeSId> reps, long ctime,CoDeS node){
    	for(CoDeSId serv : reps){
    		long numreps = 1;
    		if(!numManagers.containsKey(serv.idToString())){
    			numManagers.put(serv.idToString(), new ConcurrentHashMap<Long,Long>());
    			numRepsPerManager.put(serv.idToString(), new ConcurrentHashMap<Long,List<Integer>>());
    		}
    		// A second manager of the same service at the same ctime adds to the count. Otherwise
    		// the per-time list of replica counts is started fresh, and so is the current list.
    		if(numManagers.get(serv.idToString()).containsKey(ctime)) numreps += numManagers.get(serv.idToString()).get(ctime);
    		else {
    			numRepsPerManager.get(serv.idToString()).put(ctime, new Vector<Integer>());
    			countRepsPerManager.put(serv.idToString(), new Vector<Integer>());
    		}
    		numManagers.get(serv.idToString()).put(ctime, numreps);
    		
    		ServiceManager sm = node.getSDM().getManager(serv);
			int nrpm = 0;
    		// A managed service with no ServiceManager object is recorded as managing 0 replicas.
    		if(sm != null)
    			nrpm = sm.countReplicas();
    		
    		// Adds one entry per manager, so the list length at a given time equals the manager
    		// count stored for that time.
    		numRepsPerManager.get(serv.idToString()).get(ctime).add(nrpm);
    		countManagers.put(serv.idToString(), numreps);
    		countRepsPerManager.get(serv.idToString()).add(nrpm);
    	}
    }
    
    @SuppressWarnings({ "deprecation", "resource" })
	protected void sendResults(){
    	Results r = new Results();
    	// The results are labelled with the id of the first node in the list, so at least one node
    	// must exist.
    	r.setId(TestExecutionControl.getNodes().get(0).getOverlay().getHandle().getId());
    	getDistributedResults(r);
    	
    	r.setPort(portEvents);
    	
		NioSocketConnector connector = new NioSocketConnector();
		try {
			
	        // Configure the service.
	        connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
	        connector.getFilterChain().addLast( "codec", new ProtocolCodecFilter( new ObjectSerializationCodecFactory()) );
	        connector.getFilterChain().addLast( "logger", new LoggingFilter() );
	        connector.setHandler(new ResultSenderHandler(r));
	        ConnectFuture future = connector.connect(new InetSocketAddress(centralAddress, centralPort));
		    // Blocks until the connection attempt ends and then until the session closes, so the
		    // caller's sampling loop waits for each send to finish.
		    future.awaitUninterruptibly();
		    IoSession session = future.getSession();
		    session.getCloseFuture().awaitUninterruptibly();
		} catch (RuntimeIoException e) {
            System.err.println("Failed to connect.");
            e.printStackTrace();
		} finally {
			connector.dispose();
		}
    }
    
    protected void getDistributedResults(Results r){
		List<ConcurrentHashMap<String,Long>> sendTime = null;
		List<ConcurrentHashMap<String,Long>> sendLatency  = null;
		List<ConcurrentHashMap<String,Long>> sendCorrectTime = null;
		List<ConcurrentHashMap<String,Integer>> sendResults = null;
		List<ConcurrentHashMap<String,Integer>> sendCorrectResults = null;
		List<ConcurrentHashMap<String,Integer>> sendQuerymsg = null;
		List<ConcurrentHashMap<Long,List<Long>>> sendMmLoad = null;
		List<Long> sendNumResults = null;
		List<Long> sendTotalResults = null;
		List<Long> sendTotalCorrectResults = null;
		List<Long> sendTotalTime = null;
		List<Long> sendTotalCorrectTime = null;
		List<Long> sendNumCorrect = null;
		ConcurrentHashMap<String, ConcurrentHashMap<Long,Long>> sendNumMsg = null;
		ConcurrentHashMap<String,ConcurrentHashMap<String, ConcurrentHashMap<Long,Long>>> sendAllMsg = null;
		List<String> sendQueryids = null;
		ConcurrentHashMap<String, Long> sendCountReplicas = null;
		ConcurrentHashMap<String, Long> sendCountManagers = null;
		ConcurrentHashMap<String, List<Integer>> sendCountRepsPerManager = null;
		List<ConcurrentHashMap<String, Long>> sendSDQueryLocs = null;
		List<ConcurrentHashMap<String, Long>> sendSDQueryResponse = null;
		List<ConcurrentHashMap<String, Long>> sendSDQueryCache = null;
		ConcurrentHashMap<String, ConcurrentHashMap<Long, Integer>> sendNumServsPerNode = null;
    	
    	synchronized (countReplicas) {
    		sendCountReplicas = new ConcurrentHashMap<String, Long>(countReplicas);
    		countReplicas.clear();
		}

    	synchronized (countManagers) {
    		sendCountManagers = new ConcurrentHashMap<String, Long>(countManagers);
    		countManagers.clear();
		}
    	
    	synchronized (countRepsPerManager) {
    		sendCountRepsPerManager = new ConcurrentHashMap<String, List<Integer>>(countRepsPerManager);
    		countRepsPerManager.clear();
		}
    	
    	// Each block copies the list of per-phase maps and then gives the current phase a new,
    	// empty map, so the copy keeps the filled one.
    	synchronized (time) {
			sendTime = new Vector<ConcurrentHashMap<String,Long>>(time);
			time.set(phase, new ConcurrentHashMap<String,Long>());
		}
    	
    	synchronized (latency) {
			sendLatency = new Vector<ConcurrentHashMap<String,Long>>(latency);
			latency.set(phase, new ConcurrentHashMap<String,Long>());
		}
    	
    	synchronized (correctTime) {
			sendCorrectTime = new Vector<ConcurrentHashMap<String,Long>>(correctTime);
			correctTime.set(phase, new ConcurrentHashMap<String,Long>());
		}
    	
    	synchronized (results) {
			sendResults = new Vector<ConcurrentHashMap<String,Integer>>(results);
			results.set(phase, new ConcurrentHashMap<String,Integer>());
		}
    	
    	synchronized (correctResults) {
			sendCorrectResults = new Vector<ConcurrentHashMap<String,Integer>>(correctResults);
			correctResults.set(phase, new ConcurrentHashMap<String,Integer>());
		}
    	
    	synchronized (querymsg) {
			sendQuerymsg = new Vector<ConcurrentHashMap<String,Integer>>(querymsg);
			querymsg.set(phase, new ConcurrentHashMap<String,Integer>());
		}
    	
    	synchronized (mmLoad) {
    		sendMmLoad = new Vector<ConcurrentHashMap<Long,List<Long>>>(mmLoad);
    		mmLoad.set(phase, new ConcurrentHashMap<Long,List<Long>>());
		}
    	
    	// Scalar counters are copied into a new Vector before the current phase is reset to 0, so
    	// the values read later from the copy are the ones from before the reset.
    	synchronized (numResults) {
    		sendNumResults = new Vector<Long>(numResults);
    		numResults.set(phase, Long.valueOf(0));
		}
    	
    	synchronized (totalResults) {
			sendTotalResults = new Vector<Long>(totalResults);
			totalResults.set(phase, Long.valueOf(0));
		}
    	
    	synchronized (totalCorrectResults) {
			sendTotalCorrectResults = new Vector<Long>(totalCorrectResults);
			totalCorrectResults.set(phase, Long.valueOf(0));
		}
    	
    	synchronized (totalTime) {
			sendTotalTime = new Vector<Long>(totalTime);
			totalTime.set(phase, Long.valueOf(0));
		}
    	
    	synchronized (totalCorrectTime) {
			sendTotalCorrectTime = new Vector<Long>(totalCorrectTime);
			totalCorrectTime.set(phase, Long.valueOf(0));
		}
    	
    	synchronized (time) {
			sendNumCorrect = new Vector<Long>(numCorrect);
			numCorrect.set(phase, Long.valueOf(0));
		}
    	
    	synchronized (countNumMsg) {
			// The whole numMsg history is copied, but only the countNumMsg snapshot is cleared, so
			// the per-node time series keeps growing between sends.
			sendNumMsg = new ConcurrentHashMap<String, ConcurrentHashMap<Long,Long>>(numMsg);
			countNumMsg.clear();
		}
    	
    	synchronized (countAllMsg) {
			sendAllMsg = new ConcurrentHashMap<String,ConcurrentHashMap<String, ConcurrentHashMap<Long,Long>>>(allMsg);
			countAllMsg.clear();
		}
    	
    	synchronized (queryids) {
			sendQueryids = new Vector<String>(queryids);
			queryids.clear();
		}
    	
    	synchronized (SDQueryLocs) {
			sendSDQueryLocs = new Vector<ConcurrentHashMap<String,Long>>(SDQueryLocs);
			SDQueryLocs.set(phase, new ConcurrentHashMap<String,Long>());
		}
    	
    	synchronized (SDQueryResponse) {
			sendSDQueryResponse = new Vector<ConcurrentHashMap<String,Long>>(SDQueryResponse);
			SDQueryResponse.set(phase, new ConcurrentHashMap<String,Long>());
		}
    	
    	synchronized (SDQueryCache) {
			sendSDQueryCache = new Vector<ConcurrentHashMap<String,Long>>(SDQueryCache);
			SDQueryCache.set(phase, new ConcurrentHashMap<String,Long>());
		}
    	
    	synchronized (numServsPerNode) {
    		sendNumServsPerNode = new ConcurrentHashMap<String, ConcurrentHashMap<Long, Integer>>(numServsPerNode);
    		numServsPerNode.clear();
		}
    	
		// Only the current phase's slot of each per-phase copy goes into the Results object;
		// earlier phases are left out.
		r.setTotalTime(sendTotalTime.get(phase));
		r.setAllMsg(sendAllMsg);
		r.setCorrectResults(sendCorrectResults.get(phase));
		r.setCorrectTime(sendCorrectTime.get(phase));
		r.setLatency(sendLatency.get(phase));
		r.setMmLoad(sendMmLoad.get(phase));
		r.setNumCorrect(sendNumCorrect.get(phase));
		r.setNumMsg(sendNumMsg);
		r.setNumResults(sendNumResults.get(phase));
		r.setQueryids(sendQueryids);
		r.setQuerymsg(sendQuerymsg.get(phase));
		r.setCountResults(sendResults.get(phase));
		r.setTime(sendTime.get(phase));
		r.setTotalCorrectResults(sendTotalCorrectResults.get(phase));
		r.setTotalCorrectTime(sendTotalCorrectTime.get(phase));
		r.setTotalResults(sendTotalResults.get(phase));
		
		r.setCountManagers(sendCountManagers);
		r.setCountReplicas(sendCountReplicas);
		r.setCountRepsPerManager(sendCountRepsPerManager);
		r.setSDQueryResponse(sendSDQueryResponse.get(phase));
		r.setSDQueryLocs(sendSDQueryLocs.get(phase));
		r.setSDQueryResponse(sendSDQueryResponse.get(phase));
		r.setSDQueryCache(sendSDQueryCache.get(phase));
		r.setNumServsPerNode(sendNumServsPerNode);
    }
    
    protected void putAllMsgPerNode(long currentTime,ConcurrentHashMap<String,Long> meanCount,String nid){
    	Enumeration<String> en = meanCount.keys();
    	while(en.hasMoreElements()){
    		String t = en.nextElement();
    		if(!allMsg.containsKey(t)) allMsg.put(t, new ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>>());
    		if(!allMsg.get(t).containsKey(nid)) allMsg.get(t).put(nid, new ConcurrentHashMap<Long,Long>());
    		allMsg.get(t).get(nid).put(currentTime, meanCount.get(t));
    	}
    }
    
    /**
     * Divides each count in place by nn and returns the same map; nn of 0 gives infinity or NaN.
     */
    public ConcurrentHashMap<String,Double> getMeanCount(ConcurrentHashMap<String,Double> mtc,int nn){
    	Enumeration<String> en = mtc.keys();
    	while(en.hasMoreElements()){
    		String type = en.nextElement();
    		double num = mtc.get(type);
    		mtc.put(type, num/nn);
    	}
    	return mtc;
    }
    
    /**
     * Adds each type's count into mtc, so types seen on several nodes are summed.
     */
    public void mergeCounts(ConcurrentHashMap<String,Double> mtc, ConcurrentHashMap<String,Long> msgTypeCount){
    	Enumeration<String> en = msgTypeCount.keys();
    	while(en.hasMoreElements()){
    		String type = en.nextElement();
    		double num = msgTypeCount.get(type);
    		if(mtc.containsKey(type)) num += mtc.get(type);
    		mtc.put(type, num);
    	}
    }
    
    public static void run(){
    	testControl.runInstance();
    }
    
    public void runInstance(){
		// timer must be set here before msgCheck or checkNumMsg runs, because both read it.
		timer = TestExecutionControl.getTimer();
		
		// The sampling thread starts only when storeTime is set; otherwise no message, replica or
		// manager data is collected.
		if(storeTime){
	    	check = new msgCheck();
	    	check.start();
		}
    }


	public static int getPortEvents() {
		return portEvents;
	}


	public static void setPortEvents(int portEvents) {
		TestDataControl.portEvents = portEvents;
	}
}
