// Stand-in for the peer-to-peer overlay library's NodeHandleSet: an ordered list of node handles.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

public interface NodeHandleSet {

	public int size();

	public NodeHandle getHandle(int index);
}
