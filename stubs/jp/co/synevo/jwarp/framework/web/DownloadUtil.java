// Stand-in for the jWarp framework's DownloadUtil (the maker's framework, not served): sends a file as an attachment.
package jp.co.synevo.jwarp.framework.web;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

public class DownloadUtil {

	public static void excute(HttpServletResponse res, String path) throws IOException {
		File file = new File(path);
		res.setContentType("application/octet-stream");
		res.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
		res.setContentLength((int) file.length());
		Files.copy(file.toPath(), res.getOutputStream());
		res.getOutputStream().flush();
	}
}
