/*
 * Acts as a MINA session handler that passes each received Results to the CentralServer and
 * records its sender as a known node. Exceptions and idle notifications are only printed.
 */
package codes.decentralized.test.central;

import codes.decentralized.test.data.Results;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Data Handler for central server
 *
 */
public class ResultsHandler extends IoHandlerAdapter {

	protected CentralServer central;
 
	/**
	 * @param central parent central server
	 */
	public ResultsHandler(CentralServer central){
		
		this.central = central; 
	}

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            cause.printStackTrace();
    }

    @Override
    public void messageReceived(IoSession session, Object message ) throws Exception {
        Results r = (Results) message;
        // The result is handed over before the node is registered. The node is recorded with the
        // session's remote address together with the port carried inside the Results.
        central.onResult(r);
        central.addNode(session.getRemoteAddress(),r.getPort());
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status ) throws Exception {
            System.out.println( "IDLE " + session.getIdleCount( status ));
    }

}
