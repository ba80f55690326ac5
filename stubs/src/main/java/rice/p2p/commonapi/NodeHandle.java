// Stand-in for the peer-to-peer overlay library's NodeHandle: names a node of the overlay by its id;
// handles are equal when their ids are. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

import java.io.Serializable;

public abstract class NodeHandle implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Id id;

	protected NodeHandle(Id id) {
		this.id = id;
	}

	public Id getId() {
		return id;
	}

	public boolean equals(Object obj) {
		return obj instanceof NodeHandle && id.equals(((NodeHandle) obj).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return "[" + getClass().getSimpleName() + " " + id + "]";
	}
}
