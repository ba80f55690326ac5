// Stand-in for the peer-to-peer overlay library's Storage: objects kept in memory by id.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.persistence;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rice.p2p.commonapi.Id;

public class Storage {

	protected Map<Id, Serializable> objects = new ConcurrentHashMap<Id, Serializable>();

	protected Storage() {
	}
}
