package codes.decentralized.test.local;

import codes.decentralized.test.data.Results;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends one Results packet as soon as the session opens and then closes it; any reply from the
 * other side is only logged as an error.
 */
public class ResultSenderHandler extends IoHandlerAdapter
	{
	
		private static final Logger LOGGER = LoggerFactory.getLogger(ResultSenderHandler.class);
		
		private boolean finished;
		private Results packet;
		
		public ResultSenderHandler(Results results)
			{
				this.packet = results;
			}
		
		/**
		 * is finished
		 * @return
		 */
		public boolean isFinished()
			{
				return this.finished;
			}
		
		/**
		 * Sets the packet to be sent
		 * @param results packet
		 */
		public void setPacket(Results results)
			{
				this.packet = results;
			}

		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void sessionOpened(IoSession session) 
			{
				// The packet is written once and the session is closed once it is flushed, so any reply
				// from the peer is never processed.
				session.write(packet);
				System.out.println("Client session Open!");
				session.closeOnFlush();
				// Set after close is requested, so isFinished() can turn true before the write has
				// actually flushed.
				finished = true;
			}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void messageReceived(IoSession session, Object message) 
			{
				// Any message from the server is treated as an error; the session is not closed here.
				LOGGER.warn("Server error, disconnecting...");
			}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void exceptionCaught(IoSession session, Throwable cause) 
			{
				session.close(true);
			}

	}
