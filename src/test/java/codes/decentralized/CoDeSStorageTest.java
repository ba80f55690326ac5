/*
 * Starts CoDeS with StorageModule set to Past and the API on RMI port 1196. It round-trips a
 * random file through StorageTester and then objects through put and get. The second test builds
 * PastPersistentStorageModule objects directly: one whose postboot does nothing, and one with a
 * stub Past whose lookup fails and whose insert fails the test. It checks that a blocking get
 * answers null, that an asynchronous get passes the exception on, and that a missing file makes
 * either put throw.
 */
package codes.decentralized;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.decentralized.modules.collective.persistence.past.PastPersistentStorageModule;
import codes.decentralized.modules.connectivity.freepastry.PastryId;
import codes.decentralized.test.StorageTester;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

import rice.Continuation;
import rice.p2p.commonapi.Id;
import rice.p2p.past.Past;
import rice.p2p.past.PastContent;

/** Job C3: with StorageModule=Past the API of CoDeS started by its main stores objects and files in the DHT. */
public class CoDeSStorageTest {

	@Test(timeout = 30000)
	public void storageTesterGetsItsFileBackAndPutGetReturnTheStoredObject() throws Exception {
		CoDeS.main(new String[] { "9300", "config.properties", "StorageModule", "Past", "configAPI.properties", "rmiport", "1196" });

		byte[] data = new byte[5000];
		// The fixed seed 7 gives the same 5000 bytes on every run.
		new Random(7).nextBytes(data);
		Files.write(new File("stored.bin").toPath(), data);
		// A copy left over from an earlier run is deleted so it cannot pass the byte comparison.
		new File("recovered-stored.bin").delete();
		// The test supplies "stored.bin", ended by a newline, as StorageTester's standard input.
		System.setIn(new ByteArrayInputStream("stored.bin\n".getBytes()));
		StorageTester.main(new String[0]);
		assertArrayEquals(data, Files.readAllBytes(new File("recovered-stored.bin").toPath()));

		CoDeSAPI api = CoDeSAPIPublishing.getInterface();
		api.put("answer", new Vector<Integer>(Arrays.asList(4, 2)));
		// Vector equals any List with the same elements in order, so this compares contents, not
		// types.
		assertEquals(Arrays.asList(4, 2), api.get("answer"));
		// A key never stored and a key stored with null both read back as null.
		assertNull(api.get("never stored"));
		api.put("stored null", null);
		assertNull(api.get("stored null"));
	}

	/** Storage failures reach the caller: no hang, no null stored over the key's data. */
	@Test(timeout = 10000)
	public void storageFailuresReachTheCaller() {
		PastryId key = new PastryId(null);
		// PAST could not be built: the blocking get answers null
		assertNull(new PastPersistentStorageModule(null) { public void postboot() {} }.get(key));

		Exception lost = new Exception("lookup lost");
		Exception[] received = new Exception[1];
		PastPersistentStorageModule psm = new PastPersistentStorageModule(null) {{
			// Insert fails the test, so a get whose lookup failed must not write anything under
			// the key.
			app = new Past() {
				public void lookup(Id id, Continuation<PastContent, Exception> command) { command.receiveException(lost); }
				public void insert(PastContent content, Continuation<Boolean[], Exception> command) { fail("stored"); }
			};
		}};
		// The stub's lookup calls receiveException synchronously, so received[0] is already set
		// when assertSame runs, with no waiting.
		psm.get(key, new Continuation<Serializable, Exception>() {
			public void receiveResult(Serializable result) {}
			public void receiveException(Exception exception) { received[0] = exception; }
		});
		assertSame(lost, received[0]);
		// A file that cannot be read must throw UncheckedIOException instead of storing something
		// for the key.
		assertThrows(UncheckedIOException.class, () -> psm.putTextFile(key, "no such file"));
		assertThrows(UncheckedIOException.class, () -> psm.putFile(key, "no such file"));
	}
}
