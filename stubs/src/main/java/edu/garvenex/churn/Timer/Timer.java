// Stand-in for the churn library's Timer: the clock a churn run waits on. Times are in the
// clock's own unit (milliseconds for a real-time clock).
package edu.garvenex.churn.Timer;

public interface Timer {

	// Returns once the clock has reached time.
	public int waitUntilDate(long time) throws InterruptedException;

	// Returns after time has passed.
	public int waitt(long time) throws InterruptedException;

	public long currentTime();
}
