// Stand-in for the peer-to-peer overlay library's DistNodeHandle: the handle of a node made by the
// socket factory, with the address given to that factory. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry.dist;

import java.net.InetSocketAddress;

import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.NodeHandle;

public class DistNodeHandle extends NodeHandle {

	private static final long serialVersionUID = 1L;

	protected InetSocketAddress address;

	public DistNodeHandle(Id id, InetSocketAddress address) {
		super(id);
		this.address = address;
	}

	public InetSocketAddress getInetSocketAddress() {
		return address;
	}
}
