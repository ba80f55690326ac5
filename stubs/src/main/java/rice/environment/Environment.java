// Stand-in for the peer-to-peer overlay library's Environment: the parameters and the clock shared by
// the nodes built from it. new Environment() runs on real time; directEnvironment() gives the
// simulated clock used with the simulator factory. One overlay inside this JVM: nodes in another JVM
// are out of its reach.
package rice.environment;

import rice.environment.params.Parameters;
import rice.environment.time.TimeSource;

public class Environment {

	protected Parameters parameters = new Parameters();
	protected TimeSource timeSource;

	public Environment() {
		this(new TimeSource(false));
	}

	protected Environment(TimeSource timeSource) {
		this.timeSource = timeSource;
	}

	// Environment for simulated nodes: its clock is simulated (see TimeSource).
	public static Environment directEnvironment() {
		return new Environment(new TimeSource(true));
	}

	public Parameters getParameters() {
		return parameters;
	}

	public TimeSource getTimeSource() {
		return timeSource;
	}
}
