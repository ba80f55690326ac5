// Stand-in for the peer-to-peer overlay library's DirectPastryNodeFactory: simulated nodes, which
// join the same overlay as the socket factory's, on the environment's (simulated) clock.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry.direct;

import rice.environment.Environment;
import rice.p2p.commonapi.rawserialization.RawMessage;
import rice.pastry.Id;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;

public class DirectPastryNodeFactory extends PastryNodeFactory {

	public DirectPastryNodeFactory(NodeIdFactory nodeIds, NetworkSimulator<DirectNodeHandle, RawMessage> simulator, Environment environment) {
		// Ignores the simulator, unlike the library, whose nodes send through it.
		super(nodeIds, environment);
	}

	public PastryNode newNode() {
		Id id = nodeIds.generateNodeId();
		return new PastryNode(id, new DirectNodeHandle(id), environment);
	}
}
