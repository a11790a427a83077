// Stand-in for the jWarp framework's UploadUtil (the maker's framework, not served): saves an uploaded file in a folder.
package jp.co.synevo.jwarp.framework.web;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.struts.upload.FormFile;

public class UploadUtil {

	public static void excute(FormFile ff, String dir) throws Exception {
		if (ff == null || ff.getFileName() == null || ff.getFileName().length() == 0) {
			return; // no file was chosen: nothing to save
		}
		try (InputStream in = ff.getInputStream()) {
			Files.copy(in, new File(dir, ff.getFileName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
