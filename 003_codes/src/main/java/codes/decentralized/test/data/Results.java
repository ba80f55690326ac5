/*
 * Serializable holder for one node's test measurements: per-key times, latencies and result
 * counts, message tallies, deployment and routing counts, running totals and a port. It computes
 * nothing. Callers fill it through setters and read it through getters. Each getter returns the
 * stored object itself, so changes made through a returned map show up in this instance and in any
 * later serialized copy. Only queryids starts non-null, as an empty Vector; every other map stays
 * null until its setter runs, so readers must check before use.
 */
package codes.decentralized.test.data;

import codes.data.CoDeSId;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class Results implements Serializable {
	
	/**
	 * A fixed id lets a stream written with this class be read back by the same class; changing it
	 * makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5705824077712736864L;
	
	/**
	 * Null until setId is called; it is serialized with the rest, so CoDeSId must itself be
	 * serializable for writing to succeed.
	 */
	protected CoDeSId id;
	/**
	 * ConcurrentHashMap rejects null keys and null values, so every entry put into these maps
	 * needs both a non-null key and a non-null value.
	 */
	protected ConcurrentHashMap<String,Long> time;
	protected ConcurrentHashMap<String,Long> latency;
	protected ConcurrentHashMap<String,Long> correctTime;
	
	protected ConcurrentHashMap<String,Integer> countResults;
	protected ConcurrentHashMap<String,Integer> correctResults;
	protected ConcurrentHashMap<String,Integer> querymsg;
	/**
	 * Only the outer map is concurrent by type; each List value keeps whatever thread safety its
	 * own class has.
	 */
	protected ConcurrentHashMap<Long, List<Long>> mmLoad;
	
	//Values of local results
	protected long numResults=0;
	/**
	 * The scalar totals start at zero and have no synchronization; their setters overwrite rather
	 * than add, so accumulating means reading, adding, then setting.
	 */
	protected long totalResults=0;
	protected long totalCorrectResults=0;
	protected long totalTime=0;
	protected long totalCorrectTime=0;
	protected long numCorrect=0;
	
	//Debug info:
	//Number of messages sent and received by node
	protected ConcurrentHashMap<String,ConcurrentHashMap<Long, Long>> numMsg;
	
	//Counting the number of each msg
	protected ConcurrentHashMap<String,ConcurrentHashMap<String,ConcurrentHashMap<Long, Long>>> allMsg;
	
	//Testquery ids
	protected List<String> queryids = new Vector<String>();

	//Counting service deployments
	protected ConcurrentHashMap<String,Long> countReplicas;
	protected ConcurrentHashMap<String,Long> countManagers;
	protected ConcurrentHashMap<String,List<Integer>> countRepsPerManager;
	
	//Counting routing info
	protected ConcurrentHashMap<String, Long> SDQueryLocs;
	protected ConcurrentHashMap<String, Long> SDQueryResponse;
	protected ConcurrentHashMap<String, Long> SDQueryCache;
	
	//Counting local network info
	protected ConcurrentHashMap<String, ConcurrentHashMap<Long,Integer>> numServsPerNode;
	
	/**
	 * Stays 0 until setPort is called.
	 */
	protected int port;

	
	public CoDeSId getId() {
		return this.id;
	}
	public void setId(CoDeSId id) {
		this.id = id;
	}
	
	public ConcurrentHashMap<String,Long> getTime() {
		return time;
	}
	public void setTime(ConcurrentHashMap<String,Long> time) {
		this.time = time;
	}
	public ConcurrentHashMap<String,Long> getLatency() {
		return latency;
	}
	public void setLatency(ConcurrentHashMap<String,Long> latency) {
		this.latency = latency;
	}
	
	public ConcurrentHashMap<String, Long> getCorrectTime() {
		return correctTime;
	}
	public void setCorrectTime(ConcurrentHashMap<String, Long> correctTime) {
		this.correctTime = correctTime;
	}
	public ConcurrentHashMap<String,Integer> getCountResults() {
		return countResults;
	}
	
	public void setCountResults(ConcurrentHashMap<String,Integer> countResults) {
		this.countResults = countResults;
	}
	public ConcurrentHashMap<String, Integer> getCorrectResults() {
		return correctResults;
	}
	public void setCorrectResults(ConcurrentHashMap<String, Integer> correctResults) {
		this.correctResults = correctResults;
	}
	public ConcurrentHashMap<String,Integer> getQuerymsg() {
		return querymsg;
	}
	public void setQuerymsg(ConcurrentHashMap<String,Integer> querymsg) {
		this.querymsg = querymsg;
	}
	public ConcurrentHashMap<Long, List<Long>> getMmLoad() {
		return mmLoad;
	}
	public void setMmLoad(ConcurrentHashMap<Long, List<Long>> mmLoad) {
		this.mmLoad = mmLoad;
	}
	public long getNumResults() {
		return numResults;
	}
	public void setNumResults(long numResults) {
		this.numResults = numResults;
	}
	public long getTotalResults() {
		return totalResults;
	}
	public void setTotalResults(long totalResults) {
		this.totalResults = totalResults;
	}
	public long getTotalCorrectResults() {
		return totalCorrectResults;
	}
	public void setTotalCorrectResults(long totalCorrectResults) {
		this.totalCorrectResults = totalCorrectResults;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public long getTotalCorrectTime() {
		return totalCorrectTime;
	}
	public void setTotalCorrectTime(long totalCorrectTime) {
		this.totalCorrectTime = totalCorrectTime;
	}
	public long getNumCorrect() {
		return numCorrect;
	}
	public void setNumCorrect(long numCorrect) {
		this.numCorrect = numCorrect;
	}
	public ConcurrentHashMap<String,ConcurrentHashMap<Long, Long>> getNumMsg() {
		return numMsg;
	}
	/**
	 * Stores the given map itself as numMsg, replacing any earlier map rather than merging into
	 * it.
	 */
	public void setNumMsg(ConcurrentHashMap<String,ConcurrentHashMap<Long, Long>> sendNumMsg) {
		this.numMsg = sendNumMsg;
	}
	

	public ConcurrentHashMap<String,ConcurrentHashMap<String,ConcurrentHashMap<Long, Long>>> getAllMsg() {
		return allMsg;
	}
	/**
	 * Same replace-not-merge rule as setNumMsg, at three levels of nesting.
	 */
	public void setAllMsg(
			ConcurrentHashMap<String,ConcurrentHashMap<String,ConcurrentHashMap<Long, Long>>> sendAllMsg) {
		this.allMsg = sendAllMsg;
	}
	
	
	/**
	 * Returns the live list; with the default Vector, single adds and removes through it are
	 * synchronized.
	 */
	public List<String> getQueryids() {
		return queryids;
	}
	
	/**
	 * Replaces the default Vector outright; a null argument is stored as is, so getQueryids can
	 * then return null.
	 */
	public void setQueryids(List<String> queryids) {
		this.queryids = queryids;
	}
	
	public ConcurrentHashMap<String,Long> getCountReplicas() {
		return countReplicas;
	}
	public void setCountReplicas(ConcurrentHashMap<String,Long> countReplicas) {
		this.countReplicas = countReplicas;
	}
	public ConcurrentHashMap<String,Long> getCountManagers() {
		return countManagers;
	}
	public void setCountManagers(ConcurrentHashMap<String,Long> countManagers) {
		this.countManagers = countManagers;
	}

	public ConcurrentHashMap<String,List<Integer>> getCountRepsPerManager() {
		return countRepsPerManager;
	}
	public void setCountRepsPerManager(ConcurrentHashMap<String,List<Integer>> countRepsPerManager) {
		this.countRepsPerManager = countRepsPerManager;
	}
	public ConcurrentHashMap<String,Long> getSDQueryLocs() {
		return SDQueryLocs;
	}
	/**
	 * The parameter is named queryLocs but is stored into SDQueryLocs, again as a reference, not a
	 * copy.
	 */
	public void setSDQueryLocs(ConcurrentHashMap<String,Long> queryLocs) {
		SDQueryLocs = queryLocs;
	}
	public ConcurrentHashMap<String,Long> getSDQueryResponse() {
		return SDQueryResponse;
	}
	public void setSDQueryResponse(ConcurrentHashMap<String,Long> queryResponse) {
		SDQueryResponse = queryResponse;
	}
	public ConcurrentHashMap<String,Long> getSDQueryCache() {
		return SDQueryCache;
	}
	public void setSDQueryCache(ConcurrentHashMap<String,Long> queryCache) {
		SDQueryCache = queryCache;
	}
	public ConcurrentHashMap<String, ConcurrentHashMap<Long,Integer>> getNumServsPerNode() {
		return numServsPerNode;
	}
	/**
	 * Inner maps are concurrent too, so per-key counts can be updated without locking the outer
	 * map.
	 */
	public void setNumServsPerNode(
			ConcurrentHashMap<String, ConcurrentHashMap<Long,Integer>> numServsPerNode) {
		this.numServsPerNode = numServsPerNode;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	

	
}
