/*
 * Service message advertising one resource handle for a CoDeSId, with an mmsRequest flag that
 * travels alongside the handle.
 */
package codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages;

import codes.data.CoDeSId;
import codes.data.ResourceHandle;
import codes.message.CoDeSServiceMessage;

public class ResourceAd extends CoDeSServiceMessage{


	private static final long serialVersionUID = -5893227713691807737L;

	protected ResourceHandle resource;
	/**
	 * Starts false, so an advertisement built through the constructor stays unflagged until
	 * setMmsRequest(true) is called.
	 */
	protected boolean mmsRequest = false;



	public ResourceAd(CoDeSId id, ResourceHandle r){
		super(id);
		resource = r;
	}




	public ResourceHandle getResource() {

		return resource;
	}


	public void setResource(ResourceHandle spec) {

		resource = spec;
	}




	public boolean isMmsRequest() {
		return mmsRequest;
	}




	public void setMmsRequest(boolean mmsRequest) {
		this.mmsRequest = mmsRequest;
	}


}
