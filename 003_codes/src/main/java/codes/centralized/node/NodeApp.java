/*
 * Runs a central node as its own thread. main sends stdout and stderr to fichero.txt, then starts
 * the thread. run wires an InterfaceConnectorTest to a shared SyncBuffer, to this node, and to a
 * ServerConnector on port 9011, then consumes buffer items until one whose string form is "end"
 * arrives.
 */
package codes.centralized.node;

import Buffer.SyncBuffer;

import ConnectorListener.ConnectorListener_2;
import ConnectorListener.ListenerTest.ServerConnector;

import lsim.utils.PropertiesReader;

import java.io.File;
import java.io.PrintStream;

public class NodeApp extends Thread{
	
	public static void main(String[] args) throws Exception{
		// From here on, all output, including stack traces printed by the connector, goes to the
		// file in the working directory.
		PrintStream fichero = new PrintStream(new File ("fichero.txt"));
        System.setOut(fichero);
        System.setErr(fichero);
		NodeApp node= new NodeApp();
		node.start();
		
	}



	public int nextPort() {
		return 0;
	}
	
	/**
	 * The port reported back to "pink" probes in InterfaceConnectorTest.
	 */
	public int actPort(){
		return 9101;
	}
	
	@Override
	public void run() {
		// The returned properties are not kept, and nothing in run reads them.
		PropertiesReader.getProperties("configCentralized.properties");
		InterfaceConnectorTest inter= new InterfaceConnectorTest();

		SyncBuffer buffer=new SyncBuffer();
		inter.setBuffer(buffer);
		inter.setNode(this);
		// Buffer, node and listener are set on the connector before Connect, so incoming messages
		// find them already in place.
		ConnectorListener_2 list = new ServerConnector();
		inter.setListener(list);
		list.setPort(9011);
		list.setInterfaceConnector(inter);
		list.Connect();
		
		boolean running = true;
		
		while (running){
			// Drain the buffer, stopping once "end" arrives; otherwise wait for more
			while(!buffer.isEmpty()){
				if (buffer.getObject().toString().equals("end"))
					running = false;

			}
			// Blocks until more input arrives, then the outer loop drains again. Once "end" has
			// been seen, the wait is skipped and run returns.
			if (running)
				buffer.StartWait();
		}	
	}
}
