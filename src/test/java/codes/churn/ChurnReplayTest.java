package codes.churn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import codes.data.ServiceHandle;
import codes.decentralized.CoDeS;
import codes.decentralized.test.event.ChurnEvent;
import codes.decentralized.test.event.CoDeSEvent;
import codes.decentralized.test.event.MassiveFailEvent;
import codes.decentralized.test.local.TestExecutionControl;
import codes.decentralized.test.testImplementations.SDTestAppMessage;
import codes.decentralized.test.testImplementations.TestApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Job C5: CoDeS in test mode (auto) replays a churn description on its nodes in real time and
 * writes the per-phase result files when the last phase has its queries. It ends the JVM, so it
 * runs in its own.
 */
public class ChurnReplayTest {

	static final String EVENT = "codes.decentralized.test.event.";

	/**
	 * Builds one interval element; a null param leaves the param element out.
	 */
	static String interval(String factory, String times, String param) {
		return "<interval factory=\"" + EVENT + factory + "\" " + times + ">" + (param == null ? "" : "<param>" + param + "</param>") + "</interval>";
	}

	@Test
	public void nodesJoinAndLeaveQueriesRunAndTheResultFilesAreWritten() throws Exception {
		// the shipped churn.xml squeezed into two seconds: node 3 joins and leaves, a node is
		// created and one destroyed, a quarter of the nodes fail; resource queries every half second
		Files.writeString(new File("testchurn.xml").toPath(), "<churn>"
				+ interval("RDQueryEventFactory", "start=\"0\" end=\"20000\" period=\"500\"", null)
				+ interval("SDQueryEventFactory", "start=\"200\"", null)
				+ interval("ChurnEventFactory", "start=\"100\" end=\"1200\" period=\"1000\"", "3")
				+ interval("JoinEventFactory", "start=\"300\"", null)
				+ interval("LeaveEventFactory", "start=\"1500\"", null)
				+ interval("MassiveFailEventFactory", "start=\"1800\"", "0.25")
				+ "</churn>");
		// the result files the run appends to
		String suffix = "-RandomRDProtocol-1.0-3-real-test-true-auto-true-size-3-generatedActivity-testchurn.xml-numQueries-6-rmiport-1191-0.txt";
		// Old files are deleted first because the run appends to them; the name follows the
		// arguments passed below.
		new File("NResults" + suffix).delete();
		new File("RDLatency" + suffix).delete();
		File log = new File("churn.log");
		// Runs in a child JVM because CoDeS ends its JVM. After the port, the arguments come as
		// file, property and value triples.
		Process codes = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "codes.decentralized.CoDeS", "9300",
				"config.properties", "test", "true", "config.properties", "auto", "true", "config.properties", "size", "3",
				"configTest.properties", "generatedActivity", "testchurn.xml", "configTest.properties", "numQueries", "6",
				"configAPI.properties", "rmiport", "1191")
				.redirectErrorStream(true).redirectOutput(log).start();
		// it ends by itself after the 6th answered query
		try {
			// If waitFor returns false after 60 s the test fails; destroy in the finally keeps a
			// hung child from outliving it.
			assertTrue(codes.waitFor(60, TimeUnit.SECONDS));
		} finally {
			codes.destroy();
		}
		assertEquals(0, codes.exitValue());

