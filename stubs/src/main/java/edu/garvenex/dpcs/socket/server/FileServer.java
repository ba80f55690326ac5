// Stand-in for the file-transfer library's server side, which Upload and Download talk to:
// stores uploaded files in a folder, one file per key, and serves them back.
// Usage: FileServer <storageFolder> <uploadPort> <downloadPort>; main returns once both
// ports listen and serves connections one at a time on one thread per port.
package edu.garvenex.dpcs.socket.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileServer {

	public static void main(String[] args) throws IOException {
		final File folder = new File(args[0]);
		folder.mkdirs();
		serve(new ServerSocket(Integer.parseInt(args[1])), folder, true);
		serve(new ServerSocket(Integer.parseInt(args[2])), folder, false);
	}

	private static void serve(final ServerSocket server, final File folder, final boolean upload){
		new Thread(){
			public void run(){
				while (true){
					try (Socket socket = server.accept()){
						DataInputStream in = new DataInputStream(socket.getInputStream());
						DataOutputStream out = new DataOutputStream(socket.getOutputStream());
						// Keys may hold characters not allowed in file names
						File file = new File(folder, URLEncoder.encode(in.readUTF(), "UTF-8"));
						if (upload){
							Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
							out.write(1);
						}else if (file.exists()){
							out.writeBoolean(true);
							Files.copy(file.toPath(), out);
						}else{
							out.writeBoolean(false);
						}
						out.flush();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
