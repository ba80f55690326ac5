/*
 * Sends ten numbered text messages and then "end" to the application addressed as "ApplicationID"
 * on the dispatcher at localhost port 9001.
 */
package dispatcher.test.runenvironment;

import dispatcher.application.MessageManager;

import java.net.InetSocketAddress;

public class SendApplication {

	public static void main(String[] args) throws Exception {
		InetSocketAddress ad= new InetSocketAddress("localhost", 9001);
		MessageManager mes = new MessageManager();
		System.out.println("Start send message");
		// i runs from 0 to 9, so the texts read "message number 0" through "message number 9".
		for(int i=0;i<10;i++){
			System.out.println("message number "+i);
			mes.sendMessage("ApplicationID", "message number "+i,false, ad.getHostName(), ad.getPort());
		}
		mes.sendMessage("ApplicationID", "end",false, ad.getHostName(), ad.getPort());

	}

}
