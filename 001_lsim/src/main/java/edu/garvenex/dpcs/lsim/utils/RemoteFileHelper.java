/*
 * Downloads the content at a URL into a local file and returns that file. It logs and rethrows any
 * failure.
 */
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
	 * Errors are logged and thrown to the caller; a partly written file is removed.
	 */
	public static File getFile(String url, String tmpPath) throws IOException{
		// tmpPath is the full destination path of the download, not a directory.
		File file = new File(tmpPath);
		try {
			FileUtils.copyURLToFile(new URL(url), file);
		} catch (MalformedURLException e) {
			logger.error("Malformed url");
			throw e;
		} catch (IOException e) {
			logger.error("Error reading file");
			// The result of delete is ignored, so the exception is rethrown even if the file could
			// not be deleted.
			file.delete();
			throw e;
		}
		return file;
	}

}
