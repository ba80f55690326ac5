/*
 * Resource discovery in which one node hosts the single matchmaker and all other nodes talk to it;
 * that node is the first one to call getCentral. After initialize reads the config, postboot
 * schedules periodic messages, and deliverMessage turns each PERIODICAL one into an ad for the
 * local resource. getResources stores a query in pendingQueries, arms a timeout and sends the
 * request. Responses and timeouts both come back through deliverMessage to processResponse, which
 * merges results and either answers the continuation or calls retryQuery. setOverlay,
 * setSpecManager and setCodes must run before initialize, postboot and getCentral, because those
 * methods use what the setters store.
 */
package codes.decentralized.modules.collective.resourcediscovery.centralized;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.data.ResourceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocol;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.resourcediscovery.RDQueryResults;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.PeriodicalRDTasks;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceAd;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequest;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequestResponse;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.resource.SpecManager;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rice.Continuation;

public class CentralizedRDProtocol implements RDProtocol {
	
	
	/**
	 * Static, so every protocol instance in the same JVM sees one central handle; getCentral locks
	 * on this object.
	 */
	protected static CentralComp central;
	/**
	 * Bookkeeping for one outstanding query: the caller's continuation, the query that collects
	 * results, how many responses arrived, which matchmakers were asked, and the pending timeout
	 * task.
	 */
	protected class QueryData {
		Continuation<RDQuery, Exception> continuation;
		RDQuery results;
		int numResponses = 0;
		List<CoDeSNodeHandle> mmsSent;
		CoDeSCancellableTask timeout;
		public QueryData() {
			mmsSent = new Vector<CoDeSNodeHandle>();
		}
	}
	static{
		central = new CentralComp();
	}

	protected OverlayNetworkModule overlay;
	
	protected SpecManager specManager;	
	protected CoDeS codes;
	
	/**
	 * Keyed by query id; an entry lives only while the query is unanswered, and without it later
	 * responses and timers do nothing. processResponse and sendRequest lock it around their
	 * check-then-act steps.
	 */
	protected Map<String, QueryData> pendingQueries;
	

	protected boolean waiting;
	protected int numToSend;

	protected int numAds;
	protected int periodicity;

	protected CoDeSCancellableTask periodicalTask;
	
	protected int mmsage = 0;
	protected int mmsthreshold = 0;
	protected boolean renew = false;
	
	/**
	 * Delay given to scheduleMessage for each query timeout, read from the retry property.
	 */
	protected int retry;
	

	/**
	 * Id of the matchmaker service, built from the mmid property; ads and requests carry it, and
	 * register and startCentralServer use it.
	 */
	protected CoDeSId rdid;
		
	protected long msgCount;
	protected boolean update;

	protected ResourceHandle localResourceHandle;
	
	protected static final int RANDOM = 0;
	protected static final int REPEAT = 1;
	
	public static final int MMS = 0;
	public static final int RESPONSE = 1;
	public static final int PERIODICAL = 2;
	
	
	public CentralizedRDProtocol() {
		msgCount = 0;
		pendingQueries = new ConcurrentHashMap<String, QueryData>();
		update = true;
	}

	@Override
	public void deliverMessage(RDProtocolMessage msg) {
		// Counts every delivered message, including timers and periodical ticks.
		msgCount++;
		// Subtypes other than RESPONSE and PERIODICAL are only counted.
		switch (msg.getSubtype()){
		case RESPONSE:
			processResponse((ResourceRequestResponse)msg);
			break;
		case PERIODICAL:
			periodicalTasks();
			break;
		}
	}
	
	protected void periodicalTasks() {
		waiting = false;
		publishAd(MMS);

	}

	protected void publishAd(int selectionCriteria) {
		ResourceAd ad;
		ad = new ResourceAd(rdid, localResourceHandle);
		//send a copy of the message instead of the same object
		overlay.send(getMatchmaker(),(ResourceAd)ad.clone());
	}
	
	
	/**
	 * Through getCentral, the first node to publish or query when no central is set becomes the
	 * central node itself.
	 */
	protected CoDeSNodeHandle getMatchmaker() {
		return getCentral();

	}

	

