/*
 * Adapts a TimeControl to the churn library's Timer interface, so scheduled events wait and read
 * the time through that control.
 */
package codes.decentralized.test.event;

import codes.time.TimeControl;

import edu.garvenex.churn.Timer.Timer;

public class EventTimer implements Timer{

	protected TimeControl timer;
	
	public EventTimer(TimeControl timer){
		this.timer=timer;
	}
	
	@Override
	public int waitUntilDate(long millisecondTime) throws InterruptedException {
		long cur=timer.currentTime();
		// A target already reached returns at once. Otherwise it sleeps the gap: with target 1500
		// at time 1000, it sleeps 500. It always returns 0.
		if(millisecondTime>cur){
			long sleeptime=millisecondTime-cur;
			if(sleeptime>0){
				timer.sleep(sleeptime);
			}
		}
		return 0;
	}

	@Override
	public int waitt(long millisecondTime) throws InterruptedException {
		if(millisecondTime>0){
			timer.sleep(millisecondTime);
		}
		return 0;
	}

	@Override
	public long currentTime() {
		return timer.currentTime();
	}

}
