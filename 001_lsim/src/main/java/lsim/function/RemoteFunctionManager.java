package lsim.function;

import java.net.InetSocketAddress;
import java.util.HashMap;

import lsim.LSim;
import lsim.application.handler.Handler;
import lsim.utils.SyncBuffer;
import lsim.utils.Timer;

/**
 * This class implements the function manager. It runs as a thread that
 * executes the registered functions when this node is called, and it allows
 * calling functions located in other nodes.
 */
public class RemoteFunctionManager extends Thread {

	/**
	 * Maximum number of failures of this node to return a result or ask for
	 * information.
	 */
	public static final int MAX_TRY = 10;

	/**
	 * This variable store the function that can be perform in this node. The
	 * function creator must register the function in this map, that contain the
	 * {@link Handler} object with the code that will be
	 * executed. The string is the identification (id) of the function that must
	 * be match with the id of the function called from the client.
	 */
	private HashMap<String, Handler> functions;

	/**
	 * Reference to the runnable instance that call this function manager.
	 */
	private LSim lsim;

	/**
	 * Buffer that stores all the call to functions perform in this node
	 */
	private static SyncBuffer buffer;

	/**
	 * Buffer that stores the replies to the calls this node made
	 */
	private static SyncBuffer results = new SyncBuffer();
	
	/**
	 * This variable control the execution of this function manager thread.
	 */
	private boolean running;

	/**
	 * Constructor of this function manager.
	 * 
	 * @param lsim
	 *            Reference to the runnable instance
	 */
	public RemoteFunctionManager(LSim lsim) {
		this.functions = new HashMap<String, Handler>();
		running = false;
		this.lsim = lsim;
		// The buffer is static, so each new manager replaces it, and callFunction and every
		// instance then share the buffer from the last constructor.
		buffer = new SyncBuffer();
	}

	/**
	 * Register a new function in this manager, that will be executed when this
	 * node was called. The caller that registers the application must associate
	 * this function with an id, that must be the same that id associated to the
	 * function that will be performed in the node that requires the service.
	 *
	 * @param id
	 *            Identification associated with the function.
	 * @param function
	 *            Instance of the class that implements {@link Handler} with
	 *            the code to be executed when the node receiving the request
	 *            perform that service.
	 */
	public void registerFuntion(String id, Handler function) {
		// An id that is already registered has its handler replaced.
		functions.put(id, function);
	}

	/**
	 * Unregister a function that has been previously registered. This
	 * unregister the function from this manager in such way that can not be
	 * called again until it is re-register.
	 *
	 * @param id
	 *            Identification of the function that will be removed. It must
	 *            be same of the id used in the register call.
	 */
	public void unregisterFunction(String id) {
		if (functions.containsKey(id))
			functions.remove(id);
	}

	/**
	 * Execute a function in this manager.
	 * 
	 * @param id
	 *            Function id.
	 * @param mes
	 *            Message request for this function.
	 */
	private void executeFunction(String id, FunctionMessage mes) {
		Object res;
		if (functions.containsKey(id)) {
			// A reply is sent either way; an unknown id or a failing handler replies with a null
			// result plus a note.
			try {
				res = functions.get(id).execute(mes.getParameter());
			} catch (Exception e) {
				mes.setNotes("Function failed: " + e);
				res = null;
			}
		} else {
			mes.setNotes("No function available in this node");
			res = null;;
		}
		
		mes.setResult(res);
		// The reply carries this node's lsim id alongside the result.
		mes.setMyLsimId(lsim.getIdent());
		mes.reply();
	}

	@Override
	public void run() {
		Object res;
		while (running) {
			while (!buffer.isEmpty()) {
				res = buffer.getObject();
				try {
					// An entry that is not a function call is dropped.
					executeFunction( ((FunctionMessage)res).getFunction(), (FunctionMessage)res );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Waits only while still running; the loop condition is checked again once the wait
			// returns.
			if (running)
				buffer.StartWait();
		}

		// drop the pending "finishit" entries, keep the rest
		if (!buffer.isEmpty()) {
			// Each entry counted here is taken once; those whose toString is "finishit" are
			// dropped and the others re-added.
			int n = 0;
			synchronized (this) {
				n = buffer.getList().size();
			}
			Object aux;
			for (int i=0;i<n;i++) {

				aux = buffer.getObject();
				if (!aux.toString().equals("finishit")) {
					buffer.addObject(aux);
				}
			}
		}
	}

	/**
	 * Hands a function message received by this node to the manager: a call goes to run(), a
	 * reply to the caller waiting in callFunction.
	 * 
	 * @param mes
	 *            Function message received
	 */
	public static void addMessage(FunctionMessage mes) {
		if (mes.isReply())
			results.addObject(mes);
		else
			buffer.addObject(mes);
	}

	/**
	 * Start the execution of the manager
	 */
	public void activateManager(){
		// The flag is set before start() so run() does not exit at once.
		running = true;
		start();
	}
	
	/**
	 * Stop the execution of this manager.
	 */
	public void stopManager() {
		// Only clears the flag; run() ends after its current wait returns.
		running = false;
	}
	
	/**
	 * Call a function to start executing a distribute service.
	 * @param function Function id
	 * @param lsimID Destination lsim id
	 * @param myId Sender lsim id
	 * @param parameter Parameters required to be send
	 * @param address Destination address
	 * @param senderAddress Sender address
	 * @param lsim Calling node
	 * @param time Maximun time, in minutes, that the caller will wait to the function answer
	 * @return Result of the function
	 */
	public static Object callFunction(String function, String lsimID, 
			String myId, Object parameter, InetSocketAddress address, InetSocketAddress senderAddress, 
			LSim lsim, int time) {

		FunctionMessage.send(function, lsimID, myId, parameter, address, senderAddress);

		Timer timer = new Timer();
		// The time is in minutes, e.g. 5 × 60000 = 300000 ms.
		timer.setTime(time);
		// one minute, in milliseconds
		timer.setUnits(Timer.minuts);
		timer.start();
		int intents = 0;
		
		// The result is read from the buffer of replies, apart from the calls run() takes.
		FunctionMessage result = waitResult(results, timer, intents);
		
		if (result == null)
			return null;
		else
			return result.getResult();
	}
	
	/**
	 * Returns null when the timer runs out or after more than MAX_TRY exceptions; intents 0 to 10
	 * give up to 11 reads, all sharing one timer.
	 */
	private static FunctionMessage waitResult(SyncBuffer replies, Timer timer, int intents) {
		
		if (MAX_TRY < intents)
			 return null;
		
		replies.StartWait(timer);
		try {
			// status 1: the timer has run out
			if (timer.getStatus() == Timer.TIME_OUT)
				return null;
			
			return (FunctionMessage) replies.getObject();
			
		} catch (Exception e) {
			return waitResult(replies, timer, intents + 1);
		}
	}
}
