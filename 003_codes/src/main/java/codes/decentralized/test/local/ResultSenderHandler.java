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
		
		public boolean isFinished()
			{
				return this.finished;
			}
		
		public void setPacket(Results results)
			{
				this.packet = results;
			}

		
		public void sessionOpened(IoSession session) 
			{
				session.write(packet);
				System.out.println("Client session Open!");
				session.close(true);
				// Set after close is requested, so isFinished() can turn true before the write has
				// actually flushed.
				finished = true;
			}
		
		public void messageReceived(IoSession session, Object message) 
			{
				LOGGER.warn("Server error, disconnecting...");
			}
		
		public void exceptionCaught(IoSession session, Throwable cause) 
			{
				session.close(true);
			}

	}
