// Stand-in registry for the peer-to-peer overlay library: the live nodes of the one overlay in this
// JVM (booted and not destroyed), kept by id. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Overlay {

	protected static Map<rice.p2p.commonapi.Id, PastryNode> live = new LinkedHashMap<rice.p2p.commonapi.Id, PastryNode>();

	static synchronized void join(PastryNode node) {
		live.put(node.getId(), node);
	}

	static synchronized void leave(PastryNode node) {
		live.remove(node.getId());
	}

	// The live node with this id, or null.
	public static synchronized PastryNode get(rice.p2p.commonapi.Id id) {
		return live.get(id);
	}

	// Up to max live nodes other than except (may be null), ordered by ring distance to key,
	// closest first.
	public static synchronized List<PastryNode> closest(final rice.p2p.commonapi.Id key, int max, PastryNode except) {
		List<PastryNode> nodes = new ArrayList<PastryNode>(live.values());
		nodes.remove(except);
		Collections.sort(nodes, new Comparator<PastryNode>() {
			public int compare(PastryNode a, PastryNode b) {
				int c = key.distanceFromId(a.getId()).compareTo(key.distanceFromId(b.getId()));
				return c != 0 ? c : a.getId().toStringFull().compareTo(b.getId().toStringFull());
			}
		});
		return nodes.size() > max ? nodes.subList(0, max) : nodes;
	}

	// A copy of object made by Java serialization, as if it had crossed the network.
	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
