/*
 * Deploys an application from local files. The code reference names a zip and an XML descriptor.
 * The zip and every file the descriptor lists are unpacked into the current directory, and the
 * listed jars plus the service path are added to one class loader. The descriptor's service class
 * is then loaded through that loader and returned as the handler. Cleaning and erasing do nothing.
 */
package dispatcher.storage;

import dispatcher.application.ApplicationHandler;
import dispatcher.message.SpecificationMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class StorageLocalFiles implements Storage {

	
	@Override
	public ApplicationHandler newApplication(SpecificationMessage mes) throws Exception {
		
		String path = new File(".").getCanonicalPath();

		// The code reference has the form "zipFile:descriptor.xml"; a reference with no ':' makes
		// spec[1] throw ArrayIndexOutOfBoundsException.
		String[] spec = mes.getCodeRef().split(":");
		
		String file = spec[0];
		String xml = spec[1];

		System.out.println("------------------------------------------------");
		System.out.println("File "+file +" Spec " +spec);
		System.out.println("------------------------------------------------");

		Decompress decompress = new Decompress();
		decompress.DecompressFile(file, path, "zip");
		
		
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc= builder.build(xml);
		
		Element root = doc.getRootElement();
		
		System.out.println("===================================================");
		System.out.println("Decompress the file....");
		
		// Each file element gives a name and the archive format passed to Decompress. The root
		// needs files, classpath and service children; otherwise getChild returns null and the
		// chained call throws NullPointerException.
		List files = root.getChild("files").getChildren("file");
		for (int i =0 ; i < files.size() ; i ++){
			System.out.println("Fitxer :"+ ((Element) files.get(i)).getChildText("name") +" al format "+((Element) files.get(i)).getChildText("format"));
		}
		
		for (int i =0 ; i < files.size() ; i ++){
			decompress.DecompressFile(((Element) files.get(i)).getChildText("name"), path, ((Element) files.get(i)).getChildText("format"));
		}	
		
		System.out.println("===================================================");		
		System.out.println("Configuring the path....");
		
		List paths = root.getChild("classpath").getChildren();
		List<String> classpath = new ArrayList<String>();
		
		System.out.println("Tenim "+files.size()+" per configurar");		
		for (int i =0 ; i < paths.size() ; i ++)
			classpath.add(((Element) paths.get(i) ).getChildText("lName"));
		newPath(classpath);
		
		return getServiceInstance(
				root.getChild("service").getChildText("sName"), 
				root.getChild("service").getChildText("sPath"));
	}
	/** The class loader of the deployed jars: the system one is no URLClassLoader since Java 9. */
	private static class AppLoader extends URLClassLoader {
		/**
		 * The parent is this class's loader, so classes already visible there are found before the
		 * deployed jars.
		 */
		AppLoader() { super(new URL[0], StorageLocalFiles.class.getClassLoader()); }
		public void addURL(URL url) { super.addURL(url); }
	}
	/**
	 * There is one loader per storage instance, so URLs from every deployment made through it
	 * accumulate here.
	 */
	private AppLoader loader = new AppLoader();

	/**
	 * Adds each path as a file URL to the loader. The index lives outside the loop so that any
	 * failure is reported as an IOException naming the entry being added.
	 */
	private void newPath(List<String> classpath) throws IOException{
		//Add the new libraries to classpath.
		int i=0;
		Class<AppLoader> sysclass = AppLoader.class;
		Class<?>[] params = new Class<?>[] {
			URL.class	
		};
		try{
			Method method = sysclass.getDeclaredMethod("addURL", params);
			method.setAccessible(true);
			System.out.println("Tenim "+classpath.size()+" jars");
			for(;i<classpath.size();i++){
				URL url = new File (classpath.get(i)).toURL();
				System.out.println(new File (classpath.get(i)).toURL());
				method.invoke(loader, new Object[]{url});
			}
		}catch(Throwable t) {
			throw new IOException("Task specification error: bad path: "+classpath.get(i));
		}	
	}
	private ApplicationHandler getServiceInstance(String className,String classPath) throws Exception {
		 ApplicationHandler serv=null;		 
		 Class<AppLoader> sysclass = AppLoader.class;
		 Class<?>[] params = new Class<?>[] {
			URL.class
		 };
		 String Path = null ;
		try {
			Path = new File(".").getCanonicalPath().replace('\\', '/');
			// classPath is appended with no separator, so it needs a leading '/'; for example,
			// "/opt/run" + "/app/" gives "/opt/run/app/".
			Path = Path + classPath;
			Path = Path.replace(File.separatorChar, '/');
			System.out.println("ClassPath: "+Path);
		} catch (IOException e1) {
			// If the canonical path fails, Path stays null and new File(Path) below throws
			// NullPointerException.
			e1.printStackTrace();
		}
		 // a missing or unusable service class fails the deployment instead of giving no handler
		 Method method;
		 method = sysclass.getDeclaredMethod("addURL", params);
		 method.setAccessible(true);
		 URL url;
		 url = new File(Path).toURL();
		 method.invoke(loader, new Object[]{ url });
		 // Loads and initializes the class through the deployment loader and calls its no-argument
		 // constructor; an object that is not an ApplicationHandler makes the cast throw
		 // ClassCastException.
		 serv = (ApplicationHandler) Class.forName(className, true, loader).newInstance();
	     return serv;
	}


	@Override
	public void cleanApplications() {
	}


	@Override
	public void eraseApplication(String ID) {
		
	}

}
