package codes.churn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Job C5: CoDeS in test mode (auto) replays a churn description on its nodes in real time and
 * writes the per-phase result files when the last phase has its queries. It ends the JVM, so it
 * runs in its own.
 */
public class ChurnReplayTest {

	static final String EVENT = "codes.decentralized.test.event.";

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
		new File("NResults" + suffix).delete();
		new File("RDLatency" + suffix).delete();
		File log = new File("churn.log");
		Process codes = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "codes.decentralized.CoDeS", "9300",
				"config.properties", "test", "true", "config.properties", "auto", "true", "config.properties", "size", "3",
				"configTest.properties", "generatedActivity", "testchurn.xml", "configTest.properties", "numQueries", "6",
				"configAPI.properties", "rmiport", "1191")
				.redirectErrorStream(true).redirectOutput(log).start();
		// it ends by itself after the 6th answered query
		try {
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
}