	@Override
	public long getMsgCount() {
		return msgCount;
	}


	@Override
	public String getResources(final String requestId, String spec, int number,
			Continuation<RDQuery, Exception> continuation) {
		final RDQuery query = new RDQuery(requestId, spec, number, overlay.getHandle());
		// Registered before the timeout and the request go out, since processResponse ignores ids
		// missing from pendingQueries.
		putInPending(query, continuation);
		//create timeout message
		ResourceRequestResponse msg = new ResourceRequestResponse(requestId, null);
		QueryData q = pendingQueries.get(requestId);
		// This response with null results, delivered after retry, is the timeout: processResponse
		// treats a null query as a timer and calls retryQuery.
		q.timeout = overlay.scheduleMessage(msg,retry);
		sendRequest(query);
		return query.getId();
	}

	//send the query to the matchmaker if it is still pending
	protected void sendRequest(RDQuery q) {
		synchronized(pendingQueries) {
			// The query may have been answered or ended between putInPending and this point.
			if (pendingQueries.containsKey(q.getId())) {
				ResourceRequest request = new ResourceRequest(rdid);
				request.setQuery(q);
				QueryData qd = pendingQueries.get(q.getId());
				if (qd != null && qd.mmsSent != null) {
					// Recording the matchmaker lets retryQuery see it was already asked and end
					// the query instead of resending.
					qd.mmsSent.add(getMatchmaker());
					overlay.send(getMatchmaker(), request);
				}
			}
		}
	}

	protected void putInPending(RDQuery q,
			Continuation<RDQuery, Exception> continuation) {
		QueryData qd = new QueryData();
		qd.continuation = continuation;
		qd.results = q;
		pendingQueries.put(q.getId(), qd);
	}

	
	
	//remember that the messages MAY be local
	protected void processResponse(ResourceRequestResponse response) {
		RDQuery q = response.getResults();
		synchronized(pendingQueries) {
		if (q == null) { // a null query in a response means that it was a timer message, so we retry, if possible
			retryQuery(response.getId());
			return;
		}
		if (!pendingQueries.containsKey(response.getId())) { // already done
			return;
		}
		RDQuery previousq = pendingQueries.get(q.getId()).results;
		RDQueryResults results = previousq.getResults();
		QueryData qd = pendingQueries.get(q.getId());
		
		// Nodes from each response are appended to the stored query, so results from several
		// responses add up.
		List<ResourceHandle> newresults = q.getResults().getNodes();
		for (int i=0; i < newresults.size(); i++) {
			results.addNode(newresults.get(i));
		}
		if (previousq.getNumResults() >= previousq.getNum()) { // we received all, return
			qd.continuation.receiveResult(previousq);
			// Cancelling stops the timer from later reaching retryQuery for a finished query.
			qd.timeout.cancel();
			pendingQueries.remove(q.getId());
		} else { 
			//let's see if we can retry (the number of responses is less than the number of mms sent) or we wait
			previousq.addResult();
			qd.numResponses++;
			// With a single central matchmaker mmsSent holds one entry, so the first short
			// response already leads to retryQuery, which then ends the query with partial
			// results.
			if (qd.numResponses >= qd.mmsSent.size()) {//all have responded and still not enough, retry
				// The old timeout is cancelled because retryQuery arms a new one.
				pendingQueries.get(q.getId()).timeout.cancel();
				retryQuery(q.getId());
			} 
		}
		}
	}
	
	
	/**
	 * The central matchmaker is asked once; when it has been asked already, the query ends with
	 * the results collected so far.
	 */
	protected void retryQuery(String id) {
		// Ids already answered are ignored, so late timers do nothing.
		if (!pendingQueries.containsKey(id)) {
			return;
		}
		QueryData qd = pendingQueries.get(id);
		//recreate timeout message, resend
			ResourceRequestResponse msg = new ResourceRequestResponse(id, null);
			// A fresh timeout is armed first and is cancelled again just below if the query ends
			// here.
			qd.timeout = overlay.scheduleMessage(msg,retry);
		
		// When no matchmaker is left to ask, the caller gets the partial results collected so far.
		if (getMatchmaker() == null || qd.mmsSent.contains(getMatchmaker())) {//if no more to send, return whatever you have
			qd.continuation.receiveResult(qd.results);
			qd.timeout.cancel();
			pendingQueries.remove(id);
			return;
		} 
		//else we can retry
		
		ResourceRequest request = new ResourceRequest(rdid);
		// Resends the stored query under the same id; this is reached only while the central node
		// is not yet in mmsSent.
		request.setQuery(qd.results);
		qd.mmsSent.add(getMatchmaker());
		overlay.send(getMatchmaker(), request);
	}

