/*
 * Runs a launch service. A ListenerLaunch thread queues incoming ExpMessages into a SyncBuffer,
 * and the run loop drains it. Each InitMessage starts an Experiment, kept by id, and each
 * EndMessage hands its result to that experiment's storage. Every experiment gets this service's
 * host and port as its back storage, so its EndMessage comes back here.
 */
package launcher.servicelauncher;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;

import launcher.servicelauncher.net.ListenerLaunch;
import launcher.servicelauncher.net.message.EndMessage;
import launcher.servicelauncher.net.message.ExpMessage;
import launcher.servicelauncher.net.message.InitMessage;
import launcher.servicelauncher.thread.Experiment;

import lsim.utils.PropertiesReader;
import lsim.utils.SyncBuffer;

public class ServiceLauncher extends Thread {

	private HashMap<String,Experiment> experiments;
	private ListenerLaunch listener;
	private String host;
	private int port;
	private SyncBuffer buffer;
	private boolean running;
	
	public ServiceLauncher(String host, int port) {
		experiments = new HashMap<String,Experiment>();
		buffer = new SyncBuffer();
		this.port = port;
		this.host = host;
		running = true;
		System.out.println("Port " + port);
		listener = new ListenerLaunch(buffer, port);
	}
	
	public void startThread() {
		this.start();
	}
	
	/**
	 * Runs the loop on the caller's thread and blocks until finish; startThread runs it on this
	 * thread instead.
	 */
	public void connectService() {
		this.run();
	}
	
	public void run() {
		listener.bindConnection();
		while(running) {
			while (!buffer.isEmpty()) {
				try {
					// Anything that is not an ExpMessage, or any failure while handling it, is
					// swallowed by the empty catch, and draining goes on.
					ExpMessage mes = (ExpMessage) buffer.getObject();
					if (mes instanceof InitMessage) newExperiment((InitMessage)mes);
					else if (mes instanceof EndMessage) endExperiment((EndMessage)mes);
				} catch (Exception e) {}
			}
		}
		listener.unbindConnection();
	}
	
	private void newExperiment(InitMessage mes) {
		Experiment exp = new Experiment(mes.experimentID(),(String) mes.message(),mes.getStorage(),mes.getParams());
		exp.setBackStorage(host, port, mes.experimentID());
		exp.launch();
		// A second InitMessage with the same id replaces the earlier entry.
		experiments.put(mes.experimentID(), exp);
	}

	private void endExperiment(EndMessage mes) {
		// An EndMessage for an unknown or already ended id is ignored.
		if (experiments.containsKey(mes.experimentID())) {
			experiments.get(mes.experimentID()).sendResult(mes.message());
			experiments.remove(mes.experimentID());
		}
	}
	
	public synchronized void finish() {
		running = false;
	}

	public int getPort() {
		return port;
	}
	
	public static void main(String[] args) throws Exception {
    	// Standard output and error go to log.txt and errorLog.txt in the working directory before
    	// the properties are read.
    	PrintStream fichero = new PrintStream(new File("log.txt"));
    	PrintStream error = new PrintStream(new File("errorLog.txt"));
    	
    	System.setOut(fichero); 
    	System.setErr(error); 
		Properties prop = PropertiesReader.getProperties("configLaunch.properties");
		System.out.println("Bind on " + prop.getProperty("host") + " " + Integer.valueOf(prop.getProperty("lport")));
		ServiceLauncher service = new ServiceLauncher(prop.getProperty("host"),Integer.valueOf(prop.getProperty("lport")));
		service.connectService();
	}

}
