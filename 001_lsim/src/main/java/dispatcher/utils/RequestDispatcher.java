/*
 * Entry point that sends a single getstats message through a MessageManager to port 9001 on
 * localhost.
 */
package dispatcher.utils;

import dispatcher.application.MessageManager;

public class RequestDispatcher {

	public static void main(String[] args) throws Exception{
		
		MessageManager msg= new MessageManager();
		msg.sendMessage("Nye!", "getstats", false, "localhost", 9001);		


	}

}
