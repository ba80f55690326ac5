package edu.garvenex.dpcs.lsim.utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteFileHelper {
	
	private static Logger logger = LoggerFactory.getLogger(RemoteFileHelper.class);
	
	/**
	 * Errors are logged and swallowed. The returned File is returned anyway and may not exist, or
	 * may still hold earlier content.
	 */
	public static File getFile(String url, String tmpPath){
		File file = new File(tmpPath);
		try {
			FileUtils.copyURLToFile(new URL(url), file);
		} catch (MalformedURLException e) {
			logger.error("Malformed url");
			e.printStackTrace();
		} catch (IOException e) {
			logger.error("Error reading file");
			e.printStackTrace();
		}
		return file;
	}

}
