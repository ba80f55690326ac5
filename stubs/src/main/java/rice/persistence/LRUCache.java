// Stand-in for the peer-to-peer overlay library's LRUCache: accepted by StorageManagerImpl but not
// used, since PAST here never caches content on its way. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.persistence;

import rice.environment.Environment;

public class LRUCache implements Cache {

	public LRUCache(Storage storage, int size, Environment environment) {
	}
}
