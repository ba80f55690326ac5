package codes.decentralized.test.central;

import codes.decentralized.test.data.Command;
import codes.decentralized.test.local.ResultSenderHandler;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the message for sending 
 * the control messages from the central manager
 *
 */
public class EventSenderHandler extends IoHandlerAdapter{

	/** central manager */
	protected CentralEventManager central;
	
	/**
	 * LOG messages
	 * This logger is registered under ResultSenderHandler's class name.
	 */
	private static final Logger LOGGER =
			LoggerFactory.getLogger(ResultSenderHandler.class);
	
	/**
	 * Check for finished event
	 */
	private boolean finished;
	/**
	 * Packet being sent
	 */
	private Command packet;

	
	/**
	 * Constructor
	 * @param command command to send 
	 */
	public EventSenderHandler(Command command){
		packet = command;
	}
	
	/**
	 * Is finished
	 * @return finished
	 */
	public boolean isFinished() {
		// True once the command has been handed to the session.
		return finished;
	}

	/**
	 * Resets the packet
	 * @param packet packet
	 */
	public void setPacket(Command packet) {
		// Affects only sessions opened after the call; a packet already written is not resent.
		this.packet = packet;
	}

	/**
	 * Called when the session is opened
	 * @param session connection session
	 */
	@Override
	public void sessionOpened(IoSession session) {
		// One command per connection: it is written on open and the session is closed once it is
		// flushed.
		session.write(packet);
		session.closeOnFlush();
		// Set once the write is requested, not when it is delivered.
		finished = true;
	}

	/** what to do when a message is received 
	 * @param session connection session
	 * @param message message to process
	*/
	@Override
	public void messageReceived(IoSession session, Object message) {
		// This channel only sends; any reply is treated as an error and only logged.
		LOGGER.warn("Server error, disconnecting...");
	}

	/**
	 * Exception when there is a problem with the server
	 * @param session connection session
	 * @param cause message that caused the problem
	 */
	@Override
	public void exceptionCaught(IoSession session,Throwable cause){
		// Closes at once without flushing pending writes, which ends the wait on the close future
		// in sendCommand.
		session.close(true);
	}



}
