/*
 * main has an empty body, so launching this class does nothing.
 */
package codes.centralized.server;

public class CentralServer{
	
	public static void main(String[] args) throws Exception{

	}
}
