package codes.decentralized.test.central;

import lsim.utils.PropertiesReader;
import codes.decentralized.test.data.Command;
import codes.random.RandomNumber;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.Vector;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Controls the distribution of control packets
 * to the set of running nodes
 *
 */
public class CentralEventManager {
	
	/** Parent central server */
	protected CentralServer central;
	
	/** Session timeout */
	private static final long CONNECT_TIMEOUT = 30 * 1000L; // 30 seconds

	
	
	/**
	 * Constructor
	 * @param central parent central server
	 */
	public CentralEventManager(CentralServer central){
		
		this.central = central;
	 	PropertiesReader.getProperties("configTest.properties");
	}
	
	/**
	 * Selects some random addresses to send the event
	 * @param num number of addresses to return
	 * @return list of addresses
	 */
	protected List<SocketAddress> getRandomAddresses(int num){
		
		// Works on a copy, so central.addresses is never changed. Example: 10 known addresses with
		// num 3 removes 7 at random; num at or above the size returns them all.
		Vector<SocketAddress> v = new Vector<SocketAddress>(central.addresses);
		while (v.size()>num)
			v.remove(RandomNumber.nextInt(v.size()));
		return v;
	}
		
	
	
	/**
	 * Send packets
	 * @param nodes nodes to distribute the command to
	 * @param command command to execute
	 */
	protected void sendCommand(List<SocketAddress> nodes, Command command){
		// Copied so that addresses added while the sends block do not disturb the loop.
		List<SocketAddress> list = new Vector<SocketAddress>(nodes);
		for (SocketAddress n: list)
		{
			// Sends go one node at a time, each blocking until its session closes.
			NioSocketConnector connector = new NioSocketConnector();
			try{
				// Every known address must be an InetSocketAddress; a ClassCastException is not
				// caught here.
				InetSocketAddress address = (InetSocketAddress)n;   
				connector.setConnectTimeoutMillis( CONNECT_TIMEOUT );
				connector.getFilterChain().addLast(
						"codec",
						new ProtocolCodecFilter(
								new ObjectSerializationCodecFactory()));
	
				connector.getFilterChain().addLast( "logger", new LoggingFilter() );
				connector.setHandler(new EventSenderHandler(command)); 
				ConnectFuture future = connector.connect(address);
				future.awaitUninterruptibly();
				// A failed connection throws RuntimeIoException here, which is caught below.
				IoSession session = future.getSession();
	
				session.getCloseFuture().awaitUninterruptibly();
			}
			catch (RuntimeIoException e) {
				System.err.println( "Failed to connect." );
				e.printStackTrace();
				}
			finally {
				// Runs on failure too, so each connector's resources are released.
				connector.dispose();
			}
	
		}
	}
	
	/**
	 * Command addresses of the known nodes on a host
	 * @param host host name or address
	 * @return addresses of the nodes on that host
	 */
	protected List<SocketAddress> getNodesOnHost(String host)
	{
		// Port 0 is only a placeholder; matching is on IP address alone, so all nodes on that host
		// are returned. An unresolved host matches nothing.
		InetAddress address = new InetSocketAddress(host,0).getAddress();
		List<SocketAddress> nodes = new Vector<SocketAddress>();
		for (SocketAddress n: central.addresses)
			if (((InetSocketAddress)n).getAddress().equals(address))
				nodes.add(n);
		return nodes;
	}

	/**
	 * Extract addresses from a list
	 * @param list string with the addresses separated by ":"
	 * @return address list
	 */
	protected List<SocketAddress> getAddressesFromList(String list)
	{
		// Host names are separated by ":", so an entry cannot itself contain a colon.
		String[] adds = list.split(":");
		List<SocketAddress> nodes = new Vector<SocketAddress>();
		for (int i=0; i<adds.length;i++){
			nodes.addAll(getNodesOnHost(adds[i]));
		}
		return nodes;
	}

	/**
	 * Extract addresses from a file
	 * @param file filename to read
	 * @return address list
	 */
	protected List<SocketAddress> getAddressesFromFile(String file)
	{
		List<SocketAddress> nodes = new Vector<SocketAddress>();
		FileReader fr;
		try {
			fr = new FileReader(file);
			BufferedReader in = new BufferedReader(fr);
			String line = in.readLine();
			// One host per line; on a read error the nodes found so far are returned.
			while (line != null){
				nodes.addAll(getNodesOnHost(line));
				line = in.readLine();
			}
			return nodes;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nodes;
		
	}

	/**
	 * Controls the propagation of the control packets
	 * @param command control packet to propagate
	 */
	public void controlEvent(Command command) {
		List<SocketAddress> list = null;
		//checks the distribution mode: all known, random subset, from file, from string
		switch (command.getDistribution()){
			// The live list is passed; sendCommand works on its own copy.
			case Command.ALL: list=central.addresses; break;
			case Command.RANDOM: list=getRandomAddresses(command.getNum()); break;
			case Command.LISTFILE: list=getAddressesFromFile(command.getListFile()); break;
			case Command.LIST: list=getAddressesFromList(command.getList()); break;	
		}
		//sends the command to addresses in list
		switch(command.getType()){
			case Command.INTERVAL:
			case Command.PARAMS: 
				sendCommand(list,command);break;
			}
		
	}
}
