// Stand-in for the peer-to-peer overlay library's CancellableTask: a scheduled message.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

public interface CancellableTask {

	// Stops further deliveries; true if the task had not been cancelled before.
	public boolean cancel();

	// Delivers the message now, outside the schedule.
	public void run();

	// Clock time of the next scheduled delivery.
	public long scheduledExecutionTime();
}
