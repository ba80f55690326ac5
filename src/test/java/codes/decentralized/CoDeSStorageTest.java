package codes.decentralized;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.decentralized.test.StorageTester;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

/** Job C3: with StorageModule=Past the API of CoDeS started by its main stores objects and files in the DHT. */
public class CoDeSStorageTest {

	@Test(timeout = 30000)
	public void storageTesterGetsItsFileBackAndPutGetReturnTheStoredObject() throws Exception {
		CoDeS.main(new String[] { "9300", "config.properties", "StorageModule", "Past", "configAPI.properties", "rmiport", "1196" });

		byte[] data = new byte[5000];
		new Random(7).nextBytes(data);
		Files.write(new File("stored.bin").toPath(), data);
		new File("recovered-stored.bin").delete();
		System.setIn(new ByteArrayInputStream("stored.bin\n".getBytes()));
		StorageTester.main(new String[0]);
		assertArrayEquals(data, Files.readAllBytes(new File("recovered-stored.bin").toPath()));

		CoDeSAPI api = CoDeSAPIPublishing.getInterface();
		api.put("answer", new Vector<Integer>(Arrays.asList(4, 2)));
		assertEquals(Arrays.asList(4, 2), api.get("answer"));
		assertNull(api.get("never stored"));
	}
}
