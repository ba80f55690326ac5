/*
 * Holds the one central node handle that every CentralizedRDProtocol instance shares.
 */
package codes.decentralized.modules.collective.resourcediscovery.centralized;

import codes.data.CoDeSNodeHandle;

public class CentralComp {

	public CoDeSNodeHandle central = null;
	
}
