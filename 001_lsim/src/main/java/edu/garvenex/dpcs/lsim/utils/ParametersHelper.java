/*
 * Converts between a bracketed, comma-separated string and a list of strings.
 */
package edu.garvenex.dpcs.lsim.utils;

import java.util.ArrayList;

public class ParametersHelper {

	   public static ArrayList<String> serialize(String parameters) {
			ArrayList<String> res = new ArrayList<String>();

		    String[] params = new String[0];
			if(parameters != null && parameters.length() > 0){
		    	// Drops the first and last characters, assuming brackets. Spaces are removed
		    	// everywhere, even inside values, so "[a, b c]" gives ["a", "bc"].
		    	parameters = parameters.substring(1,parameters.length()-1);
		    	parameters = parameters.replace(" ","");
		    	// Checking for an empty string here makes "[]" produce an empty list rather than
		    	// one empty element.
		    	if(parameters.length() > 0)
		    		params = parameters.split(",");
		    }
		    	    
	    	for(int i=0; i<params.length;i++){	    		
	    		res.add(params[i]);
	    	}


	        return res; 
	    }

	   /**
	    * List.toString yields "[a, b]", which serialize reads back into the same elements.
	    */
	   public static String parse(ArrayList<String> parameters) {
	      return parameters.toString();
	   }
	   
}
