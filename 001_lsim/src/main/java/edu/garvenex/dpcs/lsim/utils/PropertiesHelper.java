/*
 * Converts between a braced "key=value" string and a map of strings.
 */
package edu.garvenex.dpcs.lsim.utils;

import java.util.HashMap;
import java.util.Map;

public class PropertiesHelper {

	   public static Map<String, String> serialize(String properties) {
			Map<String, String> res = new HashMap<String, String>();

		    String[] pairs = new String[0];
			if(properties != null && properties.length() > 0){
				// For "{a=1, b=2}", this leaves "a=1,b=2", which becomes the entries a→1 and b→2.
				properties = properties.substring(1,properties.length()-1);
		    	properties = properties.replace(" ","");
		    	if(properties.length() > 0)
		    		pairs = properties.split(",");
		    }
			String pair;
			String[] keyValue;
			for(int i=0; i<pairs.length;i++){
    			pair = pairs[i];
    			keyValue = pair.split("=");
    			// A pair without "=" throws ArrayIndexOutOfBoundsException. For "a=1=2", the "=2"
    			// is dropped. When a key repeats, the last value wins.
    			res.put(keyValue[0], keyValue[1]);
	    	}
		    
	        return res; 
	    }

	   /**
	    * Map.toString gives "{k=v, ...}", which serialize can read back; a HashMap does not fix
	    * the entry order.
	    */
	   public static String parse(Map<String, String> properties) {
	      return properties.toString();
	   }
	   
}
