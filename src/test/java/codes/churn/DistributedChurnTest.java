package codes.churn;

import static org.junit.Assert.assertEquals;

import codes.decentralized.CoDeS;
import codes.decentralized.test.central.CentralDataManager;
import codes.decentralized.test.central.CentralServer;
import codes.decentralized.test.central.EventSenderHandler;
import codes.decentralized.test.data.Command;
import codes.decentralized.test.data.IntervalInfo;
import codes.decentralized.test.data.Params;
import codes.decentralized.test.local.TestDataControl;
import codes.decentralized.test.local.TestExecutionControl;
import lsim.utils.PropertiesReader;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Test;

/**
 * Job C6: the central server (CentralDriver, in its own JVM and folder) collects the results of two
 * CoDeS JVMs in distributed test mode (this one and a child) and passes the Commands sent to its
 * control port on to them. The nodes run on simulated time, so their start-up wait is short.
 */
public class DistributedChurnTest {

	Process central, other;

	/** Arguments of a CoDeS JVM in distributed test mode: 2 nodes on simulated time */
	static String[] node(String port, String rmiport) {
		// After the port come file, property and value triples, as in ChurnReplayTest.
		return new String[] { port, "config.properties", "test", "true", "config.properties", "time", "simulation",
				"config.properties", "size", "2", "configTest.properties", "mode", "distributed", "configAPI.properties", "rmiport", rmiport };
	}

	static ProcessBuilder java(File dir, String main, String... args) {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", main));
		cmd.addAll(Arrays.asList(args));
		// Each process writes its output to out.log in its own folder.
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log"));
	}

	/** Sends a command to the central server's control port as the central server sends it to the nodes. */
	static void send(Command command) {
		NioSocketConnector connector = new NioSocketConnector();
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
		connector.setHandler(new EventSenderHandler(command));
		ConnectFuture future = connector.connect(new InetSocketAddress("localhost", CentralServer.CONTROL_PORT));
		future.awaitUninterruptibly();
		// Returns only after the session has closed, then the connector is disposed.
		future.getSession().getCloseFuture().awaitUninterruptibly();
		connector.dispose();
	}

	/** The command addresses Nodes.txt has listed so far */
	static Set<String> listedNodes(File central) throws Exception {
		// Header lines and port-0 entries are skipped, since port 0 means the node has no command
		// port yet.
		Set<String> nodes = new TreeSet<String>();
		Path file = new File(central, "Nodes.txt").toPath();
		if (Files.exists(file))
			for (String line : Files.readAllLines(file))
				if (!line.startsWith("Nodes at") && !line.endsWith(":0"))
					nodes.add(line);
		return nodes;
	}

	@After
	public void stop() throws Exception {
		// The child is stopped before the central server; waitFor makes sure each has ended before
		// the next test.
		for (Process p : new Process[] { other, central })
			if (p != null) {
				p.destroy();
				p.waitFor();
			}
	}

	@Test(timeout = 90000)
	public void theCentralServerCollectsResultsAndItsCommandsReachTheNodes() throws Exception {
		// the central server stores what it received every 2 s
		File dir = new File("central");
		dir.mkdirs();
		// Empties the folder of files from earlier runs.
		for (File f : dir.listFiles())
			f.delete();
		for (String f : new String[] { "config.properties", "configMatchmakers.properties", "configRDM.properties" })
			Files.copy(new File(f).toPath(), new File(dir, f).toPath());
		// Only the central server's copy is shortened, from 60000 to 2000 ms; replace changes
		// nothing if that exact line is not there.
		Files.writeString(new File(dir, "configTest.properties").toPath(),
				Files.readString(new File("configTest.properties").toPath()).replace("msgMesurePeriod=60000", "msgMesurePeriod=2000"));
		central = java(dir, "codes.decentralized.test.central.CentralDriver").start();
		other = java(new File("."), "codes.decentralized.CoDeS", node("9400", "1193")).start();
		// This JVM runs the second pair of nodes itself, so its properties and node list can be
		// checked directly.
		CoDeS.main(node("9300", "1192"));

		// both JVMs have sent results with their command port
		while (listedNodes(dir).size() < 2)
			Thread.sleep(200);

		// a Params command to all nodes: this JVM's node sets the property
		Params params = new Params();
		params.setFile("configRandomRD.properties");
		params.setParam("RandomTTL");
		params.setValue("2");
		send(params);
		// Polls this JVM's property until the Params command has arrived.
		while (!"2".equals(PropertiesReader.getProperties("configRandomRD.properties").getProperty("RandomTTL")))
			Thread.sleep(100);

		// churn for the nodes on localhost: a node is created, resource queries run
		IntervalInfo churn = new IntervalInfo();
		churn.setDescription("<churn><interval factory=\"codes.decentralized.test.event.JoinEventFactory\" start=\"0\"/>"
				+ "<interval factory=\"codes.decentralized.test.event.RDQueryEventFactory\" start=\"0\" end=\"3000\" period=\"1000\"/></churn>");
		// The LIST distribution with localhost sends the churn to the nodes on this machine.
		churn.setDistribution(Command.LIST);
		churn.setList("localhost");
		send(churn);
		// This JVM started 2 nodes, so a third means the join ran here.
		while (TestExecutionControl.getNodes().size() < 3)
			Thread.sleep(100);
		// the queries' figures reach the central server's per-phase files
		for (String figures : new String[] { "NResults", "RDLatency" }) {
			File file = new File(dir, figures + "-RandomRDProtocol-1.0-5-real-0.txt");
			while (!file.exists() || Files.readAllLines(file.toPath()).isEmpty())
				Thread.sleep(200);
		}
		// The created node adds no command address, so the count stays 2.
		assertEquals(2, listedNodes(dir).size());
		// the other JVM's nodes ran queries too
		while (!Files.readString(new File("out.log").toPath()).contains("Number of queries received"))
			Thread.sleep(200);
	}

	@Test
	public void storingGoesOnWhenNodesTxtCannotBeOpened() throws Exception {
		// A folder named Nodes.txt cannot be opened as a file; storeResults must still return
		// without throwing.
		File nodes = new File("Nodes.txt");
		nodes.mkdir();
		try {
			TestDataControl.setSuffix();
			new CentralDataManager().storeResults();
		} finally {
			// Removes the empty folder even when storing throws.
			nodes.delete();
		}
	}
}
