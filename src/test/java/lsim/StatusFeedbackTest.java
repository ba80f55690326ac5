package lsim;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import launcher.test.LauncherStatusTest;

import org.junit.Test;

/** Job L3: the launcher polls the coordinator's status until the experiment has started. */
public class StatusFeedbackTest {

	@Test
	public void theCoordinatorReportsItsPhases() throws Exception {
		TutorialExperimentTest.startDispatcherAndCodes();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			LauncherStatusTest.main(new String[0]);
			// Restored at once so that the checks print to the console; the finally block restores
			// it again if main throws.
			System.setOut(out);
			String status = printed.toString();
			assertTrue(status, status.contains("Experiment status: initialitation"));
			// main returned: the poll ended when the coordinator had started
			assertTrue(status, status.contains("Experiment status: start") || status.contains("Experiment status: sending results"));
			TutorialExperimentTest.checkTutorialResult();
		} finally {
			System.setOut(out);
			TutorialExperimentTest.finishAll();
		}
	}
}
