// Stand-in for the peer-to-peer overlay library's StorageManagerImpl: keeps content in its Storage;
// the cache is not used. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.persistence;

import java.io.Serializable;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;

public class StorageManagerImpl implements StorageManager {

	protected Storage storage;

	public StorageManagerImpl(IdFactory factory, Storage storage, Cache cache) {
		this.storage = storage;
	}

	public void store(Id id, Serializable object) {
		storage.objects.put(id, object);
	}

	public Serializable getObject(Id id) {
		return storage.objects.get(id);
	}
}
