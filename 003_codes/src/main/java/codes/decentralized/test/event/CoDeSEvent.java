package codes.decentralized.test.event;

import edu.garvenex.churn.Event.Event;

/**
 * Base event. The type is stored without any check against the codes below.
 */
public class CoDeSEvent implements Event {

	protected int type;
	
	/**
	 * Handlers match on these values, so each code must stay distinct.
	 */
	public final static int CONNECT=0; //Peer connects to the network
	public final static int DISCONNECT=1; //Peer disconnects from the network
	public final static int RD_QUERY=2; //Launch a random restricted walk query
	public final static int SD_QUERY=3; //Find a service in a random peer
	public final static int MASSIVE_FAIL=4; //Disconnect a proportion of peers
	public final static int CREATE=5; //Create a new peer
	public final static int DESTROY=6; //Remove a peer
	
	public CoDeSEvent(int type){
		this.type=type;
	}
	
	@Override
	public int getEventType() {
		return type;
	}

}
