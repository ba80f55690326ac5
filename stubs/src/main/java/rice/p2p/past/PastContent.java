// Stand-in for the peer-to-peer overlay library's PastContent: something stored in PAST under its id.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.past;

import java.io.Serializable;

import rice.p2p.commonapi.Id;

public interface PastContent extends Serializable {

	public Id getId();
}
