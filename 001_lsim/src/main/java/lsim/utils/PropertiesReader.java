package lsim.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The Class PropertiesReader.
 */
public class PropertiesReader {
	
	/** One Properties object per file, so that changes made by one reader are seen by the later ones. */
	private static final Map<String, Properties> read = new HashMap<String, Properties>();
	
	/**
	 * Gets the properties.
	 *
	 * @param key the key
	 * @return the properties
	 */
	public static synchronized Properties getProperties(String key){
		Properties p = read.get(key);
		if (p != null) return p;
		p = new Properties();
		File f = new File(key);
		try{	
			// Any failure, whether a missing, unreadable or malformed file, is printed as not
			// found and gives null instead of an exception.
			InputStream in=new FileInputStream(f);		
			p.load(in);		
			in.close();
			read.put(key, p);
			return p;
			
		}catch (Exception e){	
			System.out.println("Properties file not found : "+f.getAbsolutePath());
		}
		return null;
	}
	/**
	 * Gets the default properties.
	 *
	 * @return the default properties
	 */
	public static Properties getDefaultProperties(){
		// Always a new, empty Properties object.
		return new Properties();
	}
}
