/*
 * Starts the Dispatcher of DispatcherRunTest on a daemon thread at port 9001 and prepares a "code"
 * folder that a deployment copies. The public static helpers (waitForPort, answer, finish,
 * startDispatcher) are shared with DispatcherInJvmTest and poll real sockets. runChild sends a
 * SpecificationRunMessage so the application runs in its own JVM through script.sh. It waits for
 * the eraseIt.xml that deployment writes, reads the application's port from it, exchanges
 * messages, and always finishes the application. The remaining tests drive a RunEnvironment on a
 * noisy script directly, and an AppListenerSocket fed one serialized Message.
 */
package dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dispatcher.application.MessageManager;
import dispatcher.application.Request;
import dispatcher.application.net.AppListenerSocket;
import dispatcher.message.SpecificationRunMessage;
import dispatcher.specs.MessageManagerConf.MessageManagerType;
import dispatcher.specs.MessageManagerSpecHelper;
import dispatcher.storage.Storage;
import dispatcher.storage.StorageRunEnvironmentND;
import dispatcher.test.runenvironment.DispatcherRunTest;
import dispatcher.utils.ApplicationHandlerMessages;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;

import lsim.messages.Message;
import runenvironment.RunEnvironment;
import runenvironment.application.RemoteSpecification;
import runenvironment.error.ErrorCode;

/** Job D2: the Dispatcher runs an application in a JVM of its own, through the start script. */
public class DispatcherRunEnvironmentTest {

	static final String HOST = "localhost";
	static final int PORT = 9001;
	public static final MessageManager manager = new MessageManager();

