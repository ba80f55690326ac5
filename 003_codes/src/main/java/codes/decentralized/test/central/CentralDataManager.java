/*
 * Collects the Results objects that nodes report and, once per measurement period, merges them
 * into one set of totals. The first Results received for an id goes into results and any later
 * ones for the same id go into replicates. Calling initialize starts a background thread that
 * sleeps msgMesurePeriod and then calls storeResults. storeResults merges everything into
 * TestDataControl, appends the known node addresses to Nodes.txt and clears all per-period tables.
 * receiveResults and storeResults are both synchronized on this object, so a flush never
 * interleaves with an arriving report. The prevquerymsg table is the only per-query state that
 * survives a flush.
 */
package codes.decentralized.test.central;

import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
import codes.decentralized.test.data.Results;
import codes.decentralized.test.local.TestDataControl;
import codes.time.RealTimeControl;
import codes.time.TimeControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.SocketAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Central Results storer
 *
 */
public class CentralDataManager {
	
	/** Results table */
	protected ConcurrentHashMap<CoDeSId,Results> results = new ConcurrentHashMap<CoDeSId,Results>();
	/** Replicate table */
	protected ConcurrentHashMap<CoDeSId,List<Results>> replicates = new ConcurrentHashMap<CoDeSId,List<Results>>();

	/**
	 * The storer thread uses this clock for its sleep, and it also stamps the Nodes.txt header and
	 * the count snapshots.
	 */
	protected TimeControl timer = new RealTimeControl(); 
	/**
	 * Length of the sleep between flushes, in timer units, read from the msgMesurePeriod property.
	 */
	protected long msgMesurePeriod;
	/**
	 * Stays null until initialize creates and starts it.
	 */
	protected resultStorer storer;
	/** Previous query-msg counts */
	ConcurrentHashMap<String,Integer> prevquerymsg = new ConcurrentHashMap<String,Integer>(); 
	
	/**
	 * Filled by addNode without duplicates and cleared after each flush, so it holds only the
	 * nodes heard from in the current period.
	 */
	protected List<SocketAddress> addresses = new Vector<SocketAddress>();
	
	/**
	 * Not used here except to be passed on to TestDataControl.
	 */
	protected int numResources;
 
	/**
	 * Constructor
	 */
	public CentralDataManager()
	{
		// If either key is missing from configTest.properties, valueOf receives null and throws
		// NumberFormatException, which aborts construction.
		Properties prop = PropertiesReader.getProperties("configTest.properties");
		msgMesurePeriod = Long.valueOf(prop.getProperty("msgMesurePeriod")).longValue();
		prop = PropertiesReader.getProperties("configTest.properties");
		numResources = Integer.valueOf(prop.getProperty("numResources")).intValue();
	}
	
	/**
	 * Initialization
	 */
	public void initialize()
	{
		// This runs before the storer thread exists, so it happens before any TestDataControl is
		// created by processResults.
		TestDataControl.setSuffix();
		storer = new resultStorer();
		storer.start();
	}

	
	/**
	 * Receive results from central server 
	 * @param r the Results to receive
	 */
	public synchronized void receiveResults(Results r)
	{
		System.out.println("Receiving results from "+r.getId());
		// With three reports from id A in one period, the first is kept in results and the other
		// two go into a list in replicates, created on first need.
		if (! results.containsKey(r.getId()))
		{
			results.put(r.getId(),r);
		}
		else{
			if (! replicates.containsKey(r.getId()))
			{
				replicates.put(r.getId(),new Vector<Results>());
			}
			replicates.get(r.getId()).add(r);
		}
		System.out.println("Countreps "+r.getCountRepsPerManager());
	}

	
	/**
	 * Processes and stores the collected results, then resets the tables
	 */
	public synchronized void storeResults()
	{
		// The order matters: processing and printing must run before the clears, otherwise the
		// period's data and node list would be lost.
		processResults();
		printAddresses();
		results.clear();
		replicates.clear();
		addresses.clear();
	}

