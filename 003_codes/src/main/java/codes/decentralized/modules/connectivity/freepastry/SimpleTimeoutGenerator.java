package codes.decentralized.modules.connectivity.freepastry;

import codes.data.CoDeSNodeHandle;
import codes.decentralized.modules.connectivity.TimeoutGenerator;

/**
 * Provides basic functionality of Timeout generator returning the same value for every specified node.
 *
 */
public class SimpleTimeoutGenerator implements TimeoutGenerator{
	
	/**
	 * The same 5000 ms timeout is returned for every node; the node argument is not used.
	 */
	private static final int timeout = 5000;

	/**
	 * Returns timeout in milliseconds.
	 * @see codes.decentralized.modules.connectivity.TimeoutGenerator#getTimeout(codes.data.CoDeSNodeHandle)
	 */
	public int getTimeout(CoDeSNodeHandle node) {		
		return timeout;
	}

}
