/*
 * Produces SD_QUERY events. The first parameter, if any, is kept as serviceId, but each event
 * built carries only its type.
 */
package codes.decentralized.test.event;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventFactory;

import java.util.List;

public class SDQueryEventFactory implements EventFactory {

	String serviceId;
	
	@Override
	public void addParametres(List<String> param) {
		if(param.size()>0)
			serviceId=param.get(0);
	}

	@Override
	public Event nextEvent() {
		return new CoDeSEvent(CoDeSEvent.SD_QUERY);
	}

}
