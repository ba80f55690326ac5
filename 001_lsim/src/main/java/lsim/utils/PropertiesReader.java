package lsim.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Class PropertiesReader.
 */
public class PropertiesReader {
	
	/**
	 * Gets the properties.
	 *
	 * @param key the key
	 * @return the properties
	 */
	public static Properties getProperties(String key){
		Properties p = new Properties();
		File f = new File(key);
		try{	
			// Any failure, whether a missing, unreadable or malformed file, is printed as not
			// found and gives null instead of an exception.
			InputStream in=new FileInputStream(f);		
			p.load(in);		
			in.close();
			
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
		Properties p = new Properties();
		return p;
	}
}
