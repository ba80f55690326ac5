package launcher.specification;

/**
 * One worker group of the specification: how many workers of this type to start and how.
 */
public class WorkerSpec {

	private int num;
	private String codeRef;
	private String idWorker;
	private String className;
	private String jarName;

	public WorkerSpec(int num, String codeRef, String idWorker, String className, String jarName) {
		this.num = num;
		this.codeRef = codeRef;
		this.idWorker = idWorker;
		this.className = className;
		this.jarName = jarName;
	}

	public int getNum() {
		return num;
	}

	/**
	 * codeRef is the only field that can change after construction, through setRef; the rest are
	 * fixed by the constructor.
	 */
	public String getRef() {
		return codeRef;
	}

	public void setRef(String codeRef) {
		this.codeRef = codeRef;
	}

	/**
	 * @return the worker type id (idWorker)
	 */
	public String getType() {
		return idWorker;
	}

	public String getClassName() {
		return className;
	}

	public String getJarName() {
		return jarName;
	}

}
