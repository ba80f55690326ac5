/*
 * Registers and deploys a test service through the publishing API, then queries the service's
 * locations and prints each node handle and its address. The spec points at a test class and takes
 * a random requirement range whose width is the selectivity value from configTest.properties. Its
 * manager spec comes from the initialReplicas value in configSDM.properties.
 */
package codes.decentralized.test;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.random.RandomNumber;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

public class APImethodsTester
{
	
	//configuration information
	static String sid = "serviceid";
		
	/**
	 *  Main method of the test program
	 */
	public static void main(String[] args) throws java.rmi.RemoteException {
		
		// register and deploy the test service
		deployService();
		
		//query location
		List<ServiceHandle> locs = CoDeSAPIPublishing.getInterface().getLocationsSync(sid);
		System.out.println("Locations number: " + locs.size());
		for (int i = 0; i < locs.size(); i++){
			System.out.println(locs.get(i).getNodeHandle());
			System.out.println(locs.get(i).getNodeHandle().getAddress());
		}

	}

	public static void deployService() {

		CoDeSAPI api = CoDeSAPIPublishing.getInterface();

		String classname = "codes.decentralized.test.testImplementations.TestService";

		ServiceSpecification s = new ServiceSpecification();
		s.setExecSpec(classname);

		// requirements: a random range of width "selectivity" inside [0, 1]
		Properties prop = PropertiesReader.getProperties("configTest.properties");
		double selectivity; 
		selectivity = Double.valueOf(prop.getProperty("selectivity"));
		// Scaling by 1-selectivity keeps d+selectivity within the range; e.g. selectivity 0.2 and
		// a random value of 0.5 give d=0.4 and requirements 0.4:0.6.
		double d = RandomNumber.nextDouble() * (1-selectivity);
		s.setRequirements(String.valueOf(d) + ":" + String.valueOf(d+selectivity));
		
		prop = PropertiesReader.getProperties("configSDM.properties");
		s.setManagerSpec(prop.getProperty("initialReplicas"));

		try {
			// Both calls share one try, so a RemoteException from registration skips deployment
			// and is only printed.
			api.registerService(sid, s);
			
			CoDeSAPIPublishing.getInterface().deployService(sid);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
