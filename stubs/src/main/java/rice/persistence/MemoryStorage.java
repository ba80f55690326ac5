// Stand-in for the peer-to-peer overlay library's MemoryStorage: a Storage in memory.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.persistence;

import rice.p2p.commonapi.IdFactory;

public class MemoryStorage extends Storage {

	public MemoryStorage(IdFactory factory) {
	}
}
