package codes.decentralized.test.data;

import java.io.Serializable;

/**
 * Sent over the event port. CommandHandler picks a subclass cast from the type code, so the
 * concrete class must match the type set here.
 */
public class Command implements Serializable{
	private static final long serialVersionUID = -198067951093090921L;
	/**
	 * Type codes handled by CommandHandler: INTERVAL must arrive as an IntervalInfo and PARAMS as
	 * a Params.
	 */
	public final static int INTERVAL=0;
	public final static int PARAMS=1;
	public final static int KILL=2;

	protected int type;
	protected int distribution;
	protected int num;
	protected String list;
	protected String listFile;
	
	/**
	 * Distribution codes live in a separate field, so their values may overlap the type codes.
	 */
	public final static int ALL=0;
	public final static int RANDOM=1;
	public final static int LISTFILE=2;
	public final static int LIST=3;	
	
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return the distribution
	 */
	public int getDistribution() {
		return distribution;
	}
	/**
	 * @param distribution the distribution to set
	 */
	public void setDistribution(int distribution) {
		this.distribution = distribution;
	}
	/**
	 * @return the num
	 */
	public int getNum() {
		return num;
	}
	/**
	 * @param num the num to set
	 */
	public void setNum(int num) {
		this.num = num;
	}
	/**
	 * @return the list
	 */
	public String getList() {
		return list;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(String list) {
		this.list = list;
	}
	/**
	 * @return the listFile
	 */
	public String getListFile() {
		return listFile;
	}
	/**
	 * @param listFile the listFile to set
	 */
	public void setListFile(String listFile) {
		this.listFile = listFile;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	
	
	
}
