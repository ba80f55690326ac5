/*
 * One evaluator entry holding a node id, a message id and a count.
 */
package lsim.messages.evaluator;

import java.io.Serializable;

class Nodes implements Serializable {
	
	private static final long serialVersionUID = 5245742L;
	public String idNode;
	public String idMess;
	int num;
	
	public Nodes(String idNodes, String idMiss, int nu) {
		idNode = idNodes;
		idMess = idMiss;
		num = nu;
	}
	
}
