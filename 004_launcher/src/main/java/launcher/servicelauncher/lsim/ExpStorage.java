/*
 * Sends an experiment's result back to the launch service. sendResult wraps the result in an
 * EndMessage under the id given at construction, not the expId argument, and posts it to the
 * stored host and port.
 */
package launcher.servicelauncher.lsim;

import launcher.servicelauncher.net.Net;
import launcher.servicelauncher.net.message.EndMessage;

import lsim.application.ApplicationManager;
import lsim.storage.StorageManager;

public class ExpStorage implements StorageManager {

	private String host;
	private int port;
	private String id;
	
	public ExpStorage(String host, int port, String id) {
		this.host = host;
		this.port = port;
		this.id = id;
	}
	
	public ApplicationManager startApplication(String ref) {
		return null;
	}

	public void sendResult(String expId, String resultSummary, Object result) {
		EndMessage end = new EndMessage(id,result);
		new Net().sendMessage(host, port, end);
	}

}
