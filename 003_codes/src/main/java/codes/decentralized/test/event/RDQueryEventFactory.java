/*
 * Factory that ignores its parameters and returns a new RD_QUERY CoDeSEvent on every call, with no
 * state kept between calls.
 */
package codes.decentralized.test.event;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventFactory;

import java.util.List;

public class RDQueryEventFactory implements EventFactory {

	
	@Override
	public void addParametres(List<String> param) {
		//Nothing
	}

	@Override
	public Event nextEvent() {
		return new CoDeSEvent(CoDeSEvent.RD_QUERY);
	}

}
