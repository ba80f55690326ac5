/*
 * Starts the Dispatcher in this JVM once for the class through DispatcherRun and waits for port
 * 9001 to open. The tests deploy RecordingApplication by sending a SpecificationMessage through a
 * MessageManager, then send it plain messages. They check its state with Request queries and the
 * polling helpers of DispatcherRunEnvironmentTest. The last test calls the ApplicationCreator
 * constructor directly and inspects the incoming map it was given.
 */
package dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dispatcher.application.ApplicationCreator;
import dispatcher.application.MessageManager;
import dispatcher.application.Request;
import dispatcher.message.GeneralMessage;
import dispatcher.message.SpecificationMessage;
import dispatcher.test.DispatcherRun;
import dispatcher.utils.Semaphore;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job D1: the Dispatcher as DispatcherRun starts it runs applications of the client's own. */
public class DispatcherInJvmTest {

	private static final String HOST = "localhost";
	private static final int PORT = 9001;
	/**
	 * JUnit creates a new instance for each test, so each test gets its own MessageManager.
	 */
	private final MessageManager manager = new MessageManager();

	@BeforeClass
	public static void startDispatcher() throws Exception {
		DispatcherRun.main(new String[0]);
		DispatcherRunEnvironmentTest.waitForPort(PORT, true);
	}

	private void deploy(String id, String className) throws InterruptedException {
		// With false no reply is awaited; with true, as for "ping" below, sendMessage returns the
		// application's answer.
		manager.sendMessage(id, new SpecificationMessage(className, null), false, HOST, PORT);
		// Nothing signals that a deployment is done, so a fixed 500 ms pause comes before the next
		// message.
		Thread.sleep(500);
	}

	private void waitFor(int count) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s. It returns early once enough messages arrived
		// and asserts nothing itself.
		for (int i = 0; i < 100 && RecordingApplication.received.size() < count; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void runsAnApplicationFromDeploymentToFinish() throws Exception {
		deploy("app", RecordingApplication.class.getName());
		manager.sendMessage("app", "one", false, HOST, PORT);
		manager.sendMessage("app", "two", false, HOST, PORT);
		// "start" is not among the recorded messages, yet "one" and "two", sent before it, are
		// expected in order ahead of "three".
		manager.sendMessage("app", "start", false, HOST, PORT);
		manager.sendMessage("app", "three", false, HOST, PORT);
		waitFor(3);
		assertEquals(Arrays.asList("one", "two", "three"), RecordingApplication.received);

		// answer retries for up to 30 s until the application reports alive.
		assertEquals(true, DispatcherRunEnvironmentTest.answer(true, Request.ALIVE, "app", PORT));
		// An id never deployed answers false.
		assertEquals(false, Request.request(Request.ALIVE, "unknown", HOST, PORT));
		assertEquals("answer to ping after [one, two, three]", manager.sendMessage("app", "ping", true, HOST, PORT));

		manager.sendMessage("app", "finish", false, HOST, PORT);
		// After "finish" this polls until the id is no longer on the dispatcher.
		assertEquals(false, DispatcherRunEnvironmentTest.answer(false, Request.ON_DISPATCHER, "app", PORT));
	}

	@Test
	public void aFailedDeploymentDoesNotBlockTheNextOne() throws Exception {
		deploy("missing", "no.such.Application");
		// The deployment of a class that does not exist must fail without blocking this one, which
		// must still become alive.
		deploy("next", RecordingApplication.class.getName());
		manager.sendMessage("next", "start", false, HOST, PORT);
		assertEquals(true, DispatcherRunEnvironmentTest.answer(true, Request.ALIVE, "next", PORT));
	}

	@Test
	public void aNewIdIsRegisteredBeforeTheDispatchersNextMessage() {
		Hashtable<String, List<Object>> incoming = new Hashtable<String, List<Object>>();
		// The check runs right after the constructor returns, so the id must be put into the
		// incoming map during construction.
		new ApplicationCreator(new GeneralMessage("quick", new SpecificationMessage(RecordingApplication.class.getName(), null)),
				null, null, new Hashtable<String, dispatcher.application.ApplicationHandler>(), incoming, 0, new Semaphore(), null);
		assertTrue(incoming.containsKey("quick"));
	}
}
