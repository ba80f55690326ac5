package dispatcher.storage;

import lsim.utils.PropertiesReader;
import dispatcher.application.ApplicationHandler;
import dispatcher.application.DispatcherAPI;
import dispatcher.application.ExceptionManager;
import dispatcher.application.net.ConnectionHandler;
import dispatcher.message.SpecificationRunMessage;
import dispatcher.specs.MessageManagerConf;

import edu.garvenex.connectorLayer.sender.Sender;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;
import edu.garvenex.dpcs.lsim.utils.ParametersHelper;
import edu.garvenex.dpcs.lsim.utils.PropertiesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import runenvironment.RunEnvironment;
import runenvironment.error.ErrorCode;

/**
 * The application handler is able to communicate with the RunEnvironment execution system and
 * to communicate information to the dispatcher
 * 
 *
 */
public class RunEnvironmentHandler extends Thread implements  ApplicationHandler {
	
	private static Logger logger = LoggerFactory.getLogger(RunEnvironmentHandler.class);
	private InetSocketAddress appAddress;
	private RunEnvironment run = new RunEnvironment();
	private Sender send;
	private ConnectionHandler hand = new ConnectionHandler();
	/**
	 * Port reservations keyed by the port's decimal string. setPortsUsed must run before
	 * createEnvironment, or cleanPorts fails on the null map.
	 */
	private HashMap<String,Integer> used;
	private int port;
	private String ID;
	private DispatcherAPI dispatcher;
	/**
	 * Constructor of the class
	 */
	public RunEnvironmentHandler(){
		send = new Sender(hand);
		this.port=0;
	}
	/**
	 * Create the execution environment in the RunEnvironment System
	 * @param spec, specification of the run
	 * @return the code of the result
	 */
	public int createEnvironment(SpecificationRunMessage spec){
		// The config must hold "folder", "port" and "appPorts", the last as "min-max".
		Properties prop = PropertiesReader.getProperties("configDispRun.properties");
		// The script is started from its own folder, so its path must not be relative
		run.setAppPath(new File(prop.getProperty("folder")).getAbsolutePath());
		ID=spec.getID();

		logger.info(spec+ " " + spec.getSpec());
		// A nonzero exit code does not stop the rest: a port is still reserved and the spec file
		// still written.
		int exit = run.createEnvironment(spec.getSpec());
		logger.info(ErrorCode.ErrorName(exit));

		// For example, "9100-9200" gives min 9100 and max 9200. A value without '-' throws
		// ArrayIndexOutOfBoundsException.
		String[] ports = prop.getProperty("appPorts").split("-");	
		// This is 0 when every port in the range is taken, and the address then uses port 0.
		port = getValidPort(Integer.valueOf(ports[0]),Integer.valueOf(ports[1]));
		appAddress = new InetSocketAddress("localhost", port);
		
		String os = System.getProperty("os.name");
		if	(os.contains("Windows") ){
			buildXML(appAddress.getPort(),Integer.valueOf(prop.getProperty("port")),spec.getCodeRef(),spec.getID(),prop.getProperty("folder")+"\\" + spec.getID(),spec.getExceptionManagerConf(),spec.getLoggerManagerConf(),spec.getSpec().getClassName(),spec.getSpec().getEvaluatorProperties(),spec.getSpec().getParameters());
		}
		else {
			// On any other OS no spec file is written.
			if(os.contains("Linux")||os.contains("Mac") ){
				buildXML(appAddress.getPort(),Integer.valueOf(prop.getProperty("port")),spec.getCodeRef(),spec.getID(),prop.getProperty("folder")+"/" + spec.getID(),spec.getExceptionManagerConf(),spec.getLoggerManagerConf(),spec.getSpec().getClassName(),spec.getSpec().getEvaluatorProperties(),spec.getSpec().getParameters());
			}
		}
		return exit;
	}
	/**
	 * This function is called whenever a message is received by the dispatcher and has to be redirected.
	 */
	@Override
	public void messageRecived(Object message) {
		// Needs createEnvironment first; until then appAddress is null.
		logger.info("Send the message to: "+ID+" "+appAddress.getHostName()+" "+appAddress.getPort());
		send.sendMessage(message,Sender.Mode.CLOSE_AFTER, appAddress);
		logger.info("Message sent");
	}
	/**
	 * This function is called when information is received by the dispatcher. In this case the inforamtion
	 * should be redirected to the application and then left open in order to hear from the application.
	 */
	@Override
	public void messageRecived(String clientSession,Object mes) {
		// the client's session gets the application's answer
		new Thread(() -> {
			// This runs on its own thread, so the caller does not block while the application
			// answers. MAINTAIN keeps the connection open for the reply, and setDispatcher must
			// have run before.
			ConnectionHandler answer = new ConnectionHandler();
			Sender session = new Sender(answer);
			answer.setSender(session);
			session.sendMessage(mes,Sender.Mode.MAINTAIN,appAddress);
			dispatcher.answerMessage(clientSession, answer.getAnswer());
		}).start();
	}
	/**
	 * Checks whether the running environment is running or not
	 */
	@Override
	public boolean alive() {
		return run.alive();
	}
	/**
	 * Needs to have a dispatcher in order to communicate to the dispatcher.
	 */
	@Override
	public void setDispatcher(DispatcherAPI dispatcher) {
		this.dispatcher = dispatcher;
	}
	/**
	 * Starts the environment
	 * @param message, is the message received when the application was created
	 */
	@Override
	public void start(Object message) throws Exception {
		logger.info("Application is about to start");
		int code=run.start();
		logger.info("Start was "+ErrorCode.ErrorName(code));
		if (code!=0) throw new Exception(ErrorCode.ErrorName(code));
		// Starts the polling thread. A Thread starts only once, so a second call throws
		// IllegalThreadStateException.
		this.start();
	}
	/**
	 * Waits while the environment is alive, checking ten times a second
	 */
	@Override
	public void run(){
		while(run.alive()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the wait even if the environment still runs.
				return;
			}
		}
	}
	/**
	 * Return an available port for the application
	 * @param min, minimal initial port
	 * @param max, maximal port
	 * @return the port, or 0 if none is free
	 */
	public int getValidPort(int min, int max){
		// Cleanup comes first, so ports freed by stopped applications can be picked again.
		cleanPorts(min,max);
		int port;
		for(port=min;port<=max;port++){
			if(!usedPort(port)){
				// The reservation keeps two handlers from taking the same port before either one
				// has bound it.
				if (!used.containsKey(String.valueOf(port))){
					used.put(String.valueOf(port),port);
					logger.info(ID+ " is gona bind on port " + port);
					return port;
				}
			}
		}
		return 0;
	}
	/**
	 * Checks if a port is used or not
	 * @param port
	 * @return true if the port cannot be bound
	 */
	public boolean usedPort(int port){
	    ServerSocket ss = null;
	    DatagramSocket ds = null;
	    try {
	        // The port counts as free only if both TCP and UDP can bind it. Both sockets are
	        // closed in finally so the test does not hold the port.
	        ss = new ServerSocket(port);
	        ss.setReuseAddress(true);
	        ds = new DatagramSocket(port);
	        ds.setReuseAddress(true);
	        return false;
	    } catch (IOException e) {
	    } finally {
	        if (ds != null) {
	            ds.close();
	        }

	        if (ss != null) {
	            try {
	                ss.close();
	            } catch (IOException e) {
	            	//either it wasnt opened or its already closed.
	            }
	        }
	    }
	    return true;
	}
	/**
	 * Clean the ports in case there are used
	 * @param min
	 * @param max
	 */
	public void cleanPorts(int min,int max){
		// For example, 76 reservations over 9100-9200 give 0.76, and the cleanup runs. With max
		// equal to min the rate is not finite, and the cleanup always runs.
		float rate = (float) used.size()/(max-min);
		if (0.75>=rate)
			return;
		//cleaning ports in order to set free
		Iterator<Integer> ports = used.values().iterator();
		while (ports.hasNext()){
			int next = ports.next();
			// Removing through the values iterator drops the whole map entry.
			if (!usedPort(next))
				ports.remove();
		}
	}

	@Override
	public void setExceptionManager(ExceptionManager exceptionManager) {

	}
	@SuppressWarnings("unused")
	public void buildXML(int port,int portMan,String classname,String id,String folder,MessageManagerConf excMmc,MessageManagerConf loggerMmc,String classNameComponent,Map<String,String> evaluatorProperties, ArrayList<String> parameters){

		// Writes eraseIt.xml into the execution folder, with its elements in the order they are
		// added below.
		Element root = new Element("Specification");
		Element portF = new Element("port").addContent(String.valueOf(port));
		Element portP = new Element("portDisp").addContent(String.valueOf(portMan));
		Element classN = new Element("classname").addContent(classname);
		Element ident = new Element("id").addContent(id);
		Element exceptionManager = new Element("exceptionManager");
		Element managerClass = new Element("class").setText(excMmc.getManagerClass());
		exceptionManager.addContent(managerClass);
		Element properties = new Element("properties");
		for(Map.Entry<String, String> entry : excMmc.getProperties().entrySet()) {
			Element property = new Element("property").setAttribute("name",entry.getKey()).setText(entry.getValue());
			properties.addContent(property);
		}
		exceptionManager.addContent(properties);
		Element loggerManager = new Element("loggerManager");
		Element loggerManagerClass = new Element("class").setText(loggerMmc.getManagerClass());
		loggerManager.addContent(loggerManagerClass);
		Element loggerProperties = new Element("properties");
		for(Map.Entry<String, String> entry : loggerMmc.getProperties().entrySet()) {
			Element property = new Element("property").setAttribute("name",entry.getKey()).setText(entry.getValue());
			loggerProperties.addContent(property);
		}
		loggerManager.addContent(loggerProperties);

		Element classNC = new Element("classNameComponent").addContent(classNameComponent);
		
		
		// A null map or list leaves the element present but with no children.
		Element evaluatorProp=new Element("evaluatorProperties").addContent("");
		if (evaluatorProperties!=null)
			evaluatorProp.addContent(PropertiesHelper.parse(evaluatorProperties));
		
		Element params=new Element("parameters").addContent("");
		if (parameters!=null)
		params.addContent(ParametersHelper.parse(parameters));


		root.addContent(portF);
		root.addContent(portP);
		root.addContent(classN);
		root.addContent(ident);
		root.addContent(exceptionManager);
		root.addContent(loggerManager);
		root.addContent(classNC);
		root.addContent(evaluatorProp);
		root.addContent(params);
		String os = System.getProperty("os.name");
		String path ="";
		if	(os.contains("Windows") ){
			path = folder + "\\eraseIt.xml";
		}
		else {
			if(os.contains("Linux")||os.contains("Mac") ){
			path = folder + "/eraseIt.xml";
			}
		}

		Document doc = new Document(root);
		FileOutputStream file;
		try {
			File f = new File(path);
			XMLOutputter out = new XMLOutputter();
			logger.info("Erase it path: " +path);
			file = new FileOutputStream(f);
			out.output(doc,file);
			file.flush();
			file.close();
			logger.info(doc.toString());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Delete the application
	 */
	public void erseApplication(){
		int code=run.deleteFile();
		System.out.println("Deletion result = " +ErrorCode.ErrorName(code));
		logger.info("Deletion result = " +ErrorCode.ErrorName(code));
	}
	/**
	 * Stop the environment running
	 */
	@Override
	public void stopApp() {
		// The reservation is dropped first, so the port is released even when the message below
		// fails.
		used.remove(String.valueOf(port));
		try{
			// Asks the application to finish before the environment is stopped.
			send.sendMessage("dispFinish", Sender.Mode.CLOSE_AFTER, appAddress);
		}
		catch (Exception e){
			logger.error("The application is already closed");
		}
		logger.info("Finishing the application");
		run.stop();
	}
	
	public static void eraseAll(){
		
	}
	/**
	 * One map is handed to every handler of a storage, so all of them see the same reservations.
	 */
	public void setPortsUsed(HashMap<String, Integer> used) {
		this.used = used;
	}
	@Override
	public void setLoggerManager(LoggerManager loggerManager) {
		
	}

}
