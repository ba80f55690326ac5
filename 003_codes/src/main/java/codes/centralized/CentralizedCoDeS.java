package codes.centralized;

import codes.api.CoDeSAPIPublishing;

import java.io.File;
import java.io.PrintStream;

/**
 * 
 * Main class of the centralizer system. Initilize a new centralizad and accessible throw the api.
 *
 */
public class CentralizedCoDeS {

	public static void main(String[] args) throws Exception{
		// All output, including printed stack traces, goes to central.txt, which is truncated at
		// each start.
		PrintStream fichero = new PrintStream(new File("central.txt"));
		System.setOut(fichero);
		System.setErr(fichero);
		Centralized central = new Centralized();
		CoDeSAPIPublishing.publishAPI(new CoDeSAPIImpl(central));
		central.start();
	}
}
