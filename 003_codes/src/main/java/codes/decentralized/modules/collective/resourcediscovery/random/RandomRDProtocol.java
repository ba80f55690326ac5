/*
 * Runs fan-out resource discovery: a query goes to parallel neighbours per hop for up to ttl hops,
 * matching nodes report back to the origin, and the origin merges the replies. getResources
 * registers a pending local query and its timeout, and deliverMessage routes incoming queries to
 * forwardQuery, responses to receiveResults and timeouts to queryTimeout. A query completes
 * through its continuation when enough distinct nodes are known, when every expected branch has
 * finished, or when the timeout fires. initialize, the setters and postboot must run before
 * queries flow.
 */
package codes.decentralized.modules.collective.resourcediscovery.random;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.data.ResourceHandle;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocol;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.resourcediscovery.RDQueryResults;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDPeriodicalMessage;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDQuery;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDQueryTimeout;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDResponse;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.resource.SpecManager;
import codes.message.CoDeSMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import rice.Continuation;

public class RandomRDProtocol implements RDProtocol {


	/**
	 * Hops a new query may travel; also the exponent in the completion test in receiveResults.
	 */
	protected int ttl;

	/**
	 * Fan-out: how many neighbours sendQuery asks the overlay for at each hop.
	 */
	protected int parallel;

	/**
	 * When true, each matching node replies to the origin itself. When false, matches are added to
	 * the query and returned by the node where forwarding stops.
	 */
	protected boolean individualResponse;

	protected OverlayNetworkModule overlay;

	protected ResourceDiscoveryModule rdm;

	protected CoDeS codes;

	/**
	 * Queries started here and not yet completed, keyed by query id. Once an entry is removed,
	 * late replies for that id are ignored.
	 */
	protected Map<String, RandomRDLocalQuery> pending = new ConcurrentHashMap<>();

	protected ForwardingPolicy forward;

	protected SpecManager specManager;

	protected ResourceHandle localResourceHandle;

	protected int period;

	protected int delay;

	protected int timeout;

	/**
	 * Holds only the timeout task of the most recently started query; the per-query tasks live in
	 * timeouts.
	 */
	protected CoDeSCancellableTask periodicChecks;

	protected Map<String, CoDeSCancellableTask> timeouts = new ConcurrentHashMap<>();

	/**
	 * Counts handled query and response messages only; timeout and periodic messages are not
	 * counted.
	 */
	protected long msgCount = 0;

