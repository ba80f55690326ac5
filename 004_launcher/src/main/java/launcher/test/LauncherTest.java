/*
 * Creates a Launcher using an XML specification reader and, if an argument is given, prints and
 * launches that experiment.
 */
package launcher.test;

import launcher.Launcher;
import launcher.specification.SpecificationReaderXML;

public class LauncherTest {
	public static void main(String[] args) throws Exception{
		Launcher launch = new Launcher();
		launch.setReader(new SpecificationReaderXML());
		if (args != null && args.length > 0){
			System.out.println(args[0]);
			launch.newExperiment(args[0]);
		}
	}
}
