// Stand-in for the peer-to-peer overlay library's NetworkSimulator: the simulated network of the
// direct factory. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry.direct;

public interface NetworkSimulator<H, M> {

	// From now on the simulated clock skips idle time (see TimeSource).
	public void setFullSpeed();
}
