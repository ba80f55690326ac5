/*
 * Test service that echoes each SDTestServiceMessage back to its source as an SDTestAppMessage,
 * copying the app id and query id and adding its own service id.
 */
package codes.decentralized.test.testImplementations;

import codes.data.CoDeSId;
import codes.message.CoDeSServiceMessage;
import codes.services.EnvironmentInterface;
import codes.services.Service;

public class TestService implements Service{
	
	EnvironmentInterface env;

	@Override
	public void deliverMessage(CoDeSServiceMessage msg) {
		if (msg instanceof SDTestServiceMessage){
			SDTestServiceMessage servmsg = (SDTestServiceMessage) msg;
			// The non-null service id marks the reply as a real answer for the waiting
			// application.
			SDTestAppMessage appmsg = new SDTestAppMessage(servmsg.getAppId(), servmsg.getQid(),servmsg.getServiceId());
			this.env.sendMessage(servmsg.getSource(), appmsg);
		}
		
	}

	/**
	 * start must run before any delivery, since deliverMessage sends through the env stored here.
	 */
	@Override
	public void start(EnvironmentInterface env, CoDeSId sid) {
		this.env = env;
		
	}

	@Override
	public void stop() {
		
	}

}
