/*
 * Picks nodes round-robin from a file with one "host:..." entry per line. setFile scans the file
 * and records the byte offset where each line starts, and it must be called before getNextAddress.
 * getNextAddress seeks to the current line, pings that host on port 9011, and takes the reply as
 * the node's port. When the ping fails and other nodes remain, the node is dropped and the next
 * one is tried.
 */
package codes.centralized;

import ConnectorSender.ConnectorSender_2;
import ConnectorSender.SenderTest.ClientConnector;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Handle the access of a node list. Read the node file and add the list the services
 *
 */
public class NodeFileManager{

	private String file;
	/**
	 * Index into nodesInf of the node to hand out next.
	 */
	private int nodeAct;
	/**
	 * Byte offsets where lines start; a file "a:1\nbb:2\n" gives [0, 4].
	 */
	private List<Long> nodesInf;
	/**
	 * Kept equal to nodesInf.size() so it can serve as the round-robin modulus.
	 */
	private int numNodes;
	
	public NodeFileManager(){
	}
	
	public InetSocketAddress getNextAddress(){
		RandomAccessFile raf = null;
		// Stays 0 if the ping fails when only one node is left.
		Object port = new Integer(0);
		try { 
			File arc = new File(file);
			raf = new RandomAccessFile(arc,"r");
			raf.seek(nodesInf.get(nodeAct));
			String node = raf.readLine();
		
			// Ping the node; unreachable nodes are removed from the list
			try{
			ConnectorSender_2 send =new ClientConnector();
			System.out.println(node);
			// Only the text before the first colon is used as the host; the port comes from the
			// ping reply.
			send.setConnectionParams(node.split(":")[0], 9011);
			send.setPacket("pink");
			port = send.ConnectServerAck();
			}catch (Exception e){
				// At least one node is always kept. For example, with 3 nodes and a failure at
				// index 2, the node is removed, numNodes becomes 2, nodeAct wraps to 0, and the
				// retry starts there.
				if (nodesInf.size() > 1){
				nodesInf.remove(nodeAct);
				numNodes--;
				nodeAct %= numNodes;
				return this.getNextAddress();
				}
				e.printStackTrace();
			}

			// For example, with numNodes 3, nodeAct goes 2 to 0. A reply that is not an Integer
			// fails the cast below and returns null.
			nodeAct = (nodeAct + 1) % numNodes;
			return new InetSocketAddress(node.split(":")[0], (Integer) port);	
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	} 
	
	/**
	 * Rebuilds the list from scratch; the file pointer after each readLine is where the next line
	 * starts. An empty file leaves the list empty, so getNextAddress's get throws inside its try
	 * and it returns null.
	 */
	private void initializeNodes(){
		RandomAccessFile raf = null;
		
		nodeAct=0;
		numNodes = 0;
		nodesInf = new ArrayList<Long>();
		long pointer = 0;
		try { 
			File arc = new File(file);
			raf = new RandomAccessFile(arc,"r");
			while (raf.readLine() != null){
				numNodes++;
				nodesInf.add(pointer);
				pointer = raf.getFilePointer();
			}
		}catch (Exception e){
			e.printStackTrace();
		}	
	}

	public String getFile() {
		return file;
	}

	/**
	 * Changing the file resets the cursor and rescans the node list.
	 */
	public void setFile(String file) {
		this.file = file;
		initializeNodes();
	}

}
