package lsim;

/**
 * Application developer exception. *
 */
public class LSimException extends Exception {

	/**
	 * Fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -7404410836997980098L;

	/**
	 * Constructor.
	 */
	public LSimException() {
		// Exception with no message.
		super();
	}

	/**
	 * Sub class Constructor.
	 * 
	 * @param s
	 *            Message
	 */
	public LSimException(String s) {
		super(s);
	}

}
