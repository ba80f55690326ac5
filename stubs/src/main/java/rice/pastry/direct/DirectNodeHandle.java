// Stand-in for the peer-to-peer overlay library's DirectNodeHandle: the handle of a simulated node.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry.direct;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;

public class DirectNodeHandle extends NodeHandle {

	private static final long serialVersionUID = 1L;

	public DirectNodeHandle(Id id) {
		super(id);
	}
}
