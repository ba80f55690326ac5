package launcher.test;

import java.net.InetSocketAddress;

import launcher.servicelauncher.net.Net;
import launcher.servicelauncher.net.message.InitMessage;

/**
 * Sends an init message for a "SumNode" experiment to a launcher.
 * 
 * Arguments: launcher address, specification file, number list.
 */
public class LaunchExperiment {
	/**
	 * Needs at least three arguments (address, specification file, number list); fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws Exception{
		InetSocketAddress address = LaunchExperiment.getLauncherAddress(args[0]);
		String specification = LaunchExperiment.readSpecificationFile(args[1]);
		
		InitMessage init = new InitMessage("SumNode",specification,null);
		// Parameters are appended after construction, the number list first and then the store
		// name.
		init.addParam(LaunchExperiment.getNumberList(args[2]));
		init.addParam("LSim Store");
		
		(new Net()).sendMessage(address,init);
	}
	
	private static Object getNumberList(String string) {
		return null;
	}

	private static String readSpecificationFile(String string) {
		return null;
	}

	private static InetSocketAddress getLauncherAddress(String string) {
		return null;
	}
}