		String out = Files.readString(log.toPath());
		assertTrue(out.contains("Node 3 created."));
		assertTrue(out.contains("Node 3 destroyed."));
		assertTrue(out.contains("Starting massive event"));
		// 3 nodes, node 3's join and the created node boot
		assertEquals(5, out.split("Finished booting new node", -1).length - 1);
		// one line per answered query: its time and number of results
		assertFalse(Files.readAllLines(new File("NResults" + suffix).toPath()).isEmpty());
		assertFalse(Files.readAllLines(new File("RDLatency" + suffix).toPath()).isEmpty());
	}

	/**
	 * Generic factory, so the nested map types need not be spelled out at each call.
	 */
	static <K, V> java.util.concurrent.ConcurrentHashMap<K, V> map() {
		return new java.util.concurrent.ConcurrentHashMap<K, V>();
	}

	static String last(String file) throws Exception {
		java.util.List<String> lines = Files.readAllLines(new File(file).toPath());
		return lines.get(lines.size() - 1);
	}

	@Test
	public void eachPhaseStoresItsOwnFigures() throws Exception {
		// two phases, the first of 3 answered queries, the second of 2; the files take "phases 2"
		java.util.Properties prop = lsim.utils.PropertiesReader.getProperties("configTest.properties");
		prop.setProperty("numPhases", "2");
		prop.setProperty("startingPeriod", "3");
		prop.setProperty("numQueries", "2");
		// Removes earlier per-phase files, since storing adds lines to them and last reads only
		// the final line.
		for (String f : new File(".").list())
			if (f.contains("total-phases-"))
				new File(f).delete();
		codes.decentralized.test.local.TestDataControl.addAdditional("phases");
		codes.decentralized.test.local.TestDataControl.addAdditional("2");
		codes.decentralized.test.local.TestDataControl.reset();
		codes.decentralized.test.local.TestDataControl.setSuffix();

		// message counts of two types, as the central server stores them
		java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.ConcurrentHashMap<Long, Long>>> allMsg = map();
		for (String type : new String[] { "a", "b" }) {
			allMsg.put(type, map());
			allMsg.get(type).put("node", map());
			// Type a counts 2 and type b counts 4 at time 0; these show up as the second figure of
			// each file's line.
			allMsg.get(type).get("node").put(0L, type.equals("a") ? 2L : 4L);
		}
		new codes.decentralized.test.local.TestDataControl(map(), map(), map(), map(), map(), map(), map(), 0L, 0L, 0L, 0L, 0L, 0L, 1, map(), allMsg,
				new java.util.Vector<String>(), null, map(), map(), map(), map(), map(), map(), map()).storeResults();
		assertEquals("2 2.0 0.0 0.0", last("Messages-a-total-phases-0.txt"));
		assertEquals("2 4.0 0.0 0.0", last("Messages-b-total-phases-0.txt"));

		// a local run: 3 queries end the first phase, the 4th is stored with the second
		codes.decentralized.test.local.TestDataControl.reset();
		for (int i = 0; i < 4; i++) {
			codes.decentralized.test.local.TestDataControl.addQueryMessage("q" + i);
			codes.decentralized.test.local.TestDataControl.addRDResults("q" + i, 1, 5, 100);
		}
		codes.decentralized.test.local.TestDataControl.getTestControl().storeResults();
		assertEquals("2 1.0 0.0 0.0", last("NResults-total-phases-0.txt"));
		assertEquals("2 1.0 0.0 0.0", last("RDQueryMessage-total-phases-1.txt"));
	}

	/** The controller's churn threads, run in the caller's thread */
	static class Control extends TestExecutionControl {
		/**
		 * A subclass so the test reaches the protected lists and thread classes. run is called
		 * directly, not start, so each step ends before the next.
		 */
		List<CoDeS> connected() { return connected; }
		void join(String node) { ChurnEvent e = new ChurnEvent(CoDeSEvent.CONNECT); e.setNode(node); new connectNodeThread(e).run(); }
		void create() { new createNodeThread(null).run(); }
		void fail(double proportion) { new massiveFailThread(new MassiveFailEvent(proportion)).run(); }

		/** Every node in nodes once, and connected holds just those */
		void assertInStep() {
			// Copies nodes and drops null places, which joins can leave, before comparing.
			List<CoDeS> live = new ArrayList<CoDeS>(nodes);
			live.removeIf(Objects::isNull);
			// Equal set and list sizes mean no node appears twice.
			assertEquals(live.size(), new HashSet<CoDeS>(live).size());
			assertEquals(live.size(), connected.size());
			assertTrue(connected.containsAll(live));
		}
	}

	@Test(timeout = 60000)
	public void churnKeepsTheNodeListsInStep() throws Exception {
		Control control = new Control();
		// getNodes is static, so earlier tests in this JVM may have filled it.
		control.connected().clear();
		TestExecutionControl.getNodes().clear();
		// node 1 joins first, so place 0 stays empty; then a node is created
		control.join("1");
		control.create();
		control.assertInStep();
		// joins without index: the first takes the empty place, the second a new one
		control.join(null);
		control.join(null);
		control.assertInStep();
		// the menu's option 2 with all nodes up creates one
		System.setIn(new ByteArrayInputStream("2\n".getBytes()));
		control.runManual();
		// Five places: join of 1 with place 0 empty, the create, the join filling place 0, the
		// join taking a new place, and the menu's create.
		assertEquals(5, TestExecutionControl.getNodes().size());
		control.assertInStep();
		control.fail(0.5);
		// The list shrinks from 5 to 3, so failed nodes leave it instead of leaving null places.
		assertEquals(3, TestExecutionControl.getNodes().size());
		control.assertInStep();
	}

	/** Query q1 times out at its only location and is answered late; q2 is answered twice: one result each */
	@Test(timeout = 30000)
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void aServiceQueryRecordsOneResult() throws Exception {
		CoDeS node = new CoDeS(9320, false, null, 9320);
		// An inner class reached by reflection; being non-static, its constructor takes the
		// enclosing TestApplication.
		Class<?> c = Class.forName(TestApplication.class.getName() + "$SDQueryInfo");
		Constructor<?> info = c.getDeclaredConstructor(TestApplication.class);
		Field locs = c.getDeclaredField("locs");
		info.setAccessible(true);
		locs.setAccessible(true);
		TestApplication app = new TestApplication(node) {
			{
				// Both queries are pending with one location and a timeout 600000 ms away, so no
				// timeout fires during the test.
				for (String q : new String[] { "q1", "q2" }) {
					Object i = info.newInstance(this);
					locs.set(i, List.of(new ServiceHandle()));
					((Map) pendingServiceQueries).put(q, i);
					task.put(q, node.getOverlay().scheduleMessage(new SDTestAppMessage(0, q, null), 600000));
				}
			}
		};
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The delivery with a null id is q1's timeout; the three that follow carry ids and are
			// answers.
			app.deliver(new SDTestAppMessage(0, "q1", null));
			for (String q : new String[] { "q1", "q2", "q2" })
				app.deliver(new SDTestAppMessage(0, q, node.getOverlay().randomId()));
		} finally {
			System.setOut(out);
		}
		// Two prints, one per query, so neither q1's late answer nor q2's second answer adds a
		// result.
		assertEquals(2, printed.toString().split("Number of SD queries received", -1).length - 1);
	}
}
