/*
 * Factory whose every event is a new CREATE CoDeSEvent; any parameters are ignored.
 */
package codes.decentralized.test.event;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventFactory;

import java.util.List;

public class JoinEventFactory implements EventFactory{

	@Override
	public void addParametres(List<String> param) {

	}

	@Override
	public Event nextEvent() {
		return new CoDeSEvent(CoDeSEvent.CREATE);
	}

}
