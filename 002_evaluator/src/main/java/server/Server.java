/*
 * Sums values from other workers. It reads "numApplications" during initialization and listens on
 * TCP port 6789. After start it accepts exactly that many connections one after another, reads one
 * decimal line from each and adds it to a running total. The total is then sent through
 * ResultHandler as the worker's result before stop.
 */
package server;

import edu.garvenex.dpcs.lsim.LSimFactory;
import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.application.handler.DummyHandler;
import lsim.application.handler.InitHandler;
import lsim.application.handler.ResultHandler;
import lsim.worker.LSimWorker;

/**
 * Application server.
 * 
 * This application receive num numbers from every running application and sum them. 
 * 
 */
public class Server implements ApplicationManager {

	public boolean isAlive() {
		return true;
	}

	public void start() {
		
	}
	public void start(LSimDispatcherHandler dispatcher) {
		
		// Get an instance of the Worker.
		LSimWorker lsim = LSimFactory.getWorkerInstance();

		lsim.setDispatcher(dispatcher);
		
		ServerSocket welcomeSocket = null;
		int total = 0;
		InitHandler init = new InitHandler(lsim,5);
		lsim.init(init);
		
		LSimParameters param = init.getParameters();
		int numApplications = Integer.parseInt((String) param.get("numApplications"));
		
		System.out.println("I've recieved: " + numApplications);

		try {
			// The port is bound before lsim.start, so it is already open once start returns.
			// Application connects to this same port.
			welcomeSocket = new ServerSocket(6789);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		lsim.start(new DummyHandler());

		BufferedReader inFromClient;
		try {
			
			for (int i=0;i < numApplications;i++){
				Socket connectionSocket = welcomeSocket.accept();
				inFromClient = new BufferedReader(
						new InputStreamReader(connectionSocket.getInputStream()));
				// Each connection contributes one line, with surrounding whitespace trimmed before
				// parsing. With numApplications 3 and lines "2", "4" and "5", total ends at 11.
				// The int sum wraps on overflow.
				int valueFromApp = Integer.parseInt(inFromClient.readLine().trim());
				total = total + valueFromApp;
			}
			System.out.println("Total: " + total);
			welcomeSocket.close();

		} catch (IOException e) {

			// After an IOException the loop ends early, and total holds only the values read so
			// far. That partial total is still sent as the result.
			e.printStackTrace();
		}

		//send the result
		lsim.sendResult(new ResultHandler(total));

		lsim.stop(new DummyHandler());
	}

	public void stop() {
		
	}

}
