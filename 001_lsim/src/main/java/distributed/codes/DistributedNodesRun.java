/*
 * Builds the node registry, which reads nodes.txt at once, and hands a DistributedCodes backed by
 * it to CoDeSAPIPublishing.publishAPI.
 */
package distributed.codes;

import codes.api.CoDeSAPIPublishing;

import java.rmi.RemoteException;

public class DistributedNodesRun {

	public static void main(String[] args) throws RemoteException {
		DistributedNodes dn = new DistributedNodes();
		
		CoDeSAPIPublishing.publishAPI(new DistributedCodes(dn));

	}

}
