/*
 * Service message sent to a deployed service for one query. It carries the query id and the
 * sender's application id so that TestService can build a reply that routes back to that
 * application and matches it to the query.
 */
package codes.decentralized.test.testImplementations;

import codes.data.CoDeSId;
import codes.message.CoDeSServiceMessage;

public class SDTestServiceMessage extends CoDeSServiceMessage {
	
	private static final long serialVersionUID = -5934997414634610206L;
	
	protected String qid;
	
	/** ID of the CoDeSApp that sent the message **/
	protected int appId;
	
	/**
	 * This constructor leaves qid null and appId 0.
	 */
	public SDTestServiceMessage(CoDeSId sId){
		super(sId);
	}
	
	public SDTestServiceMessage(int appId, String qid,CoDeSId sId){
		super(sId);
		this.qid = qid;
		this.appId = appId;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	

}
