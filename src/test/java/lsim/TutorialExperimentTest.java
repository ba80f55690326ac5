package lsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dispatcher.DispatcherRunEnvironmentTest;
import dispatcher.application.Request;
import dispatcher.storage.StorageRunEnvironmentND;
import garteDor.LocalCodesTest;
import launcher.test.LauncherTest;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lsim.evaluator.DefaultResultHandler;
import lsim.evaluator.GetResultTimeoutException;
import lsim.result.Result;

import org.apache.commons.io.FileUtils;

import org.junit.Test;

/** Job L1: the tutorial experiment runs from its spec, launched on a dispatcher that CoDeS names. */
public class TutorialExperimentTest {

	static String output(String suffix) throws Exception {
		// Matches folders by name suffix and takes the first. Gives "" while there is no folder or
		// no out.txt yet, so the polls keep waiting.
		File[] apps = new File("apps").listFiles((dir, name) -> name.endsWith(suffix));
		if (apps == null || apps.length == 0 || !new File(apps[0], "out.txt").exists()) {
			return "";
		}
		return Files.readString(new File(apps[0], "out.txt").toPath());
	}

	/** The dispatcher of configDispRun.properties, keeping the applications' folders to read them, and the CoDeS API that names it. */
	static void startDispatcherAndCodes() throws Exception {
		// Removes the last run's folders, so output cannot read stale files.
		FileUtils.deleteDirectory(new File("apps"));
		DispatcherRunEnvironmentTest.startDispatcher(9001, new StorageRunEnvironmentND());
		LocalCodesTest.main(new String[0]);
	}

	/** Waits for the tutorial's verdict and checks it, then that every application ended. */
	static void checkTutorialResult() throws Exception {
		// Waits at most 900 × 100 ms = 90 s.
		for (int i = 0; i < 900 && !output("endEvaluatorId0").contains("result received"); i++) {
			Thread.sleep(100);
		}
		assertTrue(output("Wserver0").contains("Total: 15"));
		assertTrue(output("endEvaluatorId0").contains("Correct result received!!!"));
		for (String app : new File("apps").list()) {
			// Each application gets up to 10 s to stop answering true; a null reply ends the wait
			// but fails the assert.
			for (int i = 0; i < 100 && Boolean.TRUE.equals(Request.request(Request.ALIVE, app, "localhost", 9001)); i++) {
				Thread.sleep(100);
			}
			assertEquals(app + " alive", false, Request.request(Request.ALIVE, app, "localhost", 9001));
		}
	}

	/** Finishes the applications still on the dispatcher, and waits until their JVMs have ended. */
	static void finishAll() throws Exception {
		String[] apps = new File("apps").list();
		// list gives null when apps is missing.
		DispatcherRunEnvironmentTest.finish(9001, apps == null ? new String[0] : apps);
	}

	@Test
	public void theEvaluatorReceivesTheServersTotal() throws Exception {
		startDispatcherAndCodes();
		try {
			LauncherTest.main(new String[] { "tutorial/tutorial.xml" });
			checkTutorialResult();
		} finally {
			finishAll();
		}
	}

	@Test
	public void aResultQueuedAfterATimeoutIsHandedOut() throws Exception {
		DefaultResultHandler handler = new DefaultResultHandler();
		// With nothing queued, getResult must throw after 100 ms.
		handler.setGetResultTimeout(100);
		try {
			handler.getResult();
			fail();
		} catch (GetResultTimeoutException e) {
		}
		Result res = new Result("w", "server", null, 15);
		// The result arrives 300 ms later, after the 100 ms timeout; getResult must still return
		// it.
		CompletableFuture.runAsync(() -> handler.execute(res), CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS));
		assertEquals(res, handler.getResult());
	}
}
