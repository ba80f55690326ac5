/*
 * Registers a service called "DispatcherService2" with the CoDeS API and then deploys it. The spec
 * names dispatcher2.zip with dispSpec2.xml, manager spec "4" and requirements "0:1". A
 * RemoteException from registration is printed, and deployment is still attempted.
 */
package codes.centralized.test;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.data.ServiceSpecification;

import java.io.File;
import java.rmi.RemoteException;

public class Dispatcher2Test {

	public static void main(String[] args) throws Exception {
		System.out.println(new File(".").getCanonicalPath());

		String sid="DispatcherService2";
		
		String path="C:/Users/someuser/Desktop/Projectes/LSim/";
		path=new File(".").getCanonicalPath();
		CoDeSAPI api=CoDeSAPIPublishing.getInterface();
		ServiceSpecification s=new ServiceSpecification();
		// The execution spec has the form archive:descriptor, here a zip file and an XML file
		// separated by a colon.
		s.setExecSpec("dispatcher2.zip:dispSpec2.xml");
		s.setManagerSpec("4");
		s.setRequirements("0:1");
		try {
			api.registerService(sid,s);
			Thread.sleep(100);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		System.out.println("Registrat!!!!");
		// This call sits outside the try, so a failure here leaves main through its throws clause.
		CoDeSAPIPublishing.getInterface().deployService(sid);
	}
}
