/*
 * MINA handler that turns incoming Command objects into calls on a LocalEventManager: interval
 * commands start scheduled events, parameter commands reconfigure nodes, and kill ends the
 * simulation.
 */
package codes.decentralized.test.event;

import codes.decentralized.test.data.Command;
import codes.decentralized.test.data.IntervalInfo;
import codes.decentralized.test.data.Params;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class CommandHandler extends IoHandlerAdapter{

	protected LocalEventManager manager;
	/**
	 * creates a new CommandHandler
	 */
	public CommandHandler(LocalEventManager manager){
		this.manager=manager;
	}
	
	@Override
    public void exceptionCaught( IoSession session, Throwable cause ) throws Exception
    {
        cause.printStackTrace();
    }
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception{
		// A message that is not a Command throws ClassCastException here. An INTERVAL or PARAMS
		// command must also be an IntervalInfo or Params.
		Command c=(Command)message;
		
		// Type values other than the three constants match no case and are ignored.
		switch(c.getType()){
			case Command.INTERVAL: 
				IntervalInfo info=(IntervalInfo)message;
				manager.onInterval(info);
				break;
			
			case Command.PARAMS:
				Params params=(Params)message;
				manager.onParameters(params);
				break;
				
			case Command.KILL:
				manager.killNode();
				break;
		
		}
		
	}
	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception{
		// Runs after the 10-second both-idle time set by LocalEventManager, and only logs the idle
		// count.
		System.out.println("IDLE "+session.getIdleCount(status));
	}
	
}
