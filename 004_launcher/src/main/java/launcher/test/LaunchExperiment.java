/*
 * Sends one SumNode init message to a launcher, built from three arguments. main parses args[0] as
 * host:port, reads args[1] as the specification text, then adds the integer list parsed from
 * args[2] and the string "LSim Store" as parameters in that order before sending through Net.
 */
package launcher.test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import launcher.servicelauncher.net.Net;
import launcher.servicelauncher.net.message.InitMessage;

/**
 * Sends an init message for a "SumNode" experiment to a launcher.
 * 
 * Arguments: launcher address, specification file, number list.
 */
public class LaunchExperiment {
	public static void main(String[] args) throws Exception{
		InetSocketAddress address = LaunchExperiment.getLauncherAddress(args[0]);
		String specification = LaunchExperiment.readSpecificationFile(args[1]);
		
		InitMessage init = new InitMessage("SumNode",specification,null);
		init.addParam(LaunchExperiment.getNumberList(args[2]));
		init.addParam("LSim Store");
		
		(new Net()).sendMessage(address,init);
	}
	
	private static Object getNumberList(String string) {
		// Numbers separated by commas, such as "1,2,3"
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (String number : string.split(",")) {
			// trim lets "1, 2, 3" parse; an empty or non-numeric item throws
			// NumberFormatException.
			numbers.add(Integer.valueOf(number.trim()));
		}
		return numbers;
	}

	private static String readSpecificationFile(String string) throws IOException {
		return new String(Files.readAllBytes(Paths.get(string)));
	}

	private static InetSocketAddress getLauncherAddress(String string) {
		// "host:port"
		String[] address = string.split(":");
		// For example "localhost:5000" gives port 5000; input without a colon throws
		// ArrayIndexOutOfBoundsException.
		return new InetSocketAddress(address[0], Integer.parseInt(address[1]));
	}
}
