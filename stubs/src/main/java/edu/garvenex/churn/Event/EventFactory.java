// Stand-in for the churn library's EventFactory: builds the events of one interval. Named by
// class in the churn XML and built with its no-argument constructor.
package edu.garvenex.churn.Event;

import java.util.List;

public interface EventFactory {

	// Receives the <param> texts of its interval, in document order.
	public void addParametres(List<String> param);

	// Called once per event time of its interval.
	public Event nextEvent();
}
