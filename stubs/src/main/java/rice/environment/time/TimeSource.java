// Stand-in for the peer-to-peer overlay library's TimeSource: the clock of an Environment, which
// also fires the overlay's scheduled messages. A real clock follows the system time. A simulated
// clock starts at the system time and moves with it; once setFullSpeed() has been called it also
// jumps straight to the next pending wake-up (a sleep or a scheduled message) whenever no delivery
// is queued or running on its nodes. One overlay inside this JVM: nodes in another JVM are out of
// its reach.
package rice.environment.time;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public class TimeSource {

	protected final boolean simulated;
	// simulated time in milliseconds
	protected long now = System.currentTimeMillis();
	protected long lastReal = now;
	protected boolean fullSpeed;
	// deliveries queued or running on the nodes of this clock
	protected int busy;
	// clock ticks in a row that found no delivery
	protected int idle;
	protected long seq;
	protected PriorityQueue<Alarm> alarms = new PriorityQueue<Alarm>();
	protected PriorityQueue<Long> sleepers = new PriorityQueue<Long>();

	public TimeSource(boolean simulated) {
		this.simulated = simulated;
		Thread driver = new Thread(new Runnable() {
			public void run() {
				drive();
			}
		}, "overlay clock");
		driver.setDaemon(true);
		driver.start();
	}

	public synchronized long currentTimeMillis() {
		return simulated ? now : System.currentTimeMillis();
	}

	public void sleep(long delay) throws InterruptedException {
		if (!simulated) {
			Thread.sleep(delay);
			return;
		}
		synchronized (this) {
			Long until = now + delay;
			sleepers.add(until);
			try {
				while (now < until)
					wait();
			} finally {
				sleepers.remove(until);
			}
		}
	}

	// Runs task on the clock's thread once the clock reaches time; task must return quickly.
	public synchronized void at(long time, Runnable task) {
		alarms.add(new Alarm(time, seq++, task));
		notifyAll();
	}

	// Counts deliveries queued (+1) and finished (-1) on the nodes of this clock.
	public synchronized void busy(int delta) {
		busy += delta;
	}

	public synchronized void setFullSpeed() {
		fullSpeed = true;
	}

	protected void drive() {
		while (true) {
			List<Alarm> due = new ArrayList<Alarm>();
			synchronized (this) {
				if (simulated) {
					long real = System.currentTimeMillis();
					now += Math.max(0, real - lastReal);
					lastReal = real;
					idle = busy == 0 ? idle + 1 : 0;
					long next = alarms.isEmpty() ? Long.MAX_VALUE : alarms.peek().time;
					if (!sleepers.isEmpty())
						next = Math.min(next, sleepers.peek());
					// a few quiet ticks first, so a thread just woken can send what it means to send
					if (fullSpeed && idle > 2 && next != Long.MAX_VALUE && next > now) {
						now = next;
						idle = 0;
					}
					notifyAll();
				}
				long t = currentTimeMillis();
				while (!alarms.isEmpty() && alarms.peek().time <= t)
					due.add(alarms.poll());
				if (due.isEmpty()) {
					try {
						wait(simulated ? 1 : alarms.isEmpty() ? 0 : alarms.peek().time - t);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			for (Alarm a : due)
				a.task.run();
		}
	}

	protected static class Alarm implements Comparable<Alarm> {
		long time;
		long seq;
		Runnable task;

		Alarm(long time, long seq, Runnable task) {
			this.time = time;
			this.seq = seq;
			this.task = task;
		}

		public int compareTo(Alarm o) {
			if (time != o.time)
				return time < o.time ? -1 : 1;
			return seq < o.seq ? -1 : seq > o.seq ? 1 : 0;
		}
	}
}
