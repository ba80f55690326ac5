package lsim;

import static org.junit.Assert.assertEquals;

import codes.api.CoDeSAPIPublishing;

import dispatcher.DispatcherRunEnvironmentTest;
import dispatcher.storage.StorageTest;
import garteDor.Local;
import garteDor.LocalCodes;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;

import launcher.Launcher;

import org.junit.Test;

/** Jobs L1, L2: the launcher deploys an experiment on the nodes that CoDeS gives it. */
public class LauncherNodesTest {

	/** Without CoDeS nothing is deployed; then CoDeS names ten nodes: a group of eleven workers takes those; a launcher's second experiment has only its own coordinators. */
	@Test
	public void aLauncherDeploysEachExperimentOnTheNodesCoDeSGivesIt() throws Exception {
		// Elements are deployed as the test's RecordingApplication instead of the LSim handler.
		String spec = Files.readString(Paths.get("tutorial/tutorial.xml")).replace("lsim.LSimDispatcherHandler", "dispatcher.RecordingApplication");
		DispatcherRunEnvironmentTest.startDispatcher(9001, new StorageTest());
		Launcher launch = new Launcher();
		launch.newExperiment(spec);
		// No CoDeS is registered yet, so nothing is deployed.
		assertEquals(0, launch.getCoordinatorAddress().size());
		// The registry CoDeS is bound in, on 1099.
		LocateRegistry.createRegistry(1099);
		CoDeSAPIPublishing.rebind("localhost", 1099, "CoDeS", new LocalCodes(new Local()));
		launch.newExperiment(spec);
		// Eleven workers against the ten nodes CoDeS names.
		launch.newExperiment(spec.replace("<num>3</num>", "<num>11</num>"));
		// After both further experiments, only one coordinator address is listed.
		assertEquals(1, launch.getCoordinatorAddress().size());
	}
}