	@Override
	public void initialize() {
		// Integer.valueOf throws on a missing key, so every numeric property here is required; a
		// missing update key gives false.
		Properties prop = PropertiesReader.getProperties("configMatchmakers.properties");
		numToSend = Integer.valueOf(prop.getProperty("numToSend"));
		String name = prop.getProperty("mmid");
		// Uses the overlay, so setOverlay must have run.
		rdid = overlay.getId(name);
		periodicity = Integer.valueOf(prop.getProperty("adPeriodicity")) ;
		numAds = Integer.valueOf(prop.getProperty("numAds"));
		update = Boolean.valueOf(prop.getProperty("update"));
		mmsthreshold = Integer.valueOf(prop.getProperty("threshold"));
		retry = Integer.valueOf(prop.getProperty("retry"));
	}
	
	@Override
	public void register() {
		ServiceSpecification rdss = new ServiceSpecification();
		rdss.setExecSpec("codes.decentralized.modules.collective.resourcediscovery.matchmakers.Matchmaker");
		rdss.setRequirements("0:1");
		// startCentralServer calls this right before it reads the exec spec for rdid back from the
		// service deployment module.
		codes.registerService(rdid, rdss);
	}

	@Override
	public void postboot() {
		// Must run before setLocalSpec, which writes into this handle, and before stop, which
		// cancels the task scheduled here.
		localResourceHandle = new ResourceHandle();
		localResourceHandle.setNodeHandle(overlay.getHandle());
		localResourceHandle.setSpec(specManager.getLocalSpecificationString());
		// Starts at once and repeats every periodicity; deliverMessage turns PERIODICAL messages
		// into ads.
		periodicalTask = overlay.scheduleMessage(new PeriodicalRDTasks(), 0, periodicity);
	}


	@Override
	public void setOverlay(OverlayNetworkModule o) {
		overlay = o;
	}

	@Override
	public void setSpecManager(SpecManager sm) {
		specManager = sm;
	}
	
	@Override
	public void setCodes(CoDeS c) {
		codes = c;
	}
	
	@Override
	public void setLocalSpec(String s) {
		localResourceHandle.setSpec(s);
		// With update off, the new spec goes out only with the next periodical ad.
		if (update) {
			publishAd(REPEAT);
		}
	}

	@Override
	public void stop() {
		periodicalTask.cancel();
	}


	@Override
	public CoDeSNodeHandle getCentral() {
		// Locking the shared holder makes the null check and the election one step across
		// instances, so only one caller starts the server.
		synchronized(central) {
			if (central.central == null) {
				// The calling node elects itself, so its own handle becomes the central one.
				central.central = codes.getOverlay().getHandle();
				startCentralServer();
			}
		return central.central;
		}
	}


	protected void startCentralServer() {
		// Marks this node as central, registers the matchmaker service and starts it locally under
		// rdid.
		codes.isCentral = true;
		register();
		codes.getLEM().startService(rdid, codes.getSDM().getSpec(rdid).getExecSpec());		
	}

}
