/*
 * Application message pairing a query id with a service id. TestService replies with one whose sid
 * is filled in, while TestApplication schedules one with a null sid for itself and treats a null
 * sid as the timeout of that attempt.
 */
package codes.decentralized.test.testImplementations;

import codes.data.CoDeSId;
import codes.message.CoDeSApplicationMessage;

public class SDTestAppMessage extends CoDeSApplicationMessage {
	
	private static final long serialVersionUID = -5934997414634610206L;
	
	protected String qid;
	
	protected CoDeSId sid;
	
	/**
	 * This constructor leaves both qid and sid null.
	 */
	public SDTestAppMessage(int appId){
		super(appId);
	}
	
	public SDTestAppMessage(int appId, String qid, CoDeSId sid){
		super(appId);
		this.qid = qid;
		this.sid = sid;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public CoDeSId getSid() {
		return sid;
	}

	public void setSid(CoDeSId sid) {
		this.sid = sid;
	}

}
