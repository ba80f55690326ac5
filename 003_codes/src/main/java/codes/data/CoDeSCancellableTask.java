/*
 * A scheduled task that can be run, cancelled, and asked when it is due. CoDeS.scheduleMessage
 * returns one.
 */
package codes.data;

public interface CoDeSCancellableTask {
	public abstract boolean cancel();

	public abstract void run();

	public abstract long scheduledExecutionTime();
}
