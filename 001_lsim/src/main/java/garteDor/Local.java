/*
 * Reads host and port from config.properties, defaulting to localhost and 9001, and returns ten
 * separate service handles that all point at that address.
 */
package garteDor;

import codes.centralized.data.CoDeSNodeHandleTest;
import codes.data.ServiceHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Supplies a fixed list of local service handles. *
 */
public class Local {

	/**
	 * Build ten service handles pointing to the address set in
	 * config.properties. *
	 */
	public List<ServiceHandle> getLocalities() {
		String host = "localhost";
		int port = 9001;
		try {
			Properties props = new Properties();
			InputStream in = new FileInputStream(new File("config.properties"));
			props.load(in);
			// Any exception up to here keeps both defaults; dhost is read only after dport parses.
			port = Integer.parseInt(props.getProperty("dport"));
			host = props.getProperty("dhost");
		} catch (Exception e) {
			e.printStackTrace();

		}
		List<ServiceHandle> service = new ArrayList<ServiceHandle>();
		System.out.println("M'executo per tant");
		// The count of ten is fixed, and each handle is a distinct object.
		for (int i = 0; i < 10; i++) {
			ServiceHandle act = new ServiceHandle();
			act.setNodeHandle(new CoDeSNodeHandleTest(new InetSocketAddress(
					host, port)));
			service.add(act);
		}
		return service;

	}
}
