/*
 * Starts CoDeS through its main with the API's RMI port set to 1198, then runs two client programs
 * against it and checks through the API which service ids have locations. The first test builds a
 * zipped service package before the dispatcher client deploys it, and polls a system property that
 * the packaged service sets when it starts. The second test needs no running nodes. It builds a
 * ServiceDeploymentModule whose overlay ignores every call and whose pending-locations map calls
 * getLocations again from inside remove. It then checks that both waiting continuations get
 * results, in order.
 */
package codes.decentralized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import codes.api.CoDeSAPI;
import codes.api.CoDeSAPIPublishing;
import codes.centralized.data.CoDeSIdCentral;
import codes.centralized.test.DispatcherTest;
import codes.data.CoDeSId;
import codes.data.ServiceHandle;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.servicedeployment.messages.LocationsResponseMessage;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.test.testImplementations.APIgetterApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;

import rice.Continuation;

/** Job C2: clients register, deploy and locate services through the API of CoDeS started by its main. */
public class CoDeSDeployTest {

	/** The package DispatcherTest deploys: a zip holding a service class found nowhere else, and its XML. */
	static void makePackage() throws Exception {
		// When the deployed service starts, it writes its id into the system property "packaged",
		// which the test later polls to prove the zipped class really ran.
		File src = new File("pkgsrc/PackagedService.java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "public class PackagedService implements codes.services.Service {"
				+ " public void start(codes.services.EnvironmentInterface env, codes.data.CoDeSId id) { System.setProperty(\"packaged\", id.idToString()); }"
				+ " public void deliverMessage(codes.message.CoDeSServiceMessage msg) {}"
				+ " public void stop() {} }");
		// The compiler returns 0 on success. The CLASSPATH value lets the codes.* types in the
		// source resolve, and -d puts PackagedService.class next to its source in pkgsrc.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getenv("CLASSPATH"), "-d", "pkgsrc", src.getPath()));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("dispatcher.zip"))) {
			// The entry sits at the zip root under the same class name that sName gives in the XML
			// below.
			zip.putNextEntry(new ZipEntry("PackagedService.class"));
			zip.write(Files.readAllBytes(new File("pkgsrc/PackagedService.class").toPath()));
			zip.closeEntry();
		}
		Files.writeString(new File("dispSpec2.xml").toPath(), "<package><files/><classpath/>"
				+ "<service><sName>PackagedService</sName><sPath>/dispatcher</sPath></service></package>");
	}

	@Test(timeout = 30000)
	public void servicesAreDeployedAndLocatedAndAnUnknownIdHasNoLocation() throws Exception {
		// The package files must exist before DispatcherTest.main deploys them.
		makePackage();
		// The first argument is the port (9300). The rest come in triplets of file, key and value,
		// so configAPI.properties gets rmiport 1198 for this run.
		CoDeS.main(new String[] { "9300", "configAPI.properties", "rmiport", "1198" });
		CoDeSAPI api = CoDeSAPIPublishing.getInterface();

		// APIgetterApp deploys an id that was never registered: no location, and the call returns
		APIgetterApp.main(new String[0]);
		// getLocationsSync blocks until an answer arrives, so an id that was never registered
		// yields an empty list rather than a hang.
		assertTrue(api.getLocationsSync("testid").isEmpty());

		DispatcherTest.main(new String[0]);
		List<ServiceHandle> locations = api.getLocationsSync("DispatcherService");
		assertFalse(locations.isEmpty());
		// The service starts asynchronously, so this polls up to 100 times at 100 ms, about 10 s,
		// and stops early once the property appears.
		for (int i = 0; i < 100 && System.getProperty("packaged") == null; i++)
			Thread.sleep(100);
		// The id the packaged service received at start must equal the id the API maps to
		// DispatcherService.
		assertEquals(api.getId("DispatcherService").idToString(), System.getProperty("packaged"));
	}

	/**
	 * The continuation only appends its name when a result arrives and ignores exceptions, so a
	 * failed or lost answer shows up as a missing name.
	 */
	static Continuation<List<ServiceHandle>, Exception> record(List<String> called, String name) {
		return new Continuation<List<ServiceHandle>, Exception>() {
			public void receiveResult(List<ServiceHandle> result) { called.add(name); }
			public void receiveException(Exception exception) {}
		};
	}

	/** A caller that waits for locations just as a response for the service is answered gets its answer. */
	@Test
	public void aCallerArrivingDuringALocationsResponseIsAnswered() {
		CoDeSId sid = new CoDeSIdCentral("s");
		List<String> called = new Vector<String>();
		// Double-brace initialization sets the module's overlay and pendingLocations fields in an
		// instance initializer, which runs after the superclass constructor has taken null.
		ServiceDeploymentModule sdm = new ServiceDeploymentModule(null) {{
			// The proxy returns null for every method, so any request the module sends for
			// locations goes nowhere and only the delivered response can answer.
			overlay = (OverlayNetworkModule) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { OverlayNetworkModule.class }, (proxy, method, args) -> null);
			// the second caller adds itself right before the waiting list is removed
			pendingLocations = new ConcurrentHashMap<CoDeSId, List<Continuation<List<ServiceHandle>, Exception>>>() {
				public List<Continuation<List<ServiceHandle>, Exception>> remove(Object key) {
					getLocations(sid, record(called, "second"));
					return super.remove(key);
				}
			};
		}};
		// The first caller registers its continuation as waiting for sid.
		sdm.getLocations(sid, record(called, "first"));
		// An empty location list still counts as an answer and must release every waiting caller,
		// including the one added during remove.
		sdm.deliver(sid, new LocationsResponseMessage(sid, new Vector<ServiceHandle>()));
		// A Vector records the names because its methods are synchronized; "first" must come
		// before "second".
		assertEquals(List.of("first", "second"), called);
	}
}
