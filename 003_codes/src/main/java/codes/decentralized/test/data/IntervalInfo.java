package codes.decentralized.test.data;

/**
 * Command that starts churn on the nodes: a churn description given as a file path or as its XML
 * text.
 */
public class IntervalInfo extends Command {
	private static final long serialVersionUID = 1L;

	protected String file;
	protected String description;

	/**
	 * Every IntervalInfo carries type INTERVAL; file and description stay null until set.
	 */
	public IntervalInfo() {
		type = INTERVAL;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
