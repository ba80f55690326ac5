/*
 * Three checks. LSimTester's main with "1" leads to "Coordinator done" being printed. A
 * coordinator fed only non-configuration messages throws IllegalStateException from init.
 * ConfigurationReaderTest reads a worker's class out of a specification XML.
 */
package lsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import lsim.coordinator.LSimCoordinator;
import lsim.coordinator.reader.ConfigurationReaderTest;
import lsim.test.LSimTester;
import lsim.test.TestDispatcherHandler;

import org.junit.Test;

/** Job L5: the local check runs a coordinator's init phase against the test dispatcher handler. */
public class LSimTesterTest {

	@Test
	public void theCoordinatorInitEnds() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			LSimTester.main(new String[] { "1" });
			// Polls up to 100 × 100 ms, that is 10 s, for the line, since it may be printed after
			// main returns. stdout is restored in the finally block.
			for (int i = 0; i < 100 && !printed.toString().contains("Coordinator done"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Coordinator done"));
	}

	@Test(expected = IllegalStateException.class)
	public void aCoordinatorGivenNoConfigurationFailsItsInit() {
		LSimCoordinator lsim = new LSimCoordinator();
		lsim.setDispatcher(new TestDispatcherHandler());
		// Eleven messages (i from 0 to 10), none of them a configuration, come before init, which
		// must then throw.
		for (int i = 0; i <= 10; i++) {
			lsim.message("not a configuration");
		}
		lsim.init(obj -> null);
	}

	@Test
	public void theReaderGivesAWorkersClass() {
		String spec = "<Specification><Workers><Worker><idWorker>server</idWorker>"
				+ "<class>server.Server</class></Worker></Workers></Specification>";
		// Looks up the <class> of the Worker whose idWorker is "server".
		assertEquals("server.Server", new ConfigurationReaderTest().getWorkerAttribut(spec, "server", "class"));
	}
}
