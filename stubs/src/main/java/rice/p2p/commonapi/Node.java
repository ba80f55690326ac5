// Stand-in for the peer-to-peer overlay library's Node: a member of the overlay.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

import rice.environment.Environment;

public interface Node {

	public Id getId();

	public Environment getEnvironment();
}
