package launcher.test;

import lsim.utils.PropertiesReader;

import java.net.InetSocketAddress;
import java.util.Properties;

import launcher.Launcher;
import launcher.lsim.CoordinatorFeedback;
import launcher.specification.SpecificationReaderXML;

import lsim.Status;

public class LauncherStatusTest {
	public static void main(String[] args) throws Exception{
		Launcher launch = new Launcher();
		launch.setReader(new SpecificationReaderXML());
		CoordinatorFeedback cfb = new CoordinatorFeedback();
		
		Properties prop = PropertiesReader.getProperties("launcher.properties");
		String exp = prop.getProperty("experiment");
		String host = prop.getProperty("host");
		// Integer.valueOf throws NumberFormatException when the port property is missing or not
		// numeric.
		int port = Integer.valueOf(prop.getProperty("port"));
		
		// The experiment must be loaded before its coordinator addresses are handed to the
		// feedback receiver.
		launch.newExperiment(exp);
		
		cfb.setBind(new InetSocketAddress(host, port));
		cfb.setCoordinators(launch.getCoordinatorAddress());
		cfb.start();
		
		int status = 0;
		boolean running = true;
		
		// Polls once per second. Only status 2 START or 3 RESULTS and 4 FAIL end the loop, and any
		// other code keeps polling.
		while (running) {
			status = cfb.statusExperiment();
			System.out.println("Experiment status: "+Status.phaseCode(status));
		
			switch (status) {
				// started: the coordinator moves from 2 START to 3 RESULTS (sending results) at once,
				// so a poll may see either
				case Status.START:
				case Status.RESULTS:
					running=false;
					cfb.Finish();
					break;
				case Status.FAIL:
					// On error the experiment is aborted before feedback is finished.
					launch.abortExperiment();
					running=false;
					cfb.Finish();
					break;
			}
			
			Thread.sleep(1000);
		}
	}
}
