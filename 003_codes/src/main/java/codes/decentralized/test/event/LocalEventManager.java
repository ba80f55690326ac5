/*
 * Runs a listener that receives test commands over MINA and drives the local test nodes from them.
 * initialize binds a server socket on a random port and reports that port to the
 * TestExecutionControl node, so setNode and both port bounds must be set before it runs. Interval
 * commands are parsed from XML into intervals that a SimulationController replays on the shared
 * test clock, delivering events to the node. Parameter commands change one property and
 * reinitialize every node. Kill ends the simulation.
 */
package codes.decentralized.test.event;

import lsim.utils.PropertiesReader;
import codes.decentralized.CoDeS;
import codes.decentralized.test.data.IntervalInfo;
import codes.decentralized.test.data.Params;
import codes.decentralized.test.local.TestDataControl;
import codes.decentralized.test.local.TestExecutionControl;
import codes.random.RandomNumber;
import codes.time.RelativeTimeControl;

import edu.garvenex.churn.Event.EventHandler;
import edu.garvenex.churn.Timer.Timer;
import edu.garvenex.churn.XMLParser.XMLParser;
import edu.garvenex.churn.XMLParser.XMLParserTest;
import edu.garvenex.churn.impl.Intervals.Interval;
import edu.garvenex.churn.impl.Simulation.SimulationController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationEncoder;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class LocalEventManager {

	protected TestExecutionControl node;
	/**
	 * maxPortEvents minus minPortEvents is the width of the range the listening port is drawn
	 * from.
	 */
	protected int maxPortEvents;
	protected int minPortEvents;
	protected int portEvents;
	
	public TestExecutionControl getNode() {
		return node;
	}

	public void setNode(TestExecutionControl node) {
		this.node = node;
	}
	
	public void initialize(){
		openReceptionInterface();
		createDefaultEvents();
	}
	
	protected void createDefaultEvents() {
	}
	
	
	protected void openReceptionInterface() {
	    
	    IoAcceptor acceptor = new NioSocketAcceptor();
	    acceptor.getFilterChain().addLast( "logger", new LoggingFilter() );
	    // Outgoing objects use Java serialization; incoming bytes go through FilteredObjectDecoder
	    // in its COMMANDS mode.
	    acceptor.getFilterChain().addLast( "codec", 
	            new ProtocolCodecFilter(
	                    new ObjectSerializationEncoder(), new FilteredObjectDecoder(FilteredObjectDecoder.COMMANDS)));
	    acceptor.setHandler( new CommandHandler(this));
	    acceptor.getSessionConfig().setReadBufferSize( 2048 );
	    // Sessions idle in both directions for 10 seconds trigger CommandHandler.sessionIdle.
	    acceptor.getSessionConfig().setIdleTime( IdleStatus.BOTH_IDLE, 10 );
	    //Choose the port
	    boolean connected=false;
	    // Keeps drawing ports until a bind succeeds, with no limit on attempts; each failure is
	    // only printed.
	    while(!connected){
		    // The port is min plus a random offset bounded by the range width. With min 5000 and
		    // max 6000, it is 5000 plus nextInt(1000).
		    portEvents=RandomNumber.nextInt(maxPortEvents-minPortEvents);
		    portEvents+=minPortEvents;
		    System.out.println("Port chosen: "+portEvents);
		    try {
		        acceptor.bind( new InetSocketAddress(portEvents));
		        connected=true;
		    } catch (IOException e) {
		       e.printStackTrace();
		    }
	    }
	    System.out.println("Communicating port chosen: "+portEvents);
	    // The node must already be set, or this throws NullPointerException after the socket is
	    // bound.
	    node.setPortEvents(portEvents);
	}

	//Here are the methods activated when incoming messages arrive
	//The event creation is issued

	public void onInterval(IntervalInfo info) {
		// The node is the only handler, so every parsed event goes to it.
		List<EventHandler> handlers=new Vector<EventHandler>();
		handlers.add(node);
		// A non-null file takes precedence; the inline description is parsed only when getFile
		// returns null.
		if (info.getFile()!=null){
			XMLParser parser=new XMLParserTest(info.getFile(),handlers);
			startIntervals(parser.Parsing());
		}else{
			XMLParser parser=new XMLParserTest(info.getDescription(),handlers);
			startIntervals(parser.Parsing());
		}
	}

	protected void startIntervals(List<Interval> intervals) {
		// Wraps the shared TestExecutionControl timer in a RelativeTimeControl and then an
		// EventTimer, so the simulation waits on that clock.
		Timer timer=new EventTimer(new RelativeTimeControl(TestExecutionControl.getTimer()));
		//Start a simulation for the given intervals
		SimulationController sc=new SimulationController(timer,intervals);
		sc.start();
		
	}

	public int getPortEvents() {
		return portEvents;
	}

	public void setPortEvents(int portEvents) {
		this.portEvents = portEvents;
	}

	public void onParameters(Params params) {
		// The new value is written into the Properties that PropertiesReader returns for the file.
		// Each node is then initialized again and its RDM post-booted, in that order, node by
		// node.
		Properties props=PropertiesReader.getProperties(params.getFile());
		props.setProperty(params.getParam(), params.getValue());
		for(CoDeS n:TestExecutionControl.getNodes()){
			n.initialize();
			n.getRDM().postboot();
		}
	}
	
	public void killNode(){
		// A KILL command ends the simulation through TestDataControl rather than acting on this
		// manager's own node.
		TestDataControl.endSimulation();
	}

	/**
	 * @return the maxPortEvents
	 */
	public int getMaxPortEvents() {
		return maxPortEvents;
	}

	/**
	 * @param maxPortEvents the maxPortEvents to set
	 */
	public void setMaxPortEvents(int maxPortEvents) {
		this.maxPortEvents = maxPortEvents;
	}

	/**
	 * @return the minPortEvents
	 */
	public int getMinPortEvents() {
		return minPortEvents;
	}

	/**
	 * @param minPortEvents the minPortEvents to set
	 */
	public void setMinPortEvents(int minPortEvents) {
		this.minPortEvents = minPortEvents;
	}
	
}
