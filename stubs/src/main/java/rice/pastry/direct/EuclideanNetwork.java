// Stand-in for the peer-to-peer overlay library's EuclideanNetwork: no latencies are modelled, it
// only drives the environment's simulated clock. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry.direct;

import rice.environment.Environment;
import rice.p2p.commonapi.rawserialization.RawMessage;

public class EuclideanNetwork implements NetworkSimulator<DirectNodeHandle, RawMessage> {

	protected Environment environment;

	public EuclideanNetwork(Environment environment) {
		this.environment = environment;
	}

	public void setFullSpeed() {
		environment.getTimeSource().setFullSpeed();
	}
}
