// Stand-in for the peer-to-peer overlay library's PastryNodeFactory: makes nodes with ids from a
// NodeIdFactory. Every factory's nodes join the same overlay. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry;

import rice.environment.Environment;

public abstract class PastryNodeFactory {

	protected NodeIdFactory nodeIds;
	protected Environment environment;

	protected PastryNodeFactory(NodeIdFactory nodeIds, Environment environment) {
		this.nodeIds = nodeIds;
		this.environment = environment;
	}

	// A new node, not yet in the overlay (see PastryNode.boot).
	public abstract PastryNode newNode();
}
