package dispatcher.message;

import java.io.Serializable;

/**
 * Message sent to a dispatcher: the id of the target application, the payload, whether the sender
 * waits for an answer, and the session the answer goes to (set by the receiver).
 */
public class GeneralMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Object mes;
	private boolean connect;
	private String session;

	/**
	 * Leaves id, mes and session null and connect false until the setters fill them in.
	 */
	public GeneralMessage() {
	}

	/**
	 * connect stays false and session null; the receiver sets the session.
	 */
	public GeneralMessage(String id, Object mes) {
		this.id = id;
		this.mes = mes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getMes() {
		return mes;
	}

	public void setMes(Object mes) {
		this.mes = mes;
	}

	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
