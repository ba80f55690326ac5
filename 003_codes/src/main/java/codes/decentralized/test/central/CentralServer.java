package codes.decentralized.test.central;

import lsim.utils.PropertiesReader;
import codes.decentralized.test.data.Command;
import codes.decentralized.test.data.Results;
import codes.decentralized.test.event.FilteredObjectDecoder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationEncoder;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Central server of a distributed test: collects the Results the nodes send on resultsPort
 * (configTest.properties) and passes the Commands received on the control port on to the nodes.
 */
public class CentralServer {

	/** Port for the control commands */
	public static final int CONTROL_PORT = 9998;

	/** Command addresses (host and events port) of the nodes that have sent results */
	public List<SocketAddress> addresses = new Vector<SocketAddress>();

	protected CentralDataManager dataManager;
	protected CentralEventManager eventManager;

	/**
	 * Starts the result storer and listens for results and control commands
	 */
	public void initialize() {
		dataManager = new CentralDataManager();
		dataManager.initialize();
		eventManager = new CentralEventManager(this);
		Properties prop = PropertiesReader.getProperties("configTest.properties");
		// Integer.valueOf throws NumberFormatException when resultsPort is missing or not a
		// number, after the data manager has already started.
		listen(new ResultsHandler(this), Integer.valueOf(prop.getProperty("resultsPort")));
		listen(new ControlHandler(this), CONTROL_PORT);
	}

	protected void listen(IoHandler handler, int port) {
		IoAcceptor acceptor = new NioSocketAcceptor();
		// Both ports decode with the RESULTS filter, so the control port also accepts only the
		// classes that list lets through.
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationEncoder(),
				new FilteredObjectDecoder(FilteredObjectDecoder.RESULTS)));
		acceptor.setHandler(handler);
		try {
			// A port already in use ends initialize with a RuntimeException; if it is the control
			// port, the results port stays bound.
			acceptor.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			throw new RuntimeException("Cannot listen on port " + port, e);
		}
		System.out.println("Central server listening on port " + port);
	}

	public void onResult(Results r) {
		dataManager.receiveResults(r);
	}

	/**
	 * Records a node that sent results
	 * @param remoteAddress address the results came from
	 * @param eventsPort the node's command port, 0 while it has none yet
	 */
	public void addNode(SocketAddress remoteAddress, int eventsPort) {
		// The cast throws ClassCastException for a non-IP address. Only the sender's host is kept,
		// paired with the node's events port.
		InetSocketAddress node = new InetSocketAddress(((InetSocketAddress) remoteAddress).getAddress(), eventsPort);
		dataManager.addNode(node);
		// A node with port 0 still reaches the data manager but never enters addresses; the
		// contains check keeps each address once.
		if (eventsPort != 0 && !addresses.contains(node))
			addresses.add(node);
	}

	/**
	 * Sends the command to its nodes, outside the I/O thread that received it
	 */
	public void onControlEvent(final Command command) {
		new Thread() {
			public void run() {
				eventManager.controlEvent(command);
			}
		}.start();
	}
}
