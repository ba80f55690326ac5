/*
 * Runs one application end to end: builds its folder under apps from ApplicationID.xml, starts it,
 * polls once a second until exit, then prints both logs.
 */
package runenvironment.test;

import runenvironment.RunEnvironment;
import runenvironment.application.LocalSpecification;
import runenvironment.application.Specification;
import runenvironment.error.ErrorCode;

public class RunApplicationTest
{

	public static void main(String[] args) throws Exception
	{
		RunEnvironment run = new RunEnvironment();
		// Must be set first, since createEnvironment and start refuse any folder outside appPath.
		run.setAppPath(new java.io.File("apps").getAbsolutePath());
		
		System.out.println("1--Creating the environment:");
		Specification spec = new LocalSpecification();
		// Relative to the test's working directory.
		spec.setSource("ApplicationID.xml");
		
		System.out.println(ErrorCode.ErrorName(run.createEnvironment(spec)));
		System.out.println("2--Start application");
		
		System.out.println(ErrorCode.ErrorName(run.start()));
		int sec=0;
		// Logs are read only after this loop, because both getters answer "Process still alive"
		// while it runs.
		while (run.alive())
		{
			System.out.println("Application is still running: " + sec +" seconds running");
			sec++;
			Thread.sleep(1000);
		}
		
		System.out.println("3--Output log application:");
		System.out.println(run.getOutputLog());
		System.out.println("4--Error log application");
		System.out.println(run.getErrorLog());
		System.out.println("5--Erasing the environment:");
	}

}
