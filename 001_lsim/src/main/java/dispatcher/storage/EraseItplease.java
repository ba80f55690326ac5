/*
 * Sends one fixed text message to localhost port 9002, closing the connection after sending.
 */
package dispatcher.storage;

import edu.garvenex.connectorLayer.sender.Sender;

public class EraseItplease {

	public static void main(String[] args) throws Exception {
		Sender c = new Sender(null);
		c.sendMessage("MESSAGE BY THE FACE", Sender.Mode.CLOSE_AFTER, "localhost", 9002);
	}

}
