// Stand-in for the file-transfer client's Download: fetches the bytes stored under a key on
// the file server (edu.garvenex.dpcs.socket.server.FileServer) into a local file.
// On the wire: the key (writeUTF); the server answers a boolean "found", then the bytes
// until end of stream.
package edu.garvenex.dpcs.socket.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;

public class Download {

	public static void download(String key, String localPath, String host, int port) throws RemoteException {
		try (Socket socket = new Socket(host, port)){
			new DataOutputStream(socket.getOutputStream()).writeUTF(key);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			if (!in.readBoolean())
				throw new FileNotFoundException("no file stored under key " + key);
			Files.copy(in, Paths.get(localPath), StandardCopyOption.REPLACE_EXISTING);
		}catch(IOException e){
			throw new RemoteException("download of " + key + " failed", e);
		}
	}
}
