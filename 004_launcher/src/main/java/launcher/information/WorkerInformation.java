/*
 * Holds worker addresses. setWorkers appends every entry except the one at index, so three
 * addresses with index 1 add entries 0 and 2 to the existing list.
 */
package launcher.information;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class WorkerInformation implements Serializable {
	
	private static final long serialVersionUID = -8551207806504290297L;
	private List<InetSocketAddress> workers = new ArrayList<InetSocketAddress>();

	public List<InetSocketAddress> getWorkers() {
		return workers;
	}

	public void setWorkers(List<InetSocketAddress> workers, int index) {
		for(int i = 0; i < workers.size(); i++) {
			if(i != index) {
				this.workers.add(workers.get(i));
			}
		}
	}
}