	@BeforeClass
	public static void startDispatcher() throws Exception {
		// The dispatcher runs on its own thread so the test can go on to wait for its port. As a
		// daemon thread it does not keep the JVM alive, and a startup exception ends only that
		// thread.
		Thread dispatcher = new Thread(() -> {
			try {
				DispatcherRunTest.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		dispatcher.setDaemon(true);
		dispatcher.start();
		waitForPort(PORT, true);
		// "code" is the file that runMessage names. runChild later expects its data.txt inside the
		// application's folder.
		new File("code").mkdirs();
		Files.writeString(new File("code/data.txt").toPath(), "the application's own file");
	}

	/**
	 * Any failure to connect counts as closed. The try-with-resources closes the probe socket at
	 * once.
	 */
	public static boolean open(int port) {
		try (Socket s = new Socket(HOST, port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Waits until the port on this machine accepts connections (open) or refuses them. */
	/** A dispatcher in this JVM on port with storage, once it accepts connections. */
	public static void startDispatcher(int port, Storage storage) throws InterruptedException {
		// A second Dispatcher in this JVM, on its own port and with the given storage, beside the
		// one on 9001.
		Dispatcher disp = new Dispatcher();
		disp.setPort(port);
		disp.setStore(storage);
		disp.start();
		waitForPort(port, true);
	}

	public static void waitForPort(int port, boolean open) throws InterruptedException {
		// Polls up to 300 times at 100 ms, about 30 s, then asserts, so a port that never reaches
		// the wanted state fails with its number in the message.
		for (int i = 0; i < 300 && open(port) != open; i++) {
			Thread.sleep(100);
		}
		assertEquals("port " + port + " open", open, open(port));
	}

	/** Asks the dispatcher at port until it gives the expected answer; returns its last answer. */
	public static Object answer(Object expected, int request, String id, int port) throws InterruptedException {
		// The first request comes before any sleep. The last answer is returned even when it never
		// equals expected, which must not be null, and the caller asserts on it.
		Object answer = Request.request(request, id, HOST, port);
		for (int i = 0; i < 300 && !expected.equals(answer); i++) {
			Thread.sleep(100);
			answer = Request.request(request, id, HOST, port);
		}
		return answer;
	}

	/** Finishes the applications still on the dispatcher at port; each is gone once its JVM has ended. */
	public static void finish(int port, String... ids) throws InterruptedException {
		for (String id : ids) {
			// Boolean.TRUE.equals also treats a null reply as "not there", so only applications
			// present are sent "finish".
			if (Boolean.TRUE.equals(Request.request(Request.ON_DISPATCHER, id, HOST, port))) {
				manager.sendMessage(id, "finish", false, HOST, port);
				assertEquals(id + " on the dispatcher", false, answer(false, Request.ON_DISPATCHER, id, port));
			}
		}
	}

	public static SpecificationRunMessage runMessage(String id, String file) {
		RemoteSpecification spec = new RemoteSpecification();
		spec.setAppId(id);
		spec.setFile(file);
		spec.setScript("script.sh");
		spec.setParameters(new ArrayList<String>());
		spec.setClassName(RecordingApplication.class.getName());
		// The map's toString, {result=15}, is what runChild looks for in the written eraseIt.xml.
		spec.setEvaluatorProperties(Map.of("result", "15"));
		SpecificationRunMessage mes = new SpecificationRunMessage();
		mes.setCodeRef(RecordingApplication.class.getName());
		mes.setID(id);
		mes.setSpec(spec);
		mes.setExceptionManagerConf(MessageManagerSpecHelper.getManagerConfFromXml(null, MessageManagerType.ExceptionManager));
		mes.setLoggerManagerConf(MessageManagerSpecHelper.getManagerConfFromXml(null, MessageManagerType.LoggerManager));
		return mes;
	}

	/** Deploys, talks to and finishes an application in its own JVM; returns its folder. */
	static File runChild(String id, String file, int port) throws Exception {
		File folder = new File("apps/" + id);
		// Clearing the folder first keeps files from earlier runs from satisfying the existence
		// checks.
		FileUtils.deleteDirectory(folder);
		manager.sendMessage(id, runMessage(id, file), false, HOST, port);
		File xml = new File(folder, "eraseIt.xml");
		try {
			// Waits up to 10 s for deployment to write eraseIt.xml. Messages are sent only after
			// that.
			for (int i = 0; i < 100 && !xml.exists(); i++) {
				Thread.sleep(100);
			}
			manager.sendMessage(id, "one", false, HOST, port);
			manager.sendMessage(id, "two", false, HOST, port);
			String conf = Files.readString(xml.toPath());
			assertTrue(conf.contains("{result=15}"));
			// The application's own listening port is read from the XML and must be open before
			// "start" is sent.
			Matcher m = Pattern.compile("<port>(\\d+)</port>").matcher(conf);
			assertTrue(m.find());
			waitForPort(Integer.parseInt(m.group(1)), true);
			manager.sendMessage(id, "start", false, HOST, port);
			manager.sendMessage(id, "three", false, HOST, port);
			assertEquals("answer to ping after [one, two, three]", manager.sendMessage(id, "ping", true, HOST, port));
			assertTrue(new File(folder, "data.txt").exists());
			assertTrue(new File(folder, "out.txt").exists());
		} finally {
			// Runs even when an assertion fails, so no child JVM outlives the test.
			finish(port, id);
		}
		return folder;
	}

	@Test
	public void runsAnApplicationInItsOwnJvmAndRemovesItsFolder() throws Exception {
		// With the dispatcher's default storage the folder is gone after finish.
		assertFalse(runChild("child", "code", PORT).exists());
	}

	@Test
	public void theNoDeleteStorageKeepsTheFolder() throws Exception {
		// StorageRunEnvironmentND on port 9002 keeps the folder, and its data.txt, after finish.
		startDispatcher(9002, new StorageRunEnvironmentND());
		assertTrue(new File(runChild("kept", "code", 9002), "data.txt").exists());
	}

	@Test
	public void runEnvironmentReadsAnOutputLargerThanThePipeWhileTheScriptRuns() throws Exception {
		new File("loud").mkdirs();
		// The script writes 200000 bytes, more than a pipe holds, so the test expects the output
		// to be read while the script runs.
		Files.writeString(new File("loud/loud.sh").toPath(), "#!/bin/sh\nyes | head -c 200000\n");
		RemoteSpecification spec = new RemoteSpecification();
		spec.setAppId("loud");
		spec.setFile("loud");
		spec.setScript("loud.sh");
		spec.setParameters(new ArrayList<String>());
		RunEnvironment run = new RunEnvironment();
		run.setAppPath(new File("apps").getAbsolutePath());
		assertEquals(ErrorCode.SUCCESS, run.createEnvironment(spec));
		assertEquals(ErrorCode.SUCCESS, run.start());
		// The copied script is made executable by its owner only.
		assertEquals(PosixFilePermissions.fromString("rwx------"), Files.getPosixFilePermissions(new File("apps/loud/loud.sh").toPath()));
		// Waits up to 10 s for the script to exit before the whole output is counted.
		for (int i = 0; i < 100 && run.alive(); i++) {
			Thread.sleep(100);
		}
		assertEquals(200000, run.getOutputLog().length());
		run.deleteFile();
	}

	@Test
	public void appListenerSocketOutlivesABadClientAndFreesItsPort() throws Exception {
		AppListenerSocket listener = new AppListenerSocket();
		listener.setPort(9020);
		listener.setAppHandler(new ApplicationHandlerMessages(new RecordingApplication()));
		listener.start();
		waitForPort(9020, true); // a client that sends nothing
		// The list mixes an Integer, a String and an InetSocketAddress, all Serializable, to check
		// that they cross the socket.
		Message mes = new Message("id", new ArrayList<Object>(Arrays.asList(1, "two", new InetSocketAddress(HOST, 3))));
		// Closing the ObjectOutputStream also closes the socket.
		try (ObjectOutputStream out = new ObjectOutputStream(new Socket(HOST, 9020).getOutputStream())) {
			out.writeObject(mes);
		}
		for (int i = 0; i < 50 && RecordingApplication.received.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// The received object is a deserialized copy, so contents are compared, not identity.
		assertEquals(mes.getMessage(), ((Message) RecordingApplication.received.get(0)).getMessage());
		// After unbinding, the listener thread must end within 2 s and port 9020 must stop
		// accepting connections.
		listener.unbindConnection();
		listener.join(2000);
		assertFalse(listener.isAlive());
		waitForPort(9020, false);
	}
}
