// Stand-in for the peer-to-peer overlay library's SocketPastryNodeFactory: its nodes join the one
// overlay inside this JVM; no socket is opened and nodes in another JVM are out of its reach. Their
// handles give localhost and the port given to the factory as their address.
package rice.pastry.socket;

import java.net.InetSocketAddress;

import rice.environment.Environment;
import rice.pastry.Id;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;
import rice.pastry.dist.DistNodeHandle;

public class SocketPastryNodeFactory extends PastryNodeFactory {

	protected int port;

	public SocketPastryNodeFactory(NodeIdFactory nodeIds, int port, Environment environment) {
		super(nodeIds, environment);
		this.port = port;
	}

	public PastryNode newNode() {
		Id id = nodeIds.generateNodeId();
		return new PastryNode(id, new DistNodeHandle(id, new InetSocketAddress("localhost", port)), environment);
	}
}
