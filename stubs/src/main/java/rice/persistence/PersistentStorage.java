// Stand-in for the peer-to-peer overlay library's PersistentStorage: kept in memory like
// MemoryStorage; nothing is written to the directory and the size limit is not enforced.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.persistence;

import java.io.IOException;

import rice.environment.Environment;
import rice.p2p.commonapi.IdFactory;

public class PersistentStorage extends Storage {

	public PersistentStorage(IdFactory factory, String directory, long size, Environment environment) throws IOException {
	}
}
