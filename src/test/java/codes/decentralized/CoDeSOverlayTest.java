package codes.decentralized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codes.api.CoDeSAPIPublishing;
import codes.data.CoDeSId;
import codes.data.ServiceSpecification;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.servicedeployment.ServiceManager;
import codes.decentralized.modules.connectivity.freepastry.PastryId;
import codes.decentralized.modules.connectivity.freepastry.PastryOverlayNetworkModule;
import codes.message.CoDeSMessage;
import codes.time.RealTimeControl;
import lsim.utils.PropertiesReader;

import java.math.BigInteger;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import rice.Continuation;
import rice.environment.Environment;
import rice.pastry.Id;
import rice.pastry.Overlay;

/** Job C1: CoDeS main brings up its nodes in one overlay and publishes the API over them. */
public class CoDeSOverlayTest {

	@Test(timeout = 30000)
	public void mainStartsTheNodesAndPublishesTheApi() throws Exception {
		// the triplets (file key value) change the node count and the API's RMI port for this run
		CoDeS.main(new String[] { "9300", "config.properties", "size", "3", "configAPI.properties", "rmiport", "1199" });

		assertEquals(3, Overlay.closest(new Id(BigInteger.ZERO), 10, null).size());
		assertTrue(Arrays.asList(LocateRegistry.getRegistry("localhost", 1199).list()).contains("rmi://localhost:1199/CoDeS"));
		// a call through the API reaches the first node
		assertEquals(9300, CoDeSAPIPublishing.getInterface().getLocalHandle().getAddress().getPort());
	}

	/** With 4 replicas, a message goes to the one whose id is this node's, two quarters of the ring from the id. */
	@Test
	public void aMessageGoesToTheReplicaNearestThisNode() throws Exception {
		Properties onm = PropertiesReader.getProperties("configONM.properties");
		onm.setProperty("numReplicas", "4");
		try {
			PastryOverlayNetworkModule.initializeOverlay(9390, false, null);
			var overlay = new PastryOverlayNetworkModule(9391, null, new Environment(), false, null) {
				int sent = -1;
				public void send(CoDeSId id, CoDeSMessage message, int numReplica) { sent = numReplica; }
				CoDeSId idOfReplica2Here() { return getReplicaId(new PastryId(node.getId()), 2); }
			};
			overlay.sendToNearestReplica(overlay.idOfReplica2Here(), new CoDeSMessage());
			assertEquals(2, overlay.sent);
		} finally {
			onm.setProperty("numReplicas", "1");
		}
	}

	/** A load warning that needs action, while the periodic tasks hold the manager and reach for its warnings. */
	@Test(timeout = 10000)
	public void aLoadWarningDuringTheManagersPeriodicTasksEnds() throws Exception {
		ServiceDeploymentModule sdm = new ServiceDeploymentModule(null) {
			public int getMaxScore() { return 1; }
			public long getCurrentTime() { return 0; }
			public int getNumManagers() { return 1; }
			public String getResources(String spec, int number, Continuation<RDQuery, Exception> continuation) { return null; }
		};
		ServiceSpecification spec = new ServiceSpecification();
		spec.setManagerSpec("1");
		spec.setRequirements("0:1");
		var manager = new ServiceManager(spec, new PastryId(new Id(BigInteger.ONE)), sdm, 0) {
			Object warnings() { return warnings; }
		};
		Thread warning = new Thread(() -> manager.loadWarning(5, 0));
		synchronized (manager) {
			warning.start();
			while (warning.getState() != Thread.State.BLOCKED)
				Thread.sleep(10);
			synchronized (manager.warnings()) {
			}
		}
		warning.join();
	}

	@Test(timeout = 5000)
	public void sleepingNoTimeReturns() throws Exception {
		new RealTimeControl().sleep(0);
	}
}
