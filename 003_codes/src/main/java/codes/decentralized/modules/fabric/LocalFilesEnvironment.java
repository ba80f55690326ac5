package codes.decentralized.modules.fabric;

import codes.data.CoDeSId;
import codes.services.EnvironmentInterface;
import codes.services.Service;

import dispatcher.storage.Decompress;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Starts services from local files. The spec is either the name of a {@link Service} class on the
 * classpath, or "zip:xml": a zip package and the XML that describes it (files to unpack, classpath
 * jars and the service class), loaded through its own class loader.
 */
public class LocalFilesEnvironment implements LocalEnvironment {

	/**
	 * Returns the started service, or null if it could not be built. The environment may be null.
	 */
	public Service startExecution(String spec, EnvironmentInterface environment,
			CoDeSId serviceId) {
		try {
			Service service;
			// Splits at the last colon: "pkg.zip:desc.xml" gives zip "pkg.zip" and xml "desc.xml".
			// A spec with no colon is a class name.
			int sep = spec.lastIndexOf(':');
			if (sep < 0) {
				// The class needs a no-argument constructor that can be reached from here.
				service = (Service) Class.forName(spec).getDeclaredConstructor().newInstance();
			} else {
				service = loadPackage(spec.substring(0, sep), spec.substring(sep + 1));
			}
			service.start(environment, serviceId);
			return service;
		} catch (Exception e) {
			// Any failure, including one thrown by start, is printed and returns null, so callers
			// must check for null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unpacks the package into a new folder of the working directory, as the dispatcher's
	 * StorageLocalFiles unpacks it into the working directory (each archive into a folder named as
	 * the archive), and builds the service the XML names. Paths in the XML are relative to that
	 * folder; the XML itself is looked for there first, then in the working directory.
	 */
	protected Service loadPackage(String zip, String xml) throws Exception {
		// A new folder for each call under the working directory, so two packages never unpack
		// over each other. It is not removed here.
		File dir = Files.createTempDirectory(new File(".").toPath(), "service").toFile();
		Decompress decompress = new Decompress();
		decompress.DecompressFile(zip, dir.getPath(), "zip");

		File xmlFile = new File(dir, xml);
		if (!xmlFile.exists())
			xmlFile = new File(xml);
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(xmlFile);
		Element root = doc.getRootElement();

		List<?> files = root.getChild("files").getChildren("file");
		for (int i = 0; i < files.size(); i++) {
			Element file = (Element) files.get(i);
			// Each listed archive is unpacked into its own folder inside dir, named after the
			// archive without its extension.
			decompress.DecompressFile(new File(dir, file.getChildText("name")).getPath(), dir.getPath(), file.getChildText("format"));
		}

		// Every child of classpath is read whatever its name, and each needs an lName.
		List<?> paths = root.getChild("classpath").getChildren();
		List<URL> urls = new ArrayList<URL>();
		for (int i = 0; i < paths.size(); i++) {
			urls.add(new File(dir, ((Element) paths.get(i)).getChildText("lName")).toURI().toURL());
		}
		Element service = root.getChild("service");
		// The service's own jar goes last, after the classpath entries.
		urls.add(new File(dir, service.getChildText("sPath")).toURI().toURL());

		// The parent is this class's loader, so the Service type the loaded class implements is
		// the same one it is cast to here.
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
		return (Service) loader.loadClass(service.getChildText("sName")).getDeclaredConstructor().newInstance();
	}

}
