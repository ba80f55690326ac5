/*
 * Tests DistributedNodes, which hands out nodes that are alive and at least as reliable as asked,
 * serving each node at most once per experiment name. The first test publishes the API through
 * DistributedNodesRun on a free RMI port and queries specs of the form "experiment:count:minimum".
 * The second calls getOnlineNodes from two threads while a served set stalls. The third runs
 * PlanetLab in its own JVM and checks that it prints the host list cyclically.
 */
package distributed;

import static org.junit.Assert.assertEquals;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.data.ServiceHandle;

import distributed.codes.DistributedNodes;
import distributed.codes.DistributedNodesRun;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import lsim.utils.PropertiesReader;

import org.junit.Test;

/**
 * Job C8: the node-list CoDeS APIs. nodes.txt: 127.0.0.1 (90) and 127.0.0.2 (80) alive,
 * 127.0.0.3 (40) alive, 127.0.0.4 (90) dead.
 */
public class DistributedNodesTest {

	static Set<String> locations(CoDeSAPI api, String spec) throws Exception {
		Set<String> ret = new HashSet<String>();
		for (ServiceHandle h : api.getLocationsSync(spec)) {
			ret.add(h.getNodeHandle().getAddress().getHostString() + ":" + h.getNodeHandle().getAddress().getPort());
		}
		return ret;
	}

	@Test
	public void servesAliveReliableNodesOncePerExperiment() throws Exception {
		// Port 0 makes the OS pick a free port. The socket is closed before DistributedNodesRun
		// binds RMI to that port.
		try (ServerSocket s = new ServerSocket(0)) {
			PropertiesReader.getProperties("configAPI.properties").setProperty("rmiport", String.valueOf(s.getLocalPort()));
		}
		DistributedNodesRun.main(new String[0]);
		CoDeSAPI api = CoDeSAPIPublishing.getInterface();

		// Up to three nodes of reliability 50 or more: only .1 (90) and .2 (80) qualify, because
		// .3 is at 40 and .4 is dead.
		assertEquals(Set.of("127.0.0.1:9001", "127.0.0.2:9001"), locations(api, "exp1:3:50"));
		// reread nodes.txt on every lookup instead of every 30 s
		Field interval = DistributedNodes.class.getDeclaredField("UPDATE_INTERVAL");
		interval.setAccessible(true);
		interval.set(null, -1);
		// Both qualifying nodes were already served to exp1, so the same request now gets none.
		assertEquals(Set.of(), locations(api, "exp1:3:50"));
		// With a minimum of 0, .3 is the one alive node not yet served to exp1.
		assertEquals(Set.of("127.0.0.3:9001"), locations(api, "exp1:3:0"));
		// A new experiment name has nothing served yet, so .1 is given again. .2, at 80, falls
		// below 85.
		assertEquals(Set.of("127.0.0.1:9001"), locations(api, "exp2:1:85"));
	}

	/** Two clients asking at once for the one node of 85 or more: only one of them gets it. */
	@SuppressWarnings("unchecked")
	@Test(timeout = 10000)
	public void concurrentRequestsShareNoNode() throws Exception {
		DistributedNodes dn = new DistributedNodes();
		CountDownLatch checking = new CountDownLatch(1);
		// the first check of whether the node was served lingers, so the second request comes meanwhile
		Set<ServiceHandle> served = new HashSet<ServiceHandle>() {
			public boolean contains(Object o) {
				boolean ret = super.contains(o);
				if (checking.getCount() > 0) {
					checking.countDown();
					try { Thread.sleep(500); } catch (InterruptedException e) {}
				}
				return ret;
			}
		};
		// servedNodes maps an experiment name to its served set, and "exp" is seeded with the set
		// that stalls.
		Field f = DistributedNodes.class.getDeclaredField("servedNodes");
		f.setAccessible(true);
		((Map<String, Set<ServiceHandle>>) f.get(dn)).put("exp", served);
		List<List<ServiceHandle>> results = new Vector<List<ServiceHandle>>();
		Thread first = new Thread(() -> results.add(dn.getOnlineNodes("exp", 1, 85)));
		first.start();
		// The main thread waits until the first thread is inside contains, then asks for the same
		// node while that thread sleeps.
		checking.await();
		results.add(dn.getOnlineNodes("exp", 1, 85));
		first.join();
		// Only .1 (90) reaches 85, so exactly one list may hold it. A total of two would mean both
		// threads saw it unserved. A Vector is used so both threads can add to it.
		assertEquals(1, results.get(0).size() + results.get(1).size());
	}

	@Test
	public void planetLabRotatesTheHostList() throws Exception {
		File dir = new File("planetLab");
		List<String> hosts = Files.readAllLines(new File(dir, "nodes.txt").toPath());
		// The working directory is planetLab, so the program reads planetLab/nodes.txt. stderr is
		// merged so every printed line is compared.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "garteDor.planetLab.PlanetLab")
				.directory(dir).redirectErrorStream(true).start();
		List<String> printed = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				printed.add(line);
			}
		}
		assertEquals(0, p.waitFor());
		List<String> expected = new ArrayList<String>();
		// Fifteen lines cycling through the list. With four hosts: h0 h1 h2 h3 h0 … h2.
		for (int i = 0; i < 15; i++) {
			expected.add(hosts.get(i % hosts.size()));
		}
		assertEquals(expected, printed);
	}
}
