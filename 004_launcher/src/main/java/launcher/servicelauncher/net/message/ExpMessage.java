/*
 * Serializable message tagged with an experiment id, with a payload that each kind defines.
 */
package launcher.servicelauncher.net.message;

import java.io.Serializable;

public interface ExpMessage extends Serializable {
	
	String experimentID();
	
	Object message();
	
}
