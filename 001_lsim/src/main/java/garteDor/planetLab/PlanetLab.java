package garteDor.planetLab;

import codes.centralized.data.CoDeSNodeHandleTest;
import codes.data.ServiceHandle;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Nodes for the remote test. *
 */
public class PlanetLab {

	/** Nodes file. **/
	public static final String file = "nodes.txt";
	/** Dispatcher remote server port. **/
	public static final int port = 9001;
	/** Node access list. **/
	private List<String> nodes;

	/**
	 * Constructor. *
	 */
	public PlanetLab() {
		// If the nodes file is missing, nodes stays null and the first getNodes call fails with a
		// NullPointerException.
		try {
			this.nodes = this.initNodes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get node list. *
	 */
	public List<ServiceHandle> getNodes() {
		List<ServiceHandle> hand = new ArrayList<ServiceHandle>();
		// One handle per line of the nodes file, all on the fixed port 9001.
		for (int i = 0; i < this.nodes.size(); i++) {
			ServiceHandle service = new ServiceHandle();
			service.setNodeHandle(new CoDeSNodeHandleTest(new InetSocketAddress(this.nodes
					.get(i), PlanetLab.port)));
			hand.add(service);
		}
		// Move the first node to the last position
		String aux = this.nodes.get(0);
		// Rotation happens after the handles are built, so this call returns the old order and the
		// next call starts one node later. With nodes A, B, C, calls return A first, then B, then
		// C, then A again.
		this.nodes.remove(0);
		this.nodes.add(aux);
		return hand;
	}

	/**
	 * Create node list. *
	 * 
	 * @return node names read from the nodes file, one per line
	 * @throws Exception
	 */
	private List<String> initNodes() throws Exception {
		List<String> nodes = new ArrayList<String>();
		File fileN = new File(PlanetLab.file);
		FileInputStream fis = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;

		// Carreguem el fitxer d'entrada
		fis = new FileInputStream(fileN);
		bis = new BufferedInputStream(fis);
		dis = new DataInputStream(bis);
		// Reading stops once available() reports zero, so each line, including an empty one,
		// becomes one entry.
		while (dis.available() != 0) {
			nodes.add(dis.readLine());
		}
		// The innermost stream is closed first; the outer wrappers are closed afterwards. An
		// exception before this point leaves the file open.
		fis.close();
		bis.close();
		dis.close();
		return nodes;
	}

	/**
	 * Launch example. *
	 */
	public static void main(String[] args) throws Exception {
		PlanetLab planet = new PlanetLab();
		// Fifteen calls show the rotation: the first host printed advances by one node on each
		// call.
		for (int i = 0; i < 15; i++) {
			List<ServiceHandle> services = planet.getNodes();
			System.out.println(services.get(0).getNodeHandle().getAddress()
					.getHostName());
		}
	}

}
