/*
 * A CoDeSEvent that also carries a node identifier, null until setNode is called.
 */
package codes.decentralized.test.event;

public class ChurnEvent extends CoDeSEvent{

	protected String node;
	
	public ChurnEvent(int type){
		super(type);
	}

	public String getNode() {
		return node;
	}
	
	public void setNode(String node) {
		this.node=node;
	}

}
