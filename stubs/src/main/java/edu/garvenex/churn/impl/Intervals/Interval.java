// Stand-in for the churn library's Interval: one <interval> of a churn description. It fires
// its factory's next event at start, start+period, start+2*period, ... while before end; without
// a period it fires once, at start. Times are relative to the start of the run, in timer units.
package edu.garvenex.churn.impl.Intervals;

import edu.garvenex.churn.Event.EventFactory;
import edu.garvenex.churn.Event.EventHandler;

import java.util.List;

public class Interval {

	protected EventFactory factory;
	protected long start;
	protected long end;
	// 0 means a single event at start
	protected long period;
	protected List<EventHandler> handlers;

	public Interval(EventFactory factory, long start, long end, long period, List<EventHandler> handlers){
		this.factory=factory;
		this.start=start;
		this.end=end;
		this.period=period;
		this.handlers=handlers;
	}

	public EventFactory getEventFactory() {
		return factory;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public long getPeriod() {
		return period;
	}

	public List<EventHandler> getHandlers() {
		return handlers;
	}
}
