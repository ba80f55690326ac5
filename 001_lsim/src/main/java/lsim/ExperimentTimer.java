package lsim;

import lsim.application.handler.Handler;
import lsim.utils.Timer;

/**
 * Test experiment timer. Once it finishes the application will stop. *
 */
public class ExperimentTimer extends Thread {

	/** One second time constant. **/
	public final static int seconds = 1000;

	/** One minute time constant. **/
	public final static int minuts = 60000;

	/** Infinity constant. **/
	public final static int infinity = -1;

	/** Alive time. **/
	public int time;

	/** Component flow. **/
	private LSim lsim;

	/** Time control object. **/
	private Timer timer;

	/**
	 * Constructor.
	 * 
	 * @param time
	 *            Live time
	 * @param units
	 *            Variable multiplication
	 * @param lsim1
	 *            Component flow
	 */
	public ExperimentTimer(int time, int units, LSim lsim1) {
		// Kept only for the timeout message; the Timer gets its own copy.
		this.time = time;
		this.lsim = lsim1;
		// The Timer works with time in the given units; LSim passes minutes, so 20 means 20 ×
		// 60000 ms.
		timer = new Timer(time, units);
	}

	/** Stop the timer. **/
	public void stopTimer() {
		this.timer.stopTimer();
	}

	/**
	 * Set action to be performed when finishes the time.
	 * 
	 * @param action
	 */
	public void setAction(Handler action) {
		this.timer.setAction(action);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		// Called directly, not started, so this thread blocks until the timer ends or is stopped.
		timer.run();

		// Status 1: the timer ran out
		if (timer.getStatus() == Timer.TIME_OUT) {
			// The text always says minutes, whatever units were passed.
			System.out.println("APPLICATION TIMEOUT IN: " + time + " MINUTS");
			// Only a timeout ends the application; any other status returns without effect.
			lsim.finish();

		}
	}

}
