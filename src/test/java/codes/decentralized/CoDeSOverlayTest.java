package codes.decentralized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codes.api.CoDeSAPIPublishing;

import java.math.BigInteger;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;

import org.junit.Test;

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
}
