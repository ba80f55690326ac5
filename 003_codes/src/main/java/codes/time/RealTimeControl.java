package codes.time;

// Controle do tempo Real
public class RealTimeControl implements TimeControl{
	// Tempo corrente em ms, segundo o calendario
	public long currentTime() {
		return System.currentTimeMillis();
	}

	// Coloca a thread em espera pela qnt de tempo dada.
	public void sleep(long time) throws InterruptedException {
		// Waiting on a fresh local object that nobody notifies makes this a plain timed pause;
		// a time of zero returns at once, as wait(0) would wait indefinitely.
		Long waiter = new Long(0L);
		synchronized (waiter) {
			if (time > 0)
				waiter.wait(time);
		}
	}

}
