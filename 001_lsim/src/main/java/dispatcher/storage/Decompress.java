package dispatcher.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Unpacks the archives of an application.
 */
public class Decompress {

	/**
	 * Unpacks an archive into a folder named as the archive without its extension, inside destDir
	 * @param archive path of the archive
	 * @param destDir folder where the archive's folder is made
	 * @param format format of the archive; only "zip" is known
	 * @throws IOException if the archive cannot be read or written, or its format is unknown
	 */
	public void DecompressFile(String archive, String destDir, String format) throws IOException {
		// Case is ignored, so "ZIP" is accepted too.
		if (!"zip".equalsIgnoreCase(format)) {
			throw new IOException("Unknown archive format: " + format);
		}
		String name = new File(archive).getName();
		// Drops the extension and its dot: "app.zip" with format "zip" unpacks into the folder
		// "app" inside destDir.
		File folder = new File(destDir, name.substring(0, name.length() - format.length() - 1));
		try (ZipFile zip = new ZipFile(archive)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(folder, entry.getName());
				// an entry such as "../x" must not be written outside the folder
				StorageRemoteFiles.checkInsideFolder(folder.getPath(), target.getPath());
				// Directory entries only create their folder. copyInputStreamToFile creates the
				// missing parent folders of a file entry and overwrites an existing file.
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(target);
				} else {
					try (InputStream in = zip.getInputStream(entry)) {
						FileUtils.copyInputStreamToFile(in, target);
					}
				}
			}
		}
	}
}
