/*
 * Acts as a MINA session handler that passes every Command received to the CentralServer's
 * onControlEvent. Exceptions and idle notifications are only printed.
 */
package codes.decentralized.test.central;

import codes.decentralized.test.data.Command;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * 
 * MINA  control handler
 *
 */
public class ControlHandler extends IoHandlerAdapter {

	/** central server associated to the handler */
	protected CentralServer central;
	

	public ControlHandler(CentralServer central){
		this.central = central; 
	}

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            cause.printStackTrace();
    }

    @Override
    public void messageReceived(IoSession session, Object message ) throws Exception {
        // The cast throws ClassCastException for any message that is not a Command.
        Command command = (Command) message;
        central.onControlEvent(command);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status ) throws Exception {
            System.out.println( "IDLE " + session.getIdleCount( status ));
    }

}