	protected void printAddresses() {
		// The path is relative to the working directory, and the writer appends, so each period
		// adds one block under a timestamped header.
		File f = new File("Nodes.txt");
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PrintWriter ps = null;
		try {
			FileWriter fs = new FileWriter(f,true);
			ps = new PrintWriter(fs);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the file cannot be opened nothing is written, but storeResults still clears addresses
		// afterwards.
		if (ps == null)
			return;
		ps.println("Nodes at "+timer.currentTime()+" ("+new Date());
		for (int i=0;i<addresses.size();i++)
		{
			ps.println(addresses.get(i));
		}
		ps.close();
	}

	protected void processResults()
	{
		// These are fresh accumulators for one period, filled from every node's Results.
		ConcurrentHashMap<String,Long> time = new ConcurrentHashMap<String,Long>();
		ConcurrentHashMap<String,Long> latency = new ConcurrentHashMap<String,Long>();
		ConcurrentHashMap<String,Long> correctTime = new ConcurrentHashMap<String,Long>();
		ConcurrentHashMap<String,Integer> countResults = new ConcurrentHashMap<String,Integer>();
		ConcurrentHashMap<String,Integer> correctResults = new ConcurrentHashMap<String,Integer>();
		ConcurrentHashMap<String,Integer> querymsg = new ConcurrentHashMap<String,Integer>();
		ConcurrentHashMap<Long,List<Long>> mmLoad = new ConcurrentHashMap<Long,List<Long>>();
		ConcurrentHashMap<String,Long> SDQueryLocs = new ConcurrentHashMap<String,Long>();
		ConcurrentHashMap<String,Long> SDQueryResponse = new ConcurrentHashMap<String,Long>();
		ConcurrentHashMap<String,Long> SDQueryCache = new ConcurrentHashMap<String,Long>();
		long numResults = 0;
		long totalResults = 0;
		long totalCorrectResults = 0;
		long totalTime = 0;
		long totalCorrectTime = 0;
		long numCorrect = 0;
		ConcurrentHashMap <String,ConcurrentHashMap<Long,Long>> numMsg = new ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>>(); 
		ConcurrentHashMap <String,ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>>> allMsg = new ConcurrentHashMap<String,ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>>>();
		
		List<String> queryids = new Vector<String>();
		ConcurrentHashMap<String,Long> countReplicas = new ConcurrentHashMap<String,Long>();
		ConcurrentHashMap<String,Long> countManagers = new ConcurrentHashMap<String,Long>();
		ConcurrentHashMap<String,List<Integer>> countRepsPerManager = new ConcurrentHashMap<String,List<Integer>>();
		ConcurrentHashMap<String,ConcurrentHashMap<Long,Integer>> numServsPerNode = new ConcurrentHashMap<String,ConcurrentHashMap<Long,Integer>>();
		System.out.println("Processing results");
		ConcurrentHashMap<Long,List<Long>> aux = new ConcurrentHashMap<Long,List<Long>>();
		int nn=0;
		// For each primary Results every table is merged. For its replicates only the counts,
		// latency, time, SD query tables, query ids and scalar totals are merged.
		for (Enumeration<CoDeSId> en = results.keys(); en.hasMoreElements();)
		{
			nn++;
			CoDeSId nodeid = en.nextElement();
			Results r = results.get(nodeid);
			// The Int and Long mergers add values per key, the list mergers concatenate, and
			// hashMerger keeps the first value seen for a key.
			hashMergerInt(correctResults,r.getCorrectResults());
			hashMergerInt(countResults,r.getCountResults());
			hashMergerInt(querymsg,r.getQuerymsg());
			hashMergerLong(countReplicas,r.getCountReplicas());
			hashMergerLong(countManagers,r.getCountManagers());
			hashMergerListInt(countRepsPerManager,r.getCountRepsPerManager());
			hashMerger(numServsPerNode,r.getNumServsPerNode());
			hashMergerLong(latency,r.getLatency());
			hashMergerLong(time,r.getTime());
			hashMergerLong(correctTime,r.getCorrectTime());
			hashMergerLong(SDQueryLocs,r.getSDQueryLocs());
			hashMergerLong(SDQueryResponse,r.getSDQueryResponse());
			hashMergerLong(SDQueryCache,r.getSDQueryCache());
			hashMergerListLong(mmLoad,r.getMmLoad());
			hashMerger(numMsg,r.getNumMsg());
			hashMerger(allMsg,r.getAllMsg());
			queryids.addAll(r.getQueryids());
			
			numResults+= r.getNumResults();
			totalResults += r.getTotalResults();
			totalCorrectResults += r.getTotalCorrectResults();
			totalTime += r.getTotalTime();
			totalCorrectTime += r.getTotalCorrectTime();
			numCorrect += r.getNumCorrect();
			System.out.println("Received result from "+nodeid);
			//extract replicas
			if (replicates.containsKey(nodeid))
			{
				for (Results rep: replicates.get(nodeid))
				{
					r = rep;
					hashMergerInt(correctResults,r.getCorrectResults());
					hashMergerInt(countResults,r.getCountResults());
					hashMergerInt(querymsg,r.getQuerymsg());
					hashMergerLong(latency,r.getLatency());
					hashMergerLong(SDQueryLocs,r.getSDQueryLocs());
					hashMergerLong(SDQueryResponse,r.getSDQueryResponse());
					hashMergerLong(SDQueryCache,r.getSDQueryCache());
					hashMergerLong(time,r.getTime());
					hashMergerLong(correctTime,r.getCorrectTime());
					queryids.addAll(r.getQueryids());
			
					numResults+= r.getNumResults();
					totalResults += r.getTotalResults();
					totalCorrectResults += r.getTotalCorrectResults();
					totalTime += r.getTotalTime();
					totalCorrectTime += r.getTotalCorrectTime();
					numCorrect += r.getNumCorrect();
				}
			}
		}
		
		// A query's message count is reported only once its latency is known. Example: q has 5
		// messages in a period with no latency, so prevquerymsg stores q=5 and q is dropped from
		// querymsg. The next period q has 3 messages and a latency, so querymsg reports q=8 and
		// the carried entry is removed. Removing entries while enumerating is permitted on
		// ConcurrentHashMap.
		for (Enumeration<String> qid = querymsg.keys();qid.hasMoreElements();)
		{
			String query = qid.nextElement();
			if (! latency.containsKey(query)){
				int totnum = querymsg.get(query).intValue();
				if (prevquerymsg.containsKey(query)) totnum += prevquerymsg.get(query).intValue();
				prevquerymsg.put(query,totnum);
				querymsg.remove(query);
			}
			else {
				if (prevquerymsg.containsKey(query)){
					int totnum = prevquerymsg.get(query).intValue()+querymsg.get(query).intValue();
					querymsg.put(query,totnum);
					prevquerymsg.remove(query);
				}
			}
		}
		// Turns each plain count into a snapshot keyed by the time of this flush.
		ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> numReplicas = addCurrentTime(countReplicas);
		ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> numManagers = addCurrentTime(countManagers);
		ConcurrentHashMap<String,ConcurrentHashMap<Long,List<Integer>>> numRepsPerManager = addListCurrentTime(countRepsPerManager);
		TestDataControl tdc = new TestDataControl(time,latency,correctTime,countResults,correctResults,
				querymsg,mmLoad,numResults,totalResults,totalCorrectResults,
				totalTime,totalCorrectTime,numCorrect,numResources,
				numMsg,allMsg,queryids,timer,numReplicas,numManagers,
				numRepsPerManager,SDQueryLocs,SDQueryResponse,SDQueryCache,
				numServsPerNode);
		// Hands the merged period data to TestDataControl for storage.
		tdc.storeResults();
	}

	/**
	 * Reads the time once, so every key gets the same stamp. For example, {"x":4} at time 1000
	 * becomes {"x":{1000:4}}. The input map is not modified.
	 */
	private ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> addCurrentTime(
			ConcurrentHashMap<String,Long> counts) {
		ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>> res= new ConcurrentHashMap<String,ConcurrentHashMap<Long,Long>>();
		long ctime = timer.currentTime();
		for(Enumeration<String> en = counts.keys(); en.hasMoreElements();){
			String key = en.nextElement();
			res.put(key, new ConcurrentHashMap<Long,Long>());
			res.get(key).put(ctime, counts.get(key));
		}
		return res;
	}
	/**
	 * Does the same as addCurrentTime but for list values; each list is placed into the new map as
	 * is.
	 */
	private ConcurrentHashMap<String,ConcurrentHashMap<Long,List<Integer>>> addListCurrentTime(
			ConcurrentHashMap<String,List<Integer>> counts) {
		ConcurrentHashMap<String,ConcurrentHashMap<Long,List<Integer>>> res= new ConcurrentHashMap<String,ConcurrentHashMap<Long,List<Integer>>>();
		long ctime = timer.currentTime();
		for(Enumeration<String> en = counts.keys(); en.hasMoreElements();){
			String key = en.nextElement();
			res.put(key, new ConcurrentHashMap<Long,List<Integer>>());
			res.get(key).put(ctime, counts.get(key));
		}
		return res;
	}

	

	/**
	 * Internal class that contains the thread that
	 * periodically calls store results
	 *
	 */
	protected class resultStorer extends Thread {
		/**
		 * Run method
		 */
		public void run() {
			// The loop has no exit. If sleep is interrupted, the flush simply happens early.
			// Because storeResults is synchronized, a flush waits for any receiveResults already
			// in progress.
			while (true)
			{
				try {
					timer.sleep(msgMesurePeriod);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				storeResults();
				
			}
		}	
	}

	/**
	 * Merger of hash tables
	 * @param merged
	 * @param mergee
	 */
	protected void hashMergerLong(ConcurrentHashMap<String,Long> merged, ConcurrentHashMap<String,Long>  mergee)
	{
		// Adds each mergee value to merged for the same key and leaves mergee unchanged. For
		// example, merged {a:2} and mergee {a:3,b:1} give {a:5,b:1}.
		for(Enumeration<String> en = mergee.keys(); en.hasMoreElements();)
		{
			String key = en.nextElement();
			long aux = mergee.get(key).longValue();
			if (merged.containsKey(key))
			{
				aux += merged.get(key).longValue();
			}
			merged.put(key, aux);
			
		}
	}
	
	/**
	 * Merger of hash tables
	 * @param merged
	 * @param mergee
	 */
	protected void hashMergerInt(ConcurrentHashMap<String,Integer> merged, ConcurrentHashMap<String,Integer>  mergee)
	{
		// Works the same way as hashMergerLong but with int values.
		for(Enumeration<String> en = mergee.keys(); en.hasMoreElements();)
		{
			String key = en.nextElement();
			int aux = mergee.get(key).intValue();
			if (merged.containsKey(key))
			{
				aux += merged.get(key).intValue();
			}
			merged.put(key, aux);
			
		}
	}
	
	/**
	 * Merger of hash tables
	 * @param merged
	 * @param mergee
	 */
	protected void hashMergerListLong(ConcurrentHashMap<Long,List<Long>> merged, ConcurrentHashMap<Long,List<Long>>  mergee)
	{
		// Builds a new Vector from the mergee list and then appends the existing merged list. The
		// stored list is replaced rather than mutated, and the mergee entries come first.
		for(Enumeration<Long> en = mergee.keys(); en.hasMoreElements();)
		{
			long key = en.nextElement().longValue();
			List<Long> aux = new Vector<Long>(mergee.get(key));
			if (merged.containsKey(key))
			{
				aux.addAll(merged.get(key));
			}
			merged.put(key, aux);
			
		}
	}
	
	/**
	 * Merger of hash tables
	 * @param merged
	 * @param mergee
	 */
	protected void hashMergerListInt(ConcurrentHashMap<String,List<Integer>> merged, 
			ConcurrentHashMap<String,List<Integer>>  mergee)
	{
		// Works the same way as hashMergerListLong, for String keys and Integer lists.
		for(Enumeration<String> en = mergee.keys(); en.hasMoreElements();)
		{
			String key = en.nextElement();
			List<Integer> aux = new Vector<Integer>(mergee.get(key));
			if (merged.containsKey(key))
			{
				aux.addAll(merged.get(key));
			}
			merged.put(key, aux);
			
		}
	}
	
	/**
	 * Merger of hash tables
	 * @param merged
	 * @param mergee
	 */
	protected void hashMergerString(ConcurrentHashMap<String,Object> merged, ConcurrentHashMap<String,Object> mergee)
	{
		// Existing entries in merged win, so only keys missing from merged are copied and no
		// values are combined.
		for(Enumeration<String> en = mergee.keys(); en.hasMoreElements();)
		{
			String key = en.nextElement();
			if (! merged.containsKey(key))
			{
				merged.put(key, mergee.get(key));
			}
		}
	}
	
	/**
	 * Merger of hash tables
	 * @param merged
	 * @param mergee
	 */
	protected void hashMerger(ConcurrentHashMap merged, ConcurrentHashMap mergee)
	{
		// Raw types let this work for any map. The first value seen for a key is kept and nested
		// maps are not merged, so for a key already present, later nodes' entries are dropped.
		for(Enumeration<String> en = mergee.keys(); en.hasMoreElements();)
		{
			Object key = en.nextElement();
			if (! merged.containsKey(key))
			{
				merged.put(key, mergee.get(key));
			}
		}
	}

	/**
	 * The contains check is a linear scan using SocketAddress equality, so an address reported
	 * again in the same period is kept only once.
	 */
	public void addNode(SocketAddress remoteAddress) {
		System.out.println("Address received from session is "+remoteAddress);
		if (! addresses.contains(remoteAddress))
			addresses.add(remoteAddress);
	}
}
