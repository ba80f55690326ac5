package lsim;

import dispatcher.application.ApplicationHandler;
import dispatcher.application.DispatcherAPI;
import dispatcher.application.ExceptionManager;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.io.File;
import java.io.IOException;

import lsim.application.ApplicationManager;
import lsim.coordinator.LSimCoordinator;
import lsim.messages.FBMessage;
import lsim.utils.SyncBuffer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Application development manager. *
 */
public class LSimDispatcherHandler extends Thread implements
		ApplicationHandler {

	/** Application dispatcher. **/
	private DispatcherAPI disp;

	/** Component flow. **/
	private LSim lsim;

	/** Message buffer of the component flow. **/
	private SyncBuffer buffer;

	/** Auxiliary buffer. **/
	private SyncBuffer aux = new SyncBuffer();

	/**
	 * Injected by the dispatcher through setExceptionManager.
	 */
	private ExceptionManager exceptionManager;

	private LoggerManager loggerManager;

	/**
	 * Declare dispatcher service.
	 * 
	 * @param disp
	 *            Dispatcher manager.
	 */
	@Override
	public void setDispatcher(DispatcherAPI disp) {
		this.disp = disp;
	}

	/**
	 * Get application manager.
	 * 
	 * @return DispatcherAPI.
	 */
	public DispatcherAPI getDispatcher() {
		return disp;
	}

	/**
	 * Recover message from dispatcher.
	 * 
	 * @param mes
	 *            Message Object.
	 */
	@Override
	public void messageRecived(Object mes) {
		// Before setLsim runs, buffer is null and messages are parked in aux for replay.
		if (this.buffer == null) {
			this.aux.addObject(mes);
			return;
		}
		System.out.println("[" + this.lsim.getClass().getName() + "]"
				+ mes.toString());
		// The coordinator answers status requests directly. A message that is not an FBMessage
		// falls through to normal delivery once the cast fails.
		if (this.lsim.getClass().getName()
				.equals("lsim.coordinator.LSimCoordinator")) {
			try {
				FBMessage fb = (FBMessage) mes;
				((LSimCoordinator) this.lsim).answerStatusRequest(fb);
				return;
			} catch (Exception e) {
			}
		}
		this.lsim.message(mes);
	}

	/**
	 * Recover message from dispatcher.
	 * 
	 * @param session
	 *            String
	 * @param mes
	 *            Message Object.
	 */
	@Override
	public void messageRecived(String session, Object mes) {
		// The session is dropped, so replies cannot be tied to this message.
		if (this.buffer == null) {
			this.aux.addObject(mes);
			return;
		}
		System.out.println("[" + this.lsim.getClass().getName() + "]"
				+ mes.toString());
		// Same coordinator shortcut as the single-argument overload; the session is not used.
		if (this.lsim.getClass().getName()
				.equals("lsim.coordinator.LSimCoordinator")) {
			try {
				FBMessage fb = (FBMessage) mes;
				((LSimCoordinator) this.lsim).answerStatusRequest(fb);
				return;
			} catch (Exception e) {
			}
		}
		this.lsim.message(mes);
	}

	/**
	 * Verify if the component is up and running.
	 * 
	 * @return boolean.
	 */
	@Override
	public boolean alive() {
		// With no LSim attached yet, the component counts as alive.
		if (this.lsim == null) {
			return true;
		}
		return this.lsim.isRunning();

	}

	/**
	 * Start the handler thread; the parameter is ignored.
	 */
	@Override
	public void start(Object obj) throws Exception {
		// Thread.start may only be called once; a second call throws IllegalThreadStateException.
		this.start();

	}

	/**
	 * Stop the application execution.
	 */
	@Override
	public void stopApp() {
		// Ends the JVM immediately, with no finish notification.
		Runtime.getRuntime().exit(0);
	}

	/**
	 * Read configuration file and launch application code. Need Xml file on
	 * level code.
	 */
	@Override
	public void run() {
		try {
			// Wait configuration file
			Thread.sleep(1000);

			// Read configuration file: Xml level code
			SAXBuilder builder = new SAXBuilder();
			// External entities are disabled before parsing the configuration file.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The relative file name resolves against the working directory.
			Document doc = builder.build(new File("eraseIt.xml"));
			Element root = doc.getRootElement();
			// String.valueOf turns a missing element into the text "null", which then fails in
			// Class.forName.
			String applicationCode = String.valueOf(root
					.getChildText("classNameComponent"));
			System.out.println("Execute code " + applicationCode);

			// Execute application code
			ApplicationManager app = (ApplicationManager) Class.forName(
					applicationCode).newInstance();
			// The loaded class must implement ApplicationManager, or the cast throws
			// ClassCastException, which is not caught here.
			app.start(this);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get component flow reference.
	 * 
	 * @return LSim.
	 */
	public LSim getLsim() {
		return lsim;
	}

	/**
	 * Declare reference of component flow.
	 * 
	 * @param lsim
	 *            Reference LSim.
	 */
	public void setLsim(LSim lsim) {
		this.lsim = lsim;
		this.buffer = lsim.getMessages();
		// Replays the parked messages in arrival order; aux is never cleared, so a second setLsim
		// delivers them again.
		for (int i = 0; i < this.aux.getList().size(); i++) {
			lsim.message(this.aux.getList().get(i));
		}
	}

	/**
	 * Launch dispatcher.
	 */
	public void startDispatcher() {
		this.disp.startApplication();
	}

	@Override
	public void setExceptionManager(ExceptionManager exceptionManager) {
		this.exceptionManager = exceptionManager;
	}

	public ExceptionManager getExceptionManager() {
		return this.exceptionManager;
	}

	@Override
	public void setLoggerManager(LoggerManager loggerManager) {
		this.loggerManager = loggerManager;
	}

	public LoggerManager getLoggerManager() {
		return this.loggerManager;
	}
}
