/*
 * Starts the file server, NodeApp and CentralizedCoDeS in this JVM, then checks three things:
 * deployments cycle through the node file, each deployment starts the service once, and a file
 * survives a put and get round trip.
 */
package codes.centralized;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.centralized.node.NodeApp;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;

import dispatcher.DispatcherRunEnvironmentTest;

import edu.garvenex.dpcs.socket.server.FileServer;

import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import lsim.utils.PropertiesReader;

import org.junit.Test;

/**
 * Job C7: CentralizedCoDeS with a NodeApp and the file server; every node of the node file reaches
 * the one NodeApp on this machine.
 */
public class CentralizedCoDeSTest {

	/**
	 * Port 0 makes the system pick a free port; the socket closes on return, so another process
	 * could still take the port before it is used.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void deploysToTheNextNodeAndMovesFiles() throws Exception {
		// free ports instead of the shipped ones, which other runs on this machine may hold
		PropertiesReader.getProperties("configAPI.properties").setProperty("rmiport", String.valueOf(freePort()));
		Properties central = PropertiesReader.getProperties("configCentralized.properties");
		central.setProperty("portUpload", String.valueOf(freePort()));
		central.setProperty("portDownload", String.valueOf(freePort()));

		// The standard streams are saved and put back after start-up in case the started mains
		// replace them.
		PrintStream out = System.out, err = System.err;
		FileServer.main(new String[] { "files", central.getProperty("portUpload"), central.getProperty("portDownload") });
		NodeApp.main(new String[0]);
		// The wait on port 9011 comes between the two mains, so CentralizedCoDeS starts only after
		// NodeApp has come up.
		DispatcherRunEnvironmentTest.waitForPort(9011, true);
		CentralizedCoDeS.main(new String[0]);
		System.setOut(out);
		System.setErr(err);

		CoDeSAPI api = CoDeSAPIPublishing.getInterface();
		ServiceSpecification spec = new ServiceSpecification();
		spec.setExecSpec(RecordingService.class.getName());
		api.registerService("svc", spec);
		List<String> hosts = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(central.getProperty("nodeFile")).toPath())) {
			hosts.add(line.split(":")[0]);
		}
		// Adding the first host again means one more deployment than there are nodes, which checks
		// that placement wraps around; for example, hosts a and b expect a, b, a.
		hosts.add(hosts.get(0));
		for (int i = 0; i < hosts.size(); i++) {
			api.deployService("svc");
		}

		List<String> located = new ArrayList<String>();
		for (ServiceHandle h : api.getLocationsSync("svc")) {
			located.add(h.getNodeHandle().getAddress().getHostString() + ":" + h.getNodeHandle().getAddress().getPort());
		}
		List<String> expected = new ArrayList<String>();
		for (String host : hosts) {
			expected.add(host + ":9101");
		}
		// This compares lists, not sets, so the locations must come back in deployment order.
		assertEquals(expected, located);
		// Starts may lag behind deployService, so this polls 50 times at 100 ms each, about 5
		// seconds, for one start per deployment.
		for (int i = 0; i < 50 && RecordingService.started.size() < hosts.size(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Collections.nCopies(hosts.size(), "svc"), RecordingService.started);

		// The 100000 random bytes go up under a name with a slash and a space, come back into a
		// second temp file and are compared byte for byte.
		byte[] data = new byte[100000];
		new Random().nextBytes(data);
		File in = File.createTempFile("put", ".bin"), back = File.createTempFile("get", ".bin");
		Files.write(in.toPath(), data);
		api.putFile("test/file 1", in.getAbsolutePath());
		api.getFile("test/file 1", back.getAbsolutePath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}
}
