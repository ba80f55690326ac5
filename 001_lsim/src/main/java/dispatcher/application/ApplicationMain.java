package dispatcher.application;

import dispatcher.application.net.AppListener;
import dispatcher.application.net.InstanceConfigurationData;
import dispatcher.application.net.XmlInstaceConfiguration;
import dispatcher.specs.MessageManagerConf;
import dispatcher.storage.StorageRunEnvironment;
import dispatcher.utils.ApplicationHandlerMessages;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class run at applications on external JVMs or CPUs
 *
 */
public class ApplicationMain {

	// Logger
	private static Logger logger = LoggerFactory.getLogger(ApplicationMain.class);

	/**
	 * Configures and runs the application until it is no longer alive
	 * 
	 * @param args optional first argument: file where the standard output is redirected
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception{
		
		try {

	        // Redirects only when a first argument is given; stderr then always goes to
	        // errorLog.txt in the working directory, and both files are overwritten.
	        if (args.length > 0 && args[0] != null) {		
                //logger configuration double destination
                PrintStream fichero = new PrintStream(new File(args[0]));
                PrintStream error = new PrintStream(new File("errorLog.txt"));
    	        System.setOut(fichero);
    	        System.setErr(error);
	        }

			logger.info("Executant ApplicationMain");
		
			//Configure Listener
			AppListener listener = new AppListener ();
			// Port, class name, id and manager settings all come from this XML configuration.
			InstanceConfigurationData data = new XmlInstaceConfiguration();
			listener.setPort(data.getInstancePort());
			
			//Configure application
			ApplicationHandler app = (new StorageRunEnvironment()).newApplicationSon(data.getClassName());
			// Wraps the application within an ApplicationHandlerMessages in order to intercept messages.
			ApplicationHandlerMessages appm = new ApplicationHandlerMessages(app);
			
			//configure communication between application and dispatcher
			DispatcherRunAPI api = new DispatcherRunAPI();
			// The application gets the plain API, while the listener below gets the wrapper, so
			// incoming messages pass through ApplicationHandlerMessages.
			app.setDispatcher(api);
			api.setListener(listener);
			// The dispatcher is assumed on the same host; only its port is configurable.
			api.setDispatcherAddress(new InetSocketAddress("localhost", data.getDispatcherPort()));
			api.setApplicationID(data.getId());
			
			ExceptionManager exManager = (ExceptionManager)configureMessageManager(data, MessageManagerConf.MessageManagerType.ExceptionManager);
			LoggerManager logManager = (LoggerManager)configureMessageManager(data, MessageManagerConf.MessageManagerType.LoggerManager);
			
			app.setExceptionManager(exManager);
			app.setLoggerManager(logManager);
		
			//start listener
			listener.setAppHandler(appm);
			// The listener is set up before the application starts.
			listener.run();
		
			//execute application
			app.start(null);
			// checks ten times a second, leaving the processor to the other applications
			while(app.alive())
				Thread.sleep(100);
		
			//finish application
			listener.unbindConnection();
			// exit(0) ends the JVM even if threads are still running; the error path also exits
			// with 0.
			Runtime.getRuntime().exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			Runtime.getRuntime().exit(0);
		}
	}
	
    /**
     * Creates the message manager by reflection and sets its properties through its setters
     */
	private static Object configureMessageManager(InstanceConfigurationData data, MessageManagerConf.MessageManagerType type) 
        throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
        Map<String, String> properties;
        String managerClassName;
        Class<?> messageManagerClass;
        Object messageManager;

        switch (type) {
        case ExceptionManager:
            properties = data.getExceptionManagerProperties();
            managerClassName = data.getExceptionManagerClass();
            break;
        case LoggerManager:
            properties = data.getLoggerManagerProperties();
            managerClassName = data.getLoggerManagerClass();
            break;
        // Any other type falls back to the exception manager settings.
        default: 
            properties = data.getExceptionManagerProperties();
            managerClassName = data.getExceptionManagerClass();
        }

        messageManagerClass = Class.forName(managerClassName);
        // The class needs a public no-argument constructor.
        messageManager = messageManagerClass.newInstance();
        
        logger.info("Message manager class: " + managerClassName);

        for (Method m: messageManagerClass.getMethods()) {
        	// Every "set" is removed and the rest lowercased, so "setOffset" gives "off"; property
        	// keys must be lowercase and values are passed as a single String.
        	String key = m.getName().replace("set", "").toLowerCase();
        	if (properties.containsKey(key)) {
        		m.invoke(messageManager, properties.get(key));
        	}
        }
        return messageManager;
    }
}
