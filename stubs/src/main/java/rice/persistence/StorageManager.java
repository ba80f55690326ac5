// Stand-in for the peer-to-peer overlay library's StorageManager: where a PAST node keeps content.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.persistence;

import java.io.Serializable;

import rice.p2p.commonapi.Id;

public interface StorageManager {

	// Stores object under id, replacing what was there.
	public void store(Id id, Serializable object);

	// The object stored under id, or null.
	public Serializable getObject(Id id);
}
