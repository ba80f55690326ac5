/*
 * A serializable reference to a node, giving its CoDeSId and its socket address.
 */
package codes.data;

import java.io.Serializable;
import java.net.InetSocketAddress;

public interface CoDeSNodeHandle extends Serializable{

	public abstract CoDeSId getId();
	
	public abstract InetSocketAddress getAddress();
	
}
