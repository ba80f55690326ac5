package codes.decentralized.modules.collective.servicedeployment;

/**
 * A load warning kept by a service manager until it expires.
 */
public class LoadWarning {

	/** The weight of the warning */
	protected int score;

	/** The kind of load: 0 service, 1 environment */
	protected int type;

	/** When the warning arrived */
	protected long time;

	/**
	 * Plain holder with no checks. score, type and time take any value and start at 0.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
