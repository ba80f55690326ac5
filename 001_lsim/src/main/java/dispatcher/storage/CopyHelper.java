package dispatcher.storage;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies the libraries and start scripts of the run environment into an application's folder.
 */
public class CopyHelper {

	/**
	 * Copies every file of srcDir into destDir
	 * @param srcDir folder with the libraries and scripts
	 * @param destDir folder of the application
	 * @throws IOException if a file cannot be copied
	 */
	public static void copyLibrariesAndScripts(String srcDir, String destDir) throws IOException {
		// Creates destDir if needed and overwrites files of the same name. Files already in
		// destDir that are not in srcDir are kept.
		FileUtils.copyDirectory(new File(srcDir), new File(destDir));
	}
}
