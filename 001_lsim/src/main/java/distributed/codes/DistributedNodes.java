/*
 * Keeps an in-memory set of live nodes read from nodes.txt and hands out their service handles to
 * experiments by id. The file is loaded once at construction and reloaded by getOnlineNodes after
 * UPDATE_INTERVAL seconds. servedNodes makes sure that a node without self-connection goes to a
 * given id only once. A reload forgets any id whose last handout is older than 30 minutes. Shared
 * state changes only in the constructor or the synchronized getOnlineNodes.
 */
package distributed.codes;

import codes.centralized.data.CoDeSNodeHandleTest;
import codes.data.ServiceHandle;

import edu.garvenex.dpcs.lsim.codes.NodeLSim;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistributedNodes {

	protected Logger logger = LoggerFactory.getLogger(DistributedNodes.class);
	
	/**
	 * A relative path, so it is resolved against the working directory of the JVM.
	 */
	private static String NODES_FILE = "nodes.txt";
	/**
	 * Seconds between reloads of the nodes file.
	 */
	private static int UPDATE_INTERVAL = 30;
	
	private Set<NodeLSim> inmemoryNodes = new HashSet<NodeLSim>();

	private Map<String,Set<ServiceHandle>> servedNodes = new HashMap<String, Set<ServiceHandle>>();
	private Map<String,Long> lastServiceTime = new HashMap<String, Long>();
	
	private long updatedTime = System.currentTimeMillis();
	
	public DistributedNodes () {
		updateNodes();
	}
	
	/**
	 * Method that does the matching between the local cloud and the available nodes. Synchronized,
	 * as the RMI service calls it from one thread per client.
	 */
	public synchronized List<ServiceHandle> getOnlineNodes (String id, int numNodes, int minReliability) {
		
		long currentTime = System.currentTimeMillis();
		// Whole seconds since the last reload: 31500 ms gives 31 and triggers a reload, while
		// 30999 ms gives 30 and does not.
		long elapsedTime = (currentTime - updatedTime) / 1000;
		
		if (elapsedTime > UPDATE_INTERVAL) {
			updateNodes();
			updatedTime = currentTime;
		}
		
		List<ServiceHandle> result = new ArrayList<ServiceHandle>();
		
		int lastSize = -1;
		boolean onlySelfConnection = false;
		
		if (this.servedNodes.get(id) == null) {
			this.servedNodes.put(id, new HashSet<ServiceHandle>());
		}
		
		
		//We only get n nodes (if the amount of nodes requested allows us)
		
		while (result.size() < numNodes && result.size() > lastSize){
			
			// Passes repeat while the list grows and is still short of numNodes, and lastSize
			// starting at -1 forces the first pass. Self-connection nodes skip the served check,
			// so later passes can add them again. Example: self-connection node A, unserved node B
			// and numNodes 3 give A and B on pass one and A again on pass two. If a pass adds
			// nothing, the loop ends.
			lastSize = result.size();
			
			for (NodeLSim node: inmemoryNodes) {
				
				if (onlySelfConnection && (!node.isSelfConnection() || !onlySelfConnection )) {
					continue;
				}

				if (node.getReliability() < minReliability) {
					continue;
				}

				if (!node.isSelfConnection() && servedNodes.get(id).contains(node.getServiceHandle())) {
					continue;
				}
				
				result.add(node.getServiceHandle());
				servedNodes.get(id).add(node.getServiceHandle());
				// Time of the latest handout for this id, which updateNodes checks when it expires
				// ids.
				this.lastServiceTime.put(id, System.currentTimeMillis());
				logger.info("Added node " + node.getServiceHandle().getNodeHandle().getAddress() + " to experiment " + id);
								
				if (result.size() == numNodes) {
					break;
				}
			}
		}

		return result;
	}
	
	private void updateNodes() {

		File fileN = new File(NODES_FILE);

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		BufferedReader d = null;

		Set<NodeLSim> auxList = new HashSet<NodeLSim>();

		try {
			fis = new FileInputStream(fileN);
			bis = new BufferedInputStream(fis);
			d = new BufferedReader (new InputStreamReader (bis));

			while(d.ready()){
				
				String line = d.readLine();
				
				System.out.println("RECEIVED: " + line);
				
				ServiceHandle sh = new ServiceHandle();

				// Line format: hostname:port:reliability:selfConnect:alive
				String[] split = line.split(":");
				
				try {
					String hostname = split[0]; // 1

					int port =Integer.parseInt(split[1]);  // 2

					int reliability = Integer.parseInt(split[2]); // 3

					// Boolean.parseBoolean returns true only for "true" in any letter case, so any
					// other value means false and is not a parse error.
					boolean selfConnect = Boolean.parseBoolean(split[3]); // 4
					
					boolean alive = Boolean.parseBoolean(split[4]); // 5

					sh.setNodeHandle(new CoDeSNodeHandleTest(new InetSocketAddress(hostname, port)));

					NodeLSim node= new NodeLSim(sh,reliability ,selfConnect);

					if (alive) {
						auxList.add(node);
					}
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					logger.error("nodes file contains malformated data");
				}

			}
		} catch (FileNotFoundException e) {
			logger.error("nodes.txt file not found");
		} catch (IOException e) {
			logger.error("error reading nodes.txt file");
		}

		// The node set is replaced only when this read found a live node; a missing file, a read
		// error or a file with no alive lines keeps the previous set.
		if (auxList.isEmpty() && inmemoryNodes.isEmpty()) {
			logger.error("No available nodes!");
		} else if (auxList.isEmpty() && !inmemoryNodes.isEmpty()){
			logger.warn("There is no nodes on nodes.txt, using last known nodes");
		} else {
			this.inmemoryNodes = auxList;
		}

		try {
			if (fis != null) {
				fis.close();
			}

			if (bis != null) {
				bis.close();
			}

			if (d != null) {
				d.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//Forgetting experiments not served for the last 30 minutes
		
		long currentTime = System.currentTimeMillis();
		
		Iterator<Map.Entry<String, Long>> it = lastServiceTime.entrySet().iterator();
		
		while (it.hasNext()) {
			
			Map.Entry<String, Long> item = it.next();
			
			// 30 minutes is 1,800,000 ms. Dropping the served set makes every node eligible again
			// for that id.
			if ((currentTime - item.getValue()) > 1000*60*30) {
				this.servedNodes.remove(item.getKey());
				it.remove();
			}
		}
	}
	
}