	@Override
	public void initialize(){

		// A missing numeric key makes Integer.valueOf throw NumberFormatException. A missing
		// boolean key reads as false.
		Properties prop = PropertiesReader.getProperties("configRandomRD.properties");
		ttl = Integer.valueOf(prop.getProperty("RandomTTL"));
		parallel = Integer.valueOf(prop.getProperty("ParallelQueries"));
		individualResponse = Boolean.valueOf(prop.getProperty("IndividualResponse"));
		period = Integer.valueOf(prop.getProperty("Period"));
		delay = Integer.valueOf(prop.getProperty("Delay"));
		timeout = Integer.valueOf(prop.getProperty("TimeOut"));
		try {
			// Loads the policy class named in the configuration and builds it through its
			// no-argument constructor. The three caught failures are only printed.
			forward = (ForwardingPolicy)ClassLoader.getSystemClassLoader().loadClass(prop.getProperty("Forwarding")).newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		finally{
			// fall back to the simple policy when the configured one could not be loaded
			if (forward == null)
				forward = new SimpleForwardingPolicy();
			// Kept in finally so the chosen policy gets the same ttl and fan-out as the protocol.
			forward.setMaxTtl(ttl);
			forward.setParallelQueries(parallel);
		}
	}

	@Override
	public void postboot(){
		// Needs the overlay (via setRdm or setOverlay) and the spec manager set first. This handle
		// is what the node reports when it matches a query.
		localResourceHandle = new ResourceHandle();
		localResourceHandle.setNodeHandle(overlay.getHandle());
		localResourceHandle.setSpec(specManager.getLocalSpecificationString());
	}

	@Override
	public void register() {
		// Do nothing

	}

	@Override
	public void stop() {
		// Do nothing

	}

	@Override
	public String getResources(String id, String spec, int number,
			Continuation<RDQuery, Exception> continuation) {
		// Two objects share the id: the RDQuery travels over the network, while the
		// RandomRDLocalQuery stays here with the continuation and merged results. A duplicate id
		// overwrites the pending entry.
		RDQuery query = new RDQuery(id, spec, number, overlay.getHandle());
		RandomRDLocalQuery queryStore = new RandomRDLocalQuery(id, spec, number, overlay.getHandle());
		queryStore.setCont(continuation);
		pending.put(id, queryStore);
		sendQuery(new RandomRDQuery(query, ttl));
		CoDeSMessage msg = new RandomRDQueryTimeout(id);
		timeouts.put(id, periodicChecks = overlay.scheduleMessage(msg, timeout));
		return id;
	}

	@Override
	public void deliverMessage(RDProtocolMessage msg) {
		// Dispatch compares exact classes, so a subclass of any of these messages matches no
		// branch and is dropped.
		if (msg.getClass().equals(RandomRDQuery.class)){
			msgCount++;
			forwardQuery((RandomRDQuery)msg);}
		else if (msg.getClass().equals(RandomRDResponse.class)){
			msgCount++;
			receiveResults((RandomRDResponse)msg);}
		else if (msg.getClass().equals(RandomRDQueryTimeout.class)){
			queryTimeout((RandomRDQueryTimeout)msg);}
		else if (msg.getClass().equals(RandomRDPeriodicalMessage.class)){
			periodicalTasks();
		}

	}

	protected void forwardQuery(RandomRDQuery query){
		RDQuery q = query.getQuery();
		// Individual mode: a match sends a one-node result straight to the origin. addResult runs
		// before decideForwarding reads the result count.
		if (this.individualResponse){
			boolean result = false;
			if (this.specManager.compareSpec(q.getSpec(), this.specManager.getLocalSpecificationString())){
				result = true;
				RDQueryResults results = new RDQueryResults();
				results.addNode(localResourceHandle);
				RandomRDResponse response = new RandomRDResponse(q.getId(), results);
				// Marks a reply sent at the last hop; receiveResults counts these to tell when
				// every branch has ended.
				if (query.getTtl() == 0)
					response.setFinishedTtl(true);
				this.overlay.send(q.getSource(), response);
				q.addResult();
			}
			if (this.forward.decideForwarding(query.getTtl(), q.getNumResults(), q.getNum())){
				// decreaseTTL lowers the incoming message's ttl, and the copy sent on carries that
				// value. For example, ttl 3 arrives and ttl 2 leaves.
				query.decreaseTTL();
				this.sendQuery(new RandomRDQuery(q.copyQuery(), query.getTtl()));
			}
			else if (!result){
				RandomRDResponse response = new RandomRDResponse(q.getId(), q.getResults());
				if (query.getTtl() == 0)
					response.setFinishedTtl(true);
				this.overlay.send(q.getSource(), response);
			}
		}
		else{
			if (this.specManager.compareSpec(q.getSpec(), this.specManager.getLocalSpecificationString())){
				// Aggregate mode: the match is added to the results this query carries before the
				// forwarding decision.
				q.getResults().addNode(localResourceHandle);
			}
			if (this.forward.decideForwarding(query.getTtl(), q.getNumResults(), q.getNum())){
				query.decreaseTTL();
				this.sendQuery(new RandomRDQuery(q.copyQuery(), query.getTtl()));
			}
			else {
				// The node where forwarding stops returns a copy of the carried results to the
				// origin in one response.
				RandomRDResponse response = new RandomRDResponse(q.getId(), q.getResults().copyResults());
				if (query.getTtl() == 0)
					response.setFinishedTtl(true);
				this.overlay.send(q.getSource(), response);
			}
		}
	}

	protected void receiveResults(RandomRDResponse response){
		String responseId = response.getId();
		if (this.pending.containsKey(responseId)){
			RandomRDLocalQuery query = this.pending.get(responseId);
			if (response.isFinishedTtl()){
				int resp = query.getResponses();
				resp++;
				query.setResponses(resp);
			}
			RDQueryResults previousResults = query.getResults();
			List<ResourceHandle> results = response.getResults().getNodes();
			Iterator<ResourceHandle> it = results.iterator();

			// Merges by node handle, so a node reported by several branches is stored once. For
			// example, replies [A,B] then [B,C] leave [A,B,C].
			while (it.hasNext()){
				ResourceHandle h = it.next();
				boolean known = false;
				for (ResourceHandle p : previousResults.getNodes())
					known |= p.getNodeHandle().equals(h.getNodeHandle());
				if (!known)
					previousResults.addNode(h);
			}
			// Example: parallel 2, ttl 3 expects 16 finished branches, as hops with ttl 3, 2, 1 and
			// 0 each multiply them by parallel. A node that several branches return counts once.
			if (previousResults.size() >= query.getNum() || query.getResponses() >= (Math.pow(parallel, ttl + 1))){
				// Hands the record to the continuation, then removes it and cancels its timeout,
				// so neither path completes it again.
				query.getCont().receiveResult(query);
				this.pending.remove(responseId);
				if (this.timeouts.containsKey(responseId)){
					this.timeouts.get(responseId).cancel();
					this.timeouts.remove(responseId);
				}
			}
		}
	}

	protected void sendQuery(RandomRDQuery query){
		// If fewer neighbours come back than parallel, fewer branches finish, and only the size
		// test or the timeout can complete the query.
		List<CoDeSNodeHandle> neighbors = this.overlay.getNeighbors(this.parallel);
		Iterator<CoDeSNodeHandle> it = neighbors.iterator();
		while (it.hasNext()){
			CoDeSNodeHandle node = it.next();
			this.overlay.send(node, query);
		}
	}

	public void queryTimeout(RandomRDQueryTimeout msg){
		// Completes with the results merged so far. If the query already finished, the lookup is
		// null and the continuation is not called again.
		RandomRDLocalQuery query = this.pending.get(msg.getQueryId());
		if (query != null){
			query.getCont().receiveResult(query);
			this.pending.remove(msg.getQueryId());
		}
		this.timeouts.remove(msg.getQueryId());
	}

	public void periodicalTasks(){

	}

	public ResourceDiscoveryModule getRdm() {
		return rdm;
	}

	public void setRdm(ResourceDiscoveryModule rdm) {
		this.rdm = rdm;
		// Also takes the overlay from the module; a later setOverlay replaces it.
		this.overlay = rdm.getOverlay();
	}

	public SpecManager getSpecManager() {
		return specManager;
	}

	public void setSpecManager(SpecManager specManager) {
		this.specManager = specManager;
	}

	public void setOverlay(OverlayNetworkModule overlay) {
		this.overlay = overlay;
	}

	public void setCodes(CoDeS codes){
		this.codes = codes;
	}

	public long getMsgCount() {
		return msgCount;
	}

	@Override
	public void setLocalSpec(String spec) {
		// Requires postboot to have built the local handle; before that, this throws
		// NullPointerException.
		this.localResourceHandle.setSpec(spec);

	}

}
