package lsim.function;

import java.io.Serializable;
import java.net.InetSocketAddress;

import lsim.net.SendInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A remote function call between LSim elements. The caller sends it with {@link #send} to the
 * element that runs the function; that element fills in the result and sends the same message
 * back to the caller with {@link #reply()}. The toString is not overridden, so a FunctionMessage
 * is never taken for the "finishit" entries RemoteFunctionManager drops.
 */
public class FunctionMessage implements Serializable {

	private static final long serialVersionUID = -1783649217620358714L;
	/**
	 * Static, so the logger is not serialized with the message.
	 */
	private static Logger logger = LoggerFactory.getLogger(FunctionMessage.class);

	private String function;
	private Object parameter;
	// the caller, where the reply goes
	private String myId;
	private InetSocketAddress senderAddress;
	// filled in by the element that runs the function
	private Object result;
	private String notes;
	private String myLsimId;
	/**
	 * False on the call and set true by reply(), so the receiver can tell a call from its reply.
	 */
	private boolean reply;

	/**
	 * Private: calls are built only by send. result, notes, myLsimId and reply start unset.
	 */
	private FunctionMessage(String function, String myId, Object parameter,
			InetSocketAddress senderAddress) {
		this.function = function;
		this.myId = myId;
		this.parameter = parameter;
		this.senderAddress = senderAddress;
	}

	/**
	 * Send a function call to another LSim element.
	 * 
	 * @param function
	 *            Function id
	 * @param lsimID
	 *            Destination lsim id
	 * @param myId
	 *            Sender lsim id, the reply goes to it
	 * @param parameter
	 *            Parameter of the function
	 * @param address
	 *            Address of the destination's dispatcher
	 * @param senderAddress
	 *            Address of the sender's dispatcher
	 */
	public static void send(String function, String lsimID, String myId,
			Object parameter, InetSocketAddress address,
			InetSocketAddress senderAddress) {
		FunctionMessage mes = new FunctionMessage(function, myId, parameter, senderAddress);
		SendInformation send = new SendInformation(lsimID, mes, false, address);
		// A failed send is only logged. The caller gets no exception and no reply.
		try {
			send.start();
		} catch (Exception e) {
			logger.error("Error sending function " + function + ": " + e.getMessage());
		}
	}

	/**
	 * Send this message, with its result, back to the element that called the function.
	 */
	public void reply() {
		// Set before the message is handed to SendInformation.
		reply = true;
		// Goes to the caller's id and dispatcher address taken from the call.
		SendInformation send = new SendInformation(myId, this, false, senderAddress);
		try {
			send.start();
		} catch (Exception e) {
			logger.error("Error replying function " + function + ": " + e.getMessage());
		}
	}

	public boolean isReply() {
		return reply;
	}
	public String getFunction() {
		return function;
	}

	public Object getParameter() {
		return parameter;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * Set the lsim id of the element that ran the function.
	 */
	public void setMyLsimId(String myLsimId) {
		this.myLsimId = myLsimId;
	}
}
