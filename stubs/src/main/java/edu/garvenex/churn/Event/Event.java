// Stand-in for the churn library's Event: something that happens at one point of a churn run.
package edu.garvenex.churn.Event;

public interface Event {

	public int getEventType();
}
