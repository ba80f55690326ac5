/*
 * Serializable holder that bundles an error message, the exception that caused it and an arbitrary
 * related object, all exposed through getters only.
 */
package edu.garvenex.dpcs.lsim.exceptions;

import java.io.Serializable;

public class LSimExceptionMessage implements Serializable{

	private static final long serialVersionUID = 3352923952237128165L;
	
	private String message;
	private Exception exception;
	/**
	 * Serializing this holder fails with NotSerializableException if this object is not itself
	 * serializable.
	 */
	private Object object;
	
	public LSimExceptionMessage(String message, Exception exception, Object object) {
		this.message = message;
		this.exception = exception;
		this.object = object;
	}

	public String getMessage() {
		return message;
	}

	public Exception getException() {
		return exception;
	}

	public Object getObject() {
		return object;
	}
}
