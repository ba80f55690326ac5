/*
 * Builds MASSIVE_FAIL events that all carry the proportion parsed from the first parameter.
 */
package codes.decentralized.test.event;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventFactory;

import java.util.List;

public class MassiveFailEventFactory implements EventFactory{

	protected double proportion;
	
	@Override
	public void addParametres(List<String> param) {
		// An empty list throws IndexOutOfBoundsException and a non-numeric string throws
		// NumberFormatException; before any call the proportion is 0.0.
		proportion=Double.valueOf(param.get(0));
	}

	@Override
	public Event nextEvent() {
		return new MassiveFailEvent(proportion);
	}

}
