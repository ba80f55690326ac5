package codes.decentralized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.ResourceHandle;
import codes.data.ServiceHandle;
import codes.decentralized.modules.collective.ResourceDiscoveryModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocol;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.resourcediscovery.RDQueryResults;
import codes.decentralized.modules.collective.resourcediscovery.centralized.CentralizedRDProtocol;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.MatchmakersList;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequestResponse;
import codes.decentralized.modules.collective.resourcediscovery.random.RandomRDLocalQuery;
import codes.decentralized.modules.collective.resourcediscovery.random.RandomRDProtocol;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDQuery;
import codes.decentralized.modules.collective.resourcediscovery.random.messages.RandomRDResponse;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.test.APImethodsTester;
import lsim.utils.PropertiesReader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import rice.Continuation;

/**
 * Job C4: a deployment as in C2 finds its nodes with each discovery protocol configRDM.properties
 * can name. CoDeS main runs in its own JVM for each, as the protocols keep state for the whole JVM.
 */
public class CoDeSDiscoveryTest {

	static final String RD = "codes.decentralized.modules.collective.resourcediscovery.";

	Process codes;

	/** Starts CoDeS with Protocol0 set, deploys TestService as APImethodsTester does, and waits for its 2 replicas (configSDM initialReplicas). */
	CoDeSAPI deployWith(String protocol) throws Exception {
		codes = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "codes.decentralized.CoDeS", "9300",
				"configRDM.properties", "Protocol0", RD + protocol, "configAPI.properties", "rmiport", "1197")
				.redirectErrorStream(true).redirectOutput(new File(protocol + ".log")).start();
		PropertiesReader.getProperties("configAPI.properties").setProperty("rmiport", "1197");
		CoDeSAPI api;
		while ((api = CoDeSAPIPublishing.getInterface()) == null)
			Thread.sleep(200);
		APImethodsTester.deployService();
		// only node 0, the API's node, asks for the service: any other replica was found by the protocol
		while (api.getLocationsSync("serviceid").size() < 2)
			Thread.sleep(500);
		assertEquals(2, api.getLocationsSync("serviceid").size());
		return api;
	}

	@After
	public void stopCoDeS() throws Exception {
		if (codes == null)
			return;
		codes.destroy();
		codes.waitFor();
	}

	@Test(timeout = 60000)
	public void randomWalkFindsTheNodes() throws Exception {
		deployWith("random.RandomRDProtocol");
	}

	@Test(timeout = 60000)
	public void matchmakersAreDeployedImplicitlyAndFindTheNodes() throws Exception {
		CoDeSAPI api = deployWith("matchmakers.MatchmakersRDProtocol");
		assertFalse(api.getLocationsSync("matchmaker").isEmpty());
	}

	@Test(timeout = 60000)
	public void theCentralMatchmakerFindsTheNodes() throws Exception {
		deployWith("centralized.CentralizedRDProtocol");
	}

	/** With list propagation a retry takes its matchmakers from the propagated list, leaving out those already asked. */
	@Test
	public void aRetryAsksOnlyMatchmakersNotAskedYet() {
		MatchmakersList mms = new MatchmakersList(null);
		List<ServiceHandle> handles = new Vector<ServiceHandle>();
		for (int i = 0; i < 8; i++) {
			ServiceHandle h = new ServiceHandle();
			h.setNodeHandle(new CoDeSNodeHandle() {
				public CoDeSId getId() { return null; }
				public InetSocketAddress getAddress() { return null; }
			});
			handles.add(h);
		}
		mms.addHandles(handles);
		for (int i = 0; i < 20; i++) {
			List<ServiceHandle> asked = mms.subhandlerslist(2);
			// 6 left: asking 3 draws the ones to leave out, asking 2 the ones to take
			assertTrue(Collections.disjoint(asked, mms.subhandlerslist(3, asked)));
			assertTrue(Collections.disjoint(asked, mms.subhandlerslist(2, asked)));
		}
	}

	static Continuation<RDQuery, Exception> into(final List<Object> got) {
		return new Continuation<RDQuery, Exception>() {
			public void receiveResult(RDQuery query) { got.add(query); }
			public void receiveException(Exception e) { got.add(e); }
		};
	}

	static CoDeSNodeHandle handle() {
		return new CoDeSNodeHandle() {
			public CoDeSId getId() { return null; }
			public InetSocketAddress getAddress() { return null; }
		};
	}

	/** With a random walk and a matchmaker protocol, each takes the messages of its kind, and a protocol's failure reaches the caller. */
	@Test
	public void protocolMessagesAndFailuresReachTheirProtocolAndCaller() {
		final List<Object> got = new Vector<Object>();
		final RDProtocol random = new RandomRDProtocol() {
			public void deliverMessage(RDProtocolMessage msg) { got.add("random"); }
		};
		final RDProtocol matchmakers = (RDProtocol) Proxy.newProxyInstance(RDProtocol.class.getClassLoader(), new Class<?>[] { RDProtocol.class }, (p, m, a) -> {
			if (m.getName().equals("deliverMessage"))
				got.add("matchmakers");
			if (m.getName().equals("getResources"))
				((Continuation<?, Exception>) a[3]).receiveException(new Exception("no matchmaker"));
			return null;
		});
		ResourceDiscoveryModule rdm = new ResourceDiscoveryModule(null) {{ protocols = Arrays.asList(random, matchmakers); }};
		rdm.deliver(null, new ResourceRequestResponse("q", null));
		rdm.deliver(null, new RandomRDQuery(null, 1));
		rdm.getResources("q", "0:1", 1, into(got), 1);
		assertEquals(Arrays.asList("matchmakers", "random"), got.subList(0, 2));
		assertTrue(got.get(2) instanceof Exception);
	}

	/** Parallel 2 and ttl 1 give 4 branches that end; a node an early hop matched comes back in several but counts once. */
	@Test
	public void theRandomWalkWaitsForEveryBranchAndCountsANodeOnce() {
		final List<Object> got = new Vector<Object>();
		RandomRDProtocol protocol = new RandomRDProtocol() {{
			parallel = 2;
			ttl = 1;
			RandomRDLocalQuery query = new RandomRDLocalQuery("q", "0:1", 2, null);
			query.setCont(into(got));
			pending.put("q", query);
		}};
		ResourceHandle found = new ResourceHandle();
		found.setNodeHandle(handle());
		for (int i = 0; i < 4; i++) {
			assertTrue(got.isEmpty());
			RDQueryResults results = new RDQueryResults();
			if (i < 2)
				results.addNode(found);
			RandomRDResponse response = new RandomRDResponse("q", results);
			response.setFinishedTtl(true);
			protocol.deliverMessage(response);
		}
		assertEquals(1, ((RDQuery) got.get(0)).getResults().size());
	}

	/** The central matchmaker knows no match: its answer ends the query instead of a new request to it. */
	@Test
	public void theCentralMatchmakersAnswerEndsAQueryItCannotFill() {
		final List<Object> got = new Vector<Object>();
		final CoDeSNodeHandle mm = handle();
		CentralizedRDProtocol protocol = new CentralizedRDProtocol() {
			protected CoDeSNodeHandle getMatchmaker() { return mm; }
		};
		protocol.setOverlay(stub(OverlayNetworkModule.class));
		protocol.getResources("q", "0:1", 2, into(got));
		protocol.deliverMessage(new ResourceRequestResponse("q", new RDQuery("q", "0:1", 2, null)));
		assertEquals(0, ((RDQuery) got.get(0)).getResults().size());
	}

	/** An object of the interface whose methods do nothing, returning such objects, false or null. */
	@SuppressWarnings("unchecked")
	static <T> T stub(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getReturnType().isInterface() ? stub(m.getReturnType()) : m.getReturnType() == boolean.class ? false : null);
	}
}
