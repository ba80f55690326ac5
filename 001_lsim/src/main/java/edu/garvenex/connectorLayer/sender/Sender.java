package edu.garvenex.connectorLayer.sender;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Client side of the connector layer: sends Java-serialized objects over TCP (MINA).
 * CLOSE_AFTER sends one object and returns once the listener has handed it on; MAINTAIN keeps
 * the session open and hands the answer to the handler's messageReceived(session, answer).
 */
public class Sender {

	/** How a session is used: one object and close, or kept open for an answer. */
	public enum Mode { CLOSE_AFTER, MAINTAIN }

	/** What travels on the wire: the mode, so the listener knows which callback to use, and the object. */
	public static class Envelope implements Serializable {
		private static final long serialVersionUID = 1L;
		public final Mode mode;
		public final Object payload;

		public Envelope(Mode mode, Object payload) {
			this.mode = mode;
			this.payload = payload;
		}
	}

	/** Milliseconds a one-way send waits for the listener to take the object. */
	private static final long DELIVERY_TIMEOUT = 30000;

	private final ApplicationHandler handler;
	/**
	 * Sessions opened by this sender, by id, so that closeSession can find them; each is removed
	 * when it closes.
	 */
	private final Map<Long, IoSession> sessions = new ConcurrentHashMap<Long, IoSession>();

	public Sender(ApplicationHandler handler) {
		this.handler = handler;
	}

	/** The codec both ends use: Java serialization of any class. */
	public static ObjectSerializationCodecFactory codec() {
		// Both ends must use this codec.
		ObjectSerializationCodecFactory codec = new ObjectSerializationCodecFactory();
		codec.accept("*");
		codec.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		return codec;
	}

	public void sendMessage(Object mes, Mode mode, String host, int port) {
		sendMessage(mes, mode, new InetSocketAddress(host, port));
	}

	/**
	 * Blocks until connected, ignoring interrupts, and throws RuntimeException if the connection
	 * fails. For CLOSE_AFTER it returns once the listener closes the session or DELIVERY_TIMEOUT
	 * passes. For MAINTAIN the session and its connector stay until the session closes.
	 */
	public void sendMessage(Object mes, final Mode mode, InetSocketAddress address) {
		// Every call uses its own connector, so every send is a separate TCP connection.
		final NioSocketConnector connector = new NioSocketConnector();
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec()));
		connector.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object answer) {
				// With a null handler, answers and errors are dropped.
				if (handler != null) {
					handler.messageReceived(String.valueOf(session.getId()), answer);
				}
			}

			@Override
			public void sessionClosed(IoSession session) {
				sessions.remove(session.getId());
				// A CLOSE_AFTER connector is disposed in sendMessage instead.
				if (mode == Mode.MAINTAIN) {
					if (handler != null) {
						handler.sessionClosed(String.valueOf(session.getId()));
					}
					// The connector cannot be disposed from its own I/O thread.
					new Thread(connector::dispose).start();
				}
			}

			@Override
			public void exceptionCaught(IoSession session, Throwable cause) {
				if (handler != null) {
					handler.error(session.getId(), cause instanceof Exception ? (Exception) cause : new Exception(cause));
				}
				session.closeNow();
			}
		});
		ConnectFuture future = connector.connect(address).awaitUninterruptibly();
		if (!future.isConnected()) {
			connector.dispose();
			throw new RuntimeException("Cannot connect to " + address, future.getException());
		}
		IoSession session = future.getSession();
		sessions.put(session.getId(), session);
		// Waits until the envelope is written, not until it is received.
		session.write(new Envelope(mode, mes)).awaitUninterruptibly();
		if (mode == Mode.CLOSE_AFTER) {
			// The listener closes the session once the object is handed on, which keeps the
			// sends of one thread in order.
			session.getCloseFuture().awaitUninterruptibly(DELIVERY_TIMEOUT);
			session.closeNow().awaitUninterruptibly();
			connector.dispose();
		}
	}

	public void closeSession(long id) {
		IoSession session = sessions.get(id);
		if (session != null) {
			session.closeNow();
		}
	}
}
