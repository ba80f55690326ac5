/*
 * Central registry that tracks services by name, keeping each one's specification and the
 * addresses of the nodes it was deployed to. A service must be registered with registerService
 * before deployService will act on it. Each deploy asks the NodeFileManager for the next reachable
 * node, sends that node a CentralDeployMessage, and then records the node's address.
 * getLocationsSync wraps the recorded addresses as ServiceHandles. Hosts, ports and the node file
 * are read from configCentralized.properties when the object is built.
 */
package codes.centralized;

import ConnectorSender.ConnectorSender_2;
import ConnectorSender.SenderTest.ClientConnector;

import codes.centralized.data.CentralDeployMessage;
import codes.centralized.data.CoDeSNodeHandleTest;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 
 * Central server.
 *
 */
public class Centralized extends Thread{

	private String host;
	private int portPut;
	private int portGet;
	private int port;
	private String file;

	/**
	 * Maps a service name to its deployed addresses. The list is created empty at registration and
	 * gains one entry per successful deploy, so the same node can appear more than once.
	 */
	private HashMap<String, List<InetSocketAddress>> services = new HashMap<String, List<InetSocketAddress>>();
	/**
	 * Holds the registered specifications. Presence of a key here is what marks a service as
	 * registered.
	 */
	private HashMap<String, ServiceSpecification> specification = new HashMap<String, ServiceSpecification>();
	private NodeFileManager fileManager; 

	/**
	 * A missing or non-numeric port property throws NumberFormatException through the Integer
	 * constructor. setFile also scans the node file at this point.
	 */
	public Centralized(){
		Properties prop = PropertiesReader.getProperties("configCentralized.properties");

		this.file = prop.getProperty("nodeFile");
		this.host = prop.getProperty("server");
		this.portPut = new Integer(prop.getProperty("portUpload"));
		this.portGet = new Integer(prop.getProperty("portDownload"));
		this.port = new Integer(prop.getProperty("port"));
		this.fileManager = new NodeFileManager();
		this.fileManager.setFile(file);
	}

	/**
	 * Returns false for an unregistered id without contacting any node.
	 */
	public boolean deployService(String id){
		if (services.containsKey(id)){
			InetSocketAddress add = fileManager.getNextAddress();
			System.out.println("Init a new application in host " + add.getHostName());

			//Crear el servicio en el nodo remoto
			ConnectorSender_2 send =new ClientConnector();
			// The deploy message always goes to port 9011, while the address stored below keeps
			// the port that the node returned to the ping.
			send.setConnectionParams(add.getHostName(), 9011);
			System.out.println("Connect to host: " + add.getHostName() + " in port: " + 9011);
			send.setPacket(new CentralDeployMessage(id, specification.get(id)));
			send.ConnectServer();      // Establish tcp/ip connection			

			// The address is recorded only after ConnectServer has returned.
			services.get(id).add(add);

			return true;
		}

		return false;
	}

	/**
	 * Returns null for an unregistered id, and an empty list for a service that is registered but
	 * not yet deployed.
	 */
	public List<ServiceHandle> getLocationsSync(String id){
		if (services.containsKey(id)){
			List<ServiceHandle> ret = new ArrayList<ServiceHandle>();
			for (int i=0;i<services.get(id).size();i++){
				ServiceHandle serv = new ServiceHandle();
				serv.setNodeHandle(new CoDeSNodeHandleTest(services.get(id).get(i)));
				ret.add(serv);
			}
			return ret;
		}
		return null;
	}

	/**
	 * Registering an existing id again is ignored, so the first specification and any deployed
	 * addresses are kept.
	 */
	public void registerService(String id, ServiceSpecification ss){
		if (!specification.containsKey(id)){
			List<InetSocketAddress> add = new ArrayList<InetSocketAddress>();
			specification.put(id, ss);
			services.put(id, add);
		}
	}

	
	/**
	 * Loops without end, so the thread started by main never finishes.
	 */
	public void run (){
		while (true);
	}


	public String getHost() {
		return host;
	}

	public int getPort(){
		return this.port;
	}
	/**
	 * Used by CoDeSAPIImpl as the upload port for file transfers; portGet plays the same role for
	 * downloads.
	 */
	public int getPortPut() {
		return portPut;
	}


	public int getPortGet() {
		return portGet;
	}

}
