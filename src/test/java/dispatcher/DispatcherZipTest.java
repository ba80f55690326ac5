/*
 * Checks that the dispatcher's storages unpack and run an application packaged as a zip. A
 * once-per-class setup writes package.zip, holding one data file, and package.xml, naming
 * RecordingApplication with path /package. The tests start dispatchers on ports 9003 to 9005
 * through DispatcherRunEnvironmentTest's static helpers and check which files end up on disk. They
 * also check that a bad zip entry, a bad id or a failed download raises IOException. Every file is
 * written relative to the working directory and is shared by all the tests.
 */
package dispatcher;

import static dispatcher.DispatcherRunEnvironmentTest.HOST;
import static dispatcher.DispatcherRunEnvironmentTest.answer;
import static dispatcher.DispatcherRunEnvironmentTest.manager;
import static dispatcher.DispatcherRunEnvironmentTest.runChild;
import static dispatcher.DispatcherRunEnvironmentTest.startDispatcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import dispatcher.application.Request;
import dispatcher.message.SpecificationMessage;
import dispatcher.storage.Decompress;
import dispatcher.storage.Storage;
import dispatcher.storage.StorageLocalFiles;
import dispatcher.storage.StorageRemoteFiles;
import dispatcher.storage.StorageSharedFiles;

import edu.garvenex.dpcs.lsim.utils.RemoteFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job D3: applications packaged as a zip, loaded in the dispatcher's JVM or run in their own. */
public class DispatcherZipTest {

	/**
	 * The zip has one entry, data.txt. Tests refer to the pair as "package.zip:package.xml", that
	 * is, zip and descriptor joined by a colon.
	 */
	@BeforeClass
	public static void makePackage() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("package.zip"))) {
			zip.putNextEntry(new ZipEntry("data.txt"));
			zip.write("the application's own file".getBytes());
			zip.closeEntry();
		}
		Files.writeString(new File("package.xml").toPath(), "<package><files/><classpath/>"
				+ "<service><sName>" + RecordingApplication.class.getName() + "</sName><sPath>/package</sPath></service></package>");
	}

	@Test
	public void localFilesLoadsTheZipInTheDispatchersJvm() throws Exception {
		startDispatcher(9003, new StorageLocalFiles());
		manager.sendMessage("local", new SpecificationMessage("package.zip:package.xml", null), false, HOST, 9003);
		// The pause gives the dispatcher time to unpack and load the package before "start" is
		// sent.
		Thread.sleep(1000);
		manager.sendMessage("local", "start", false, HOST, 9003);
		assertEquals(true, answer(true, Request.ALIVE, "local", 9003));
		// Reading data.txt back under package/ shows the zip was unpacked into the working
		// directory at the path the descriptor gives.
		assertEquals("the application's own file", Files.readString(new File("package/data.txt").toPath()));
	}

	@Test
	public void remoteAndSharedFilesFetchTheZipAndRunIt() throws Exception {
		// Builds the file URI of the zip, then "$", then the zip's name with a trailing slash, for
		// example file:/…/package.zip$package.zip/.
		String url = new File("package.zip").toURI() + "$package.zip/";
		startDispatcher(9004, new StorageRemoteFiles());
		runChild("remote", url, 9004);
		startDispatcher(9005, new StorageSharedFiles());
		runChild("shared", url, 9005);
	}

	@Test(expected = ClassNotFoundException.class)
	public void localFilesRefusesAMissingServiceClass() throws Exception {
		Files.writeString(new File("missing.xml").toPath(), "<package><files/><classpath/>"
				+ "<service><sName>no.such.Service</sName><sPath>/package</sPath></service></package>");
		// The descriptor names a class that cannot be loaded, so newApplication must throw
		// ClassNotFoundException.
		new StorageLocalFiles().newApplication(new SpecificationMessage("package.zip:missing.xml", null));
	}

	/**
	 * Passes only when newApplication throws IOException. Any other exception propagates and fails
	 * the test, and a normal return reaches fail(id).
	 */
	private static void refused(Storage storage, String id, String file) throws Exception {
		try {
			storage.newApplication(DispatcherRunEnvironmentTest.runMessage(id, file));
			fail(id);
		} catch (IOException e) {
		}
	}

	@Test(timeout = 10000)
	public void storagesWriteOnlyInsideTheWorkFolderAndGoOnAfterAFailedDownload() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("slip.zip"))) {
			zip.putNextEntry(new ZipEntry("in.txt"));
			// An entry named "../slipped.txt" would be written outside the target folder if it
			// were unpacked as named.
			zip.putNextEntry(new ZipEntry("../slipped.txt"));
			zip.closeEntry();
		}
		try {
			// Decompress must reject this archive with IOException.
			new Decompress().DecompressFile("slip.zip", ".", "zip");
			fail();
		} catch (IOException e) {
		}
		assertFalse(new File("slipped.txt").exists());
		// An id that climbs out of the work folder must be refused, and the next line checks the
		// zip was not copied there.
		refused(new StorageSharedFiles(), "../outside", new File("package.zip").toURI() + "$package.zip/");
		assertFalse(new File("outside/package.zip").exists());
		StorageRemoteFiles remote = new StorageRemoteFiles();
		String missing = new File("missing.zip").toURI() + "$missing.zip/";
		refused(remote, "gone", missing);
		// The same missing download is asked for twice. A second IOException, within the 10 s
		// timeout, shows the storage still answers after a failed download.
		refused(remote, "gone", missing);
		try {
			// Fetching a URI that names no file must throw IOException.
			RemoteFileHelper.getFile(new File("missing.zip").toURI().toString(), "fetched.zip");
			fail();
		} catch (IOException e) {
		}
	}
}
