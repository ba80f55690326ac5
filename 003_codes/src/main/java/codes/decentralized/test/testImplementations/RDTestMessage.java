/*
 * Application message that carries a query id string, qid, to the application registered under
 * appId.
 */
package codes.decentralized.test.testImplementations;

import codes.message.CoDeSApplicationMessage;

public class RDTestMessage extends CoDeSApplicationMessage {
	
	private static final long serialVersionUID = -5934997414634610206L;
	
	public String qid;
	
	/**
	 * This constructor leaves qid null.
	 */
	public RDTestMessage(int appId){
		super(appId);
	}
	
	public RDTestMessage(int appId, String id){
		super(appId);
		qid = id;
	}

}
