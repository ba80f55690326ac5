// Stand-in for the peer-to-peer overlay library's Message: what endpoints send; copied by Java
// serialization on every send. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

import java.io.Serializable;

public interface Message extends Serializable {

	public int getPriority();
}
