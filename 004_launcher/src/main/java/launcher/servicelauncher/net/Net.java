/*
 * Sends an ExpMessage to a host and port, or to a socket address, using a new Sender in
 * CLOSE_AFTER mode for each call. Each Sender gets a ConnectorHandler with its own buffer, which
 * nothing here reads. The static and instance pairs behave the same.
 */
package launcher.servicelauncher.net;

import edu.garvenex.connectorLayer.sender.Sender;

import java.net.InetSocketAddress;

import launcher.servicelauncher.net.message.ExpMessage;

public class Net {

	/**
	 * Send Message
	 */
	public void sendMessage(String host, int port, ExpMessage mes) {
		Sender send = new Sender(new ConnectorHandler(null));
		send.sendMessage(mes,Sender.Mode.CLOSE_AFTER,host, port);
	}
	
	public void sendMessage(InetSocketAddress add, ExpMessage mes) {
		Sender send = new Sender(new ConnectorHandler(null));
		send.sendMessage(mes,Sender.Mode.CLOSE_AFTER,add);
	}

	public static void sendMessageS(String host, int port, ExpMessage mes) {
		Sender send = new Sender(new ConnectorHandler(null));
		send.sendMessage(mes,Sender.Mode.CLOSE_AFTER,host, port);
	}

	public static void sendMessageS(InetSocketAddress add, ExpMessage mes) {
		Sender send = new Sender(new ConnectorHandler(null));
		send.sendMessage(mes,Sender.Mode.CLOSE_AFTER,add);
	}

}
