// Stand-in for the peer-to-peer overlay library's Endpoint: an application's access to its node.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

import rice.p2p.commonapi.rawserialization.MessageDeserializer;

public interface Endpoint {

	// From now on messages for this endpoint's instance name reach the application.
	public void register();

	// Sends a copy (made by serialization) of message to the live node closest to key, or, when key
	// is null, straight to the node of hint.
	public void route(Id key, Message message, NodeHandle hint);

	public MessageDeserializer getDeserializer();

	// Up to max live nodes other than this one, closest to this node first.
	public NodeHandleSet neighborSet(int max);

	// Up to max live nodes closest to id, closest first.
	public NodeHandleSet replicaSet(Id id, int max);

	// Delivers message to this node once, after delay milliseconds of the environment's clock.
	public CancellableTask scheduleMessage(Message message, long delay);

	// Delivers message to this node after delay and then every period milliseconds.
	public CancellableTask scheduleMessage(Message message, long delay, long period);

	// True when this node is the live node closest to id.
	public boolean routingConsistentFor(Id id);
}
