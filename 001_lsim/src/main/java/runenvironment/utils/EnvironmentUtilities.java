/*
 * Saves an input stream to a file while returning its text, and creates, copies or deletes
 * directory trees through Commons IO. The directory methods turn any IOException into a false
 * result, while the stream method lets it reach the caller.
 */
package runenvironment.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.commons.io.FileUtils;

public class EnvironmentUtilities {
	
	// Writes the stream's content to the given file and also returns it as a string.
	public String convertStreamToString(InputStream is, String dir) throws IOException {
		
		// A null stream returns an empty string and creates no file.
		if(is != null) {
			FileWriter fw = new FileWriter(new File(dir));
			BufferedWriter bw = new BufferedWriter(fw);
			Writer writer = new StringWriter();			
			
			char[] buffer = new char[1024];
			
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				int n;
				
				
				// Each chunk of up to 1024 characters goes to both the file and the in-memory
				// copy, so the returned text matches what was written.
				while((n = reader.read(buffer)) != -1) {
					bw.write(buffer, 0, n);
					writer.write(buffer,0,n);
				}
				bw.close();
				writer.close();

		    } finally {
		        // The caller's stream is closed even when reading or writing fails.
		        is.close();
		    }
		    return writer.toString();
		} else {            
		    return "";
		}
	}
	
	public boolean createDir(String path) {
		try {
			File dir = new File(path);
			// Missing parent directories are created too, and an existing directory counts as
			// success.
			FileUtils.forceMkdir(dir);
		} catch (IOException e){
			return false;
		}
		
		return true;
	}
	
	// Copies a whole directory tree.
	public boolean copyFile(String sourcePath, String destinationPath) {
		try {
			File sourceDir = new File(sourcePath);
			File destinationDir = new File(destinationPath);
			FileUtils.copyDirectory(sourceDir, destinationDir);
		} catch (IOException e){
			return false;
		}
		return true;
	}
	
	// Deletes a whole directory tree.
	public boolean deleteFile(String path) {
		try {
			File dir = new File(path);
			FileUtils.deleteDirectory(dir);
		} catch (IOException e){
			return false;
		}
		return true;
	}

}
