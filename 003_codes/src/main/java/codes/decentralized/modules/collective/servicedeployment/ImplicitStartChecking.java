package codes.decentralized.modules.collective.servicedeployment;

import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;

import java.util.Properties;

/**
 * Used to check if the implicit start variant of deployment is used and
 * is the node responsible for a service
 */
public class ImplicitStartChecking {

	private static CoDeSId rdid;
	private static OverlayNetworkModule overlay;
	
	/**
	 * The only method necessary to be used to check the necessity 
	 * of an implicit service start on this node. The services are automatically
	 * started on the management nodes of the resource discovery.
	 * @param serviceId The id of the service checked
	 * @return A value indicating whether we have to start this service locally
	 */
	public static boolean check (CoDeSId serviceId){
		
		// The id is resolved once and cached for all later calls; setOverlay must be called before
		// the first check, or the lookup fails on a null overlay.
		if(rdid == null) {
			Properties prop = PropertiesReader.getProperties("configMatchmakers.properties");
			String name = prop.getProperty("mmid");
			rdid = overlay.getId(name);
		}
		
		// A service starts implicitly only when its id equals the configured matchmaker id.
		return serviceId.equals(rdid);
	}
	
	/**
	 * Sets the overlay network module
	 * @param overlayNetwork The overlay to set
	 */
	public static void setOverlay(OverlayNetworkModule overlayNetwork) {
		overlay = overlayNetwork;
	}
}
