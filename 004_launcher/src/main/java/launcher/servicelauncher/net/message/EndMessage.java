/*
 * Carries an experiment's id and its result, which message returns; ServiceLauncher passes that
 * result to the experiment's storage.
 */
package launcher.servicelauncher.net.message;

public class EndMessage implements ExpMessage {

	private static final long serialVersionUID = 2828905146380806148L;
	private String ID;
	private Object result;
	
	public EndMessage(String ID, Object result) {
		this.ID = ID;
		this.result = result;
	}
	
	public String experimentID() {
		return ID;
	}

	public Object message() {
		return result;
	}

}
