package codes.decentralized.test.central;

import codes.decentralized.test.data.Command;
import codes.decentralized.test.local.ResultSenderHandler;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSenderHandler extends IoHandlerAdapter{

	protected CentralEventManager central;
	/**
	 * This logger is registered under ResultSenderHandler's class name.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ResultSenderHandler.class);
	private boolean finished;
	
	
	private Command packet;
	
	public EventSenderHandler(Command command) {
		this.packet = command;
	}

	public boolean isFinished() {
		return finished;
	}
	
	public void setPacket(Command command){
		this.packet = command;
	}
	
	@Override
	public void sessionOpened(IoSession session) {
		// One command per connection: it is written on open and the session is closed once queued
		// writes flush, since close(true) closes at once.
		session.write(packet);
		session.close(true);
		// Set once the write is requested, not when it is delivered.
		finished = true;
	}
	
	@Override
	public void messageReceived(IoSession session, Object message){
		// This channel only sends; any reply is treated as an error and only logged.
		LOGGER.warn("Server error, disconnecting...");
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause){
		session.close(true);
	}

}
