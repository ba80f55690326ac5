package codes.decentralized.test.data;

/**
 * Command that sets one property of a properties file on the nodes.
 */
public class Params extends Command {
	private static final long serialVersionUID = 1L;

	protected String file;
	protected String param;
	protected String value;

	/**
	 * Every Params carries type PARAMS; file, param and value stay null until their setters are
	 * called.
	 */
	public Params() {
		type = PARAMS;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
