/*
 * Accepts Sender envelopes over TCP with MINA and routes each one to the ApplicationHandler
 * according to its mode. bindConnection must run first, since it builds the acceptor that
 * answerSession and closeSession search by the numeric id the handler got as a string. Only
 * MAINTAIN sessions are marked, so only their closing is reported through sessionClosed.
 */
package edu.garvenex.connectorLayer.listener;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.sender.Sender;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Server side of the connector layer: accepts the objects that a Sender sends. A CLOSE_AFTER
 * object reaches messageReceived(object) and its session is closed; a MAINTAIN object reaches
 * messageReceived(session, object) and its session stays open until it is answered and closed,
 * or is idle for the session timeout (seconds).
 */
public class Listener {

	private static final String MAINTAINED = "maintained";

	private final ApplicationHandler handler;
	/**
	 * Zero unless set, and binding port 0 lets the system pick a free port.
	 */
	private int port;
	/**
	 * In seconds; zero or less turns idle closing off, so a kept session stays open until it is
	 * closed.
	 */
	private int sessionTimeout;
	private NioSocketAcceptor acceptor;

	public Listener(ApplicationHandler handler) {
		this.handler = handler;
	}

	public Listener(ApplicationHandler handler, int port) {
		this(handler);
		this.port = port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/** Binds the port and returns; the acceptor's threads go on serving. */
	public void bindConnection() {
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		// Uses the same codec as Sender, so envelopes of any serializable class decode on both
		// ends.
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(Sender.codec()));
		acceptor.getFilterChain().addLast("executor", new ExecutorFilter());
		if (sessionTimeout > 0) {
			acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, sessionTimeout);
		}
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				Sender.Envelope envelope = (Sender.Envelope) message;
				try {
					if (envelope.mode == Sender.Mode.MAINTAIN) {
						// The mark is read in sessionClosed; CLOSE_AFTER sessions never get it, so
						// their close is not reported.
						session.setAttribute(MAINTAINED);
						handler.messageReceived(String.valueOf(session.getId()), envelope.payload);
					} else {
						handler.messageReceived(envelope.payload);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (envelope.mode == Sender.Mode.CLOSE_AFTER) {
					// Sender waits on this close before returning, which keeps the sends of one
					// thread in order.
					session.closeNow();
				}
			}

			@Override
			public void sessionIdle(IoSession session, IdleStatus status) {
				session.closeNow();
			}

			@Override
			public void sessionClosed(IoSession session) {
				if (session.containsAttribute(MAINTAINED)) {
					handler.sessionClosed(String.valueOf(session.getId()));
				}
			}

			@Override
			public void exceptionCaught(IoSession session, Throwable cause) {
				// A Throwable that is not an Exception, such as an Error, is wrapped to fit the
				// handler's signature.
				handler.error(session.getId(), cause instanceof Exception ? (Exception) cause : new Exception(cause));
				session.closeNow();
			}
		});
		try {
			acceptor.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			throw new RuntimeException("Cannot listen on port " + port, e);
		}
	}

	public void unbindConnection() {
		if (acceptor != null) {
			acceptor.unbind();
			acceptor.dispose();
		}
	}

	public void answerSession(long id, Object answer) {
		// An unknown or already closed id gives null, and the answer is dropped silently.
		IoSession session = acceptor.getManagedSessions().get(id);
		if (session != null) {
			session.write(answer);
		}
	}

	public void closeSession(long id) {
		IoSession session = acceptor.getManagedSessions().get(id);
		if (session != null) {
			// Closes only after queued writes, such as an answer, have been flushed.
			session.closeOnFlush();
		}
	}
}
