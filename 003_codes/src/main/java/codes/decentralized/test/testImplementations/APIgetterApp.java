/*
 * Looks up the published API, deploys a service under the id "testid", then prints the locations
 * the API reports for it; a RemoteException from either call is only printed.
 */
package codes.decentralized.test.testImplementations;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;

import java.rmi.RemoteException;

public class APIgetterApp{
	
	
		public static void main(String args[]) {
			CoDeSAPI api = CoDeSAPIPublishing.getInterface();
			try {
				api.deployService("testid");
				System.out.println("Service deployed");
				System.out.println(api.getLocationsSync("testid"));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

}
