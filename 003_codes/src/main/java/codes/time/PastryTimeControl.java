package codes.time;

import rice.environment.time.TimeSource;

// Controle de tempo para ser utilizado no Pastry
public class PastryTimeControl implements TimeControl {
	protected TimeSource timer;
	
	public PastryTimeControl(TimeSource timer) {
		this.timer = timer;
	}
	
	// Tempo em ms
	public long currentTime() {
		// Delegates to the Pastry time source, so in simulation this follows simulated time, not
		// the wall clock.
		return timer.currentTimeMillis();
	}

	public void sleep(long time) throws InterruptedException {
		timer.sleep(time);
	}

}
