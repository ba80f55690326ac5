/*
 * Maps a node handle to an integer timeout, leaving the unit and policy to implementations.
 */
package codes.decentralized.modules.connectivity;

import codes.data.CoDeSNodeHandle;

public interface TimeoutGenerator {

	public int getTimeout(CoDeSNodeHandle nh);
	
}
