// Stand-in for the peer-to-peer overlay library's Application: what an endpoint delivers to. For a
// message routed by key the destination's forward(...) is called first (false drops the message),
// then deliver(key, message); direct and scheduled messages get deliver(null, message). Each node
// delivers on its own thread. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

public interface Application {

	public void deliver(Id id, Message message);

	public boolean forward(RouteMessage message);

	// Not called by the in-JVM overlay.
	public void update(NodeHandle handle, boolean joined);
}
