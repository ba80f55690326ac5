package codes.decentralized.test.local;

import codes.decentralized.test.data.Results;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultSenderHandler extends IoHandlerAdapter {

    private final static Logger LOGGER = LoggerFactory.getLogger(
            ResultSenderHandler.class);

    
	private boolean finished;
	private Results packet;
	
	public ResultSenderHandler(Results p)
	{
	  packet = p;
	}
	
	/**
	 * is finished
	 * @return
	 */
	public boolean isFinished()
	{
		return finished;
	}
	
	/**
	 * Sets the packet to be sent
	 * @param p packet
	 */
	public void setPacket(Results p)
	{
		packet = p;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    public void sessionOpened( IoSession session ) {
		// The packet is written once and the session is closed right after, so any reply from the
		// peer is never processed.
		session.write(packet);
		System.out.println("Client session Open!");
		session.close(true);
		// Set as soon as close is requested, not once the write has completed.
		finished = true;
    }
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void messageReceived(IoSession session, Object message) {
		// Any message from the server is treated as an error; the session is not closed here.
		LOGGER.warn("Server error, disconnecting...");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.close(true);
	}
}
