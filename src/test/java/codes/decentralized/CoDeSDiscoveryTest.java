package codes.decentralized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import codes.data.ServiceHandle;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.MatchmakersList;
import codes.decentralized.test.APImethodsTester;
import lsim.utils.PropertiesReader;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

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
}
