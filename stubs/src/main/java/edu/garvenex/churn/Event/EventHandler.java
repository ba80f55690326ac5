// Stand-in for the churn library's EventHandler: receives the events of a churn run.
package edu.garvenex.churn.Event;

public interface EventHandler {

	public int deliverEvent(Event e);
}
