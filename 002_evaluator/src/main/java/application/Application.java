/*
 * Runs one worker that reads its "num" parameter during initialization. Once started, it opens a
 * TCP connection to port 6789 on the local host, writes the number as a decimal text line, closes
 * the socket and stops. The dispatcher is set before init, and init, start and stop follow in that
 * order.
 */
package application;

import edu.garvenex.dpcs.lsim.LSimFactory;
import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.application.handler.DummyHandler;
import lsim.application.handler.InitHandler;
import lsim.worker.LSimWorker;

/**
 * Application example.
 * 
 * This application sends a "num" number to server, so server will sum num for every app. 
 * 
 */
public class Application implements ApplicationManager {

	public boolean isAlive() {
		return true;
	}

	public void start() {

	}
	
	public void start(LSimDispatcherHandler dispatcher) {
		System.out.println("Application running");
		
		LSimWorker lsim = LSimFactory.getWorkerInstance();
		lsim.setDispatcher(dispatcher);
		
		InitHandler init = new InitHandler(lsim,5);
		lsim.init(init);
		
		LSimParameters param = init.getParameters();
		// The value arrives as a String, and the Integer.parseInt call below turns it into a
		// number.
		String num = (String) param.get("num");
		
		System.out.println("number to send: " + num);

		lsim.start(new DummyHandler());

		try {

			// The host and port must match the ServerSocket that Server opens. If nothing listens
			// there, the IOException is printed and the method still goes on to stop.
			Socket clientSocket = new Socket("localhost", 6789);
			DataOutputStream outToServer = new DataOutputStream(
					clientSocket.getOutputStream());
			// Send converted value to server as a single-byte text line.
			outToServer.writeBytes(Integer.parseInt(num) + "\n");
			clientSocket.close();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		lsim.stop(new DummyHandler());
	}

	public void stop() {

	}

}
