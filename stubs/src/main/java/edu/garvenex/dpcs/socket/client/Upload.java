// Stand-in for the file-transfer client's Upload: sends a local file to the file server
// (edu.garvenex.dpcs.socket.server.FileServer), which stores its bytes under a key.
// On the wire: the key (writeUTF), then the file's bytes until end of stream; the server
// answers one byte once the file is stored.
package edu.garvenex.dpcs.socket.client;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;

public class Upload {

	public static void upload(String key, String localPath, String host, int port) throws RemoteException {
		try (Socket socket = new Socket(host, port)){
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(key);
			Files.copy(Paths.get(localPath), out);
			out.flush();
			socket.shutdownOutput();
			if (socket.getInputStream().read() != 1)
				throw new IOException("not confirmed by " + host + ":" + port);
		}catch(IOException e){
			throw new RemoteException("upload of " + key + " failed", e);
		}
	}
}
