// Stand-in for the peer-to-peer overlay library's NodeIdFactory: makes the ids of new nodes.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry;

public interface NodeIdFactory {

	public Id generateNodeId();
}
