/*
 * Starts the dispatcher and CoDeS as TutorialExperimentTest does, and runs ServiceLauncher on a
 * background thread. Once port 9500 is open, it sends tutorial.xml with parameters "1,2,3" through
 * LaunchExperiment. It then checks the tutorial's verdict and that log.txt records the parameters.
 */
package lsim;

import static org.junit.Assert.assertTrue;

import dispatcher.DispatcherRunEnvironmentTest;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import launcher.servicelauncher.ServiceLauncher;
import launcher.test.LaunchExperiment;

import org.junit.Test;

/** Job L2: the launcher service runs the experiment that a client sends it, with its parameters. */
public class LaunchServiceTest {

	@Test
	public void theServiceRunsTheTutorialItIsSent() throws Exception {
		TutorialExperimentTest.startDispatcherAndCodes();
		PrintStream out = System.out;
		Thread service = new Thread(() -> {
			try {
				ServiceLauncher.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so ServiceLauncher's thread doesn't keep the JVM alive after the tests.
		service.setDaemon(true);
		service.start();
		DispatcherRunEnvironmentTest.waitForPort(9500, true);
		try {
			LaunchExperiment.main(new String[] { "localhost:9500", "tutorial/tutorial.xml", "1,2,3" });
			TutorialExperimentTest.checkTutorialResult();
		} finally {
			TutorialExperimentTest.finishAll();
			// The System.out saved before the run is put back whatever the launched code did to
			// it.
			System.setOut(out);
		}
		// This log line shows the parameters sent with the experiment reached it.
		assertTrue(Files.readString(Paths.get("log.txt")).contains("Adding parameter param0"));
	}
}
