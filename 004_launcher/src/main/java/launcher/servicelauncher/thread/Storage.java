/*
 * Destination for an experiment's result; Serializable, so an implementation can be sent as part
 * of a message.
 */
package launcher.servicelauncher.thread;

import java.io.Serializable;

public interface Storage extends Serializable {
	
	public void store(Object result);
	
}
