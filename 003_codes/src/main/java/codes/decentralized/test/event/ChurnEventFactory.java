/*
 * Produces churn events for one node that alternate between connect and disconnect, starting with
 * connect.
 */
package codes.decentralized.test.event;

import edu.garvenex.churn.Event.Event;
import edu.garvenex.churn.Event.EventFactory;

import java.util.List;

public class ChurnEventFactory implements EventFactory {

	protected String id;
	protected boolean join=true;
	
	@Override
	public void addParametres(List<String> param) {
		// With no parameters id stays null, and every event then carries a null node.
		if(param.size()>0)
			id=param.get(0);
	}

	@Override
	public synchronized Event nextEvent() {
		ChurnEvent event=null;
		if(join)
			event=new ChurnEvent(CoDeSEvent.CONNECT);
		else
			event=new ChurnEvent(CoDeSEvent.DISCONNECT);
		event.setNode(id);
		// Flipping after each call yields CONNECT, DISCONNECT, CONNECT and so on; synchronized
		// keeps two concurrent callers from getting the same type.
		join=!join;
		return event;
	}

}
