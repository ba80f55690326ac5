// Stand-in for the peer-to-peer overlay library's PAST implementation. Content is stored, as a copy
// made by Java serialization, in the storage of the live nodes of the key's replica set that run a
// PastImpl with the same instance name; a lookup asks those nodes, closest to the key first, and
// then the other live ones (the replica set may have moved since the insert). Both complete at once
// in the calling thread, without going through the overlay's delivery threads.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.past;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rice.Continuation;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.Node;
import rice.pastry.Overlay;
import rice.pastry.PastryNode;
import rice.persistence.StorageManager;

public class PastImpl implements Past {

	// every PastImpl built in this JVM, by instance name and node
	protected static Map<String, Map<PastryNode, PastImpl>> instances = new HashMap<String, Map<PastryNode, PastImpl>>();

	protected PastryNode node;
	protected StorageManager manager;
	protected int replicas;
	protected String instance;

	public PastImpl(Node node, StorageManager manager, int replicas, String instance) {
		this.node = (PastryNode) node;
		this.manager = manager;
		this.replicas = replicas;
		this.instance = instance;
		synchronized (instances) {
			if (!instances.containsKey(instance))
				instances.put(instance, new HashMap<PastryNode, PastImpl>());
			instances.get(instance).put(this.node, this);
		}
	}

	// The instances of this name on live nodes, closest to id first.
	protected List<PastImpl> closest(Id id) {
		Map<PastryNode, PastImpl> peers;
		synchronized (instances) {
			peers = new HashMap<PastryNode, PastImpl>(instances.get(instance));
		}
		List<PastImpl> result = new ArrayList<PastImpl>();
		for (PastryNode n : Overlay.closest(id, Integer.MAX_VALUE, null)) {
			if (peers.containsKey(n))
				result.add(peers.get(n));
		}
		return result;
	}

	public void lookup(Id id, Continuation<PastContent, Exception> command) {
		PastContent found = null;
		for (PastImpl peer : closest(id)) {
			found = (PastContent) peer.manager.getObject(id);
			if (found != null)
				break;
		}
		try {
			found = found == null ? null : Overlay.copy(found);
		} catch (Exception e) {
			command.receiveException(e);
			return;
		}
		command.receiveResult(found);
	}

	public void insert(PastContent content, Continuation<Boolean[], Exception> command) {
		List<PastImpl> targets = closest(content.getId());
		if (targets.size() > replicas)
			targets = targets.subList(0, replicas);
		Boolean[] results = new Boolean[targets.size()];
		try {
			for (int i = 0; i < results.length; i++) {
				targets.get(i).manager.store(content.getId(), Overlay.copy(content));
				results[i] = Boolean.TRUE;
			}
		} catch (Exception e) {
			command.receiveException(e);
			return;
		}
		command.receiveResult(results);
	}
}
