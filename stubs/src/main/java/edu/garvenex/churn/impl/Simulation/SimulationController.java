// Stand-in for the churn library's SimulationController: a thread that replays intervals on a
// timer. Interval times count from the moment the thread starts; events are handed out in time
// order (ties in list order), each one to all handlers of its interval. The thread ends after
// the last event or when interrupted.
package edu.garvenex.churn.impl.Simulation;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventHandler;
import edu.garvenex.churn.Timer.Timer;
import edu.garvenex.churn.impl.Intervals.Interval;

import java.util.List;

public class SimulationController extends Thread {

	protected Timer timer;
	protected List<Interval> intervals;

	public SimulationController(Timer timer, List<Interval> intervals){
		this.timer=timer;
		this.intervals=intervals;
	}

	@Override
	public void run() {
		long base=timer.currentTime();
		// next[i] is the time of interval i's next event, -1 once it is done
		long[] next=new long[intervals.size()];
		for(int i=0;i<next.length;i++){
			Interval in=intervals.get(i);
			next[i]=(in.getPeriod()==0 || in.getStart()<in.getEnd())?in.getStart():-1;
		}
		try {
			while(true){
				int first=-1;
				for(int i=0;i<next.length;i++)
					if(next[i]>=0 && (first==-1 || next[i]<next[first]))
						first=i;
				if(first==-1)
					return;
				Interval in=intervals.get(first);
				timer.waitUntilDate(base+next[first]);
				Event e=in.getEventFactory().nextEvent();
				for(EventHandler h:in.getHandlers())
					h.deliverEvent(e);
				if(in.getPeriod()>0 && next[first]+in.getPeriod()<in.getEnd())
					next[first]+=in.getPeriod();
				else
					next[first]=-1;
			}
		} catch (InterruptedException e) {
			// stop replaying
		}
	}
}
