package jp.co.synevo.tboa.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.co.synevo.tboa.jwarp.kairan.newly.NewActionForm;

import org.apache.struts.upload.FormFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TboaUploadUtilTest {

	static FormFile file(final String name, final byte[] data) {
		return new FormFile() {
			public String getContentType() { return "text/plain"; }
			public void setContentType(String type) { }
			public int getFileSize() { return data.length; }
			public void setFileSize(int size) { }
			public String getFileName() { return name; }
			public void setFileName(String fileName) { }
			public byte[] getFileData() { return data; }
			public InputStream getInputStream() { return new ByteArrayInputStream(data); }
			public void destroy() { }
		};
	}

	@Test
	void formReferenceNamesTheFolder(@TempDir Path dir) throws Exception {
		NewActionForm form = new NewActionForm();
		form.setHdCirclid("42");
		byte[] data = "hello".getBytes("UTF-8");
		TboaUploadUtil.excute(file("a.txt", data), dir + "/(hdCirclid)/(unknown)/", form, null);
		assertArrayEquals(data, Files.readAllBytes(new File(dir + "/42/(unknown)/a.txt").toPath()));
	}

	@Test
	void refusesASegmentThatLeavesTheFolder(@TempDir Path dir) {
		NewActionForm form = new NewActionForm();
		form.setHdCirclid("../x");
		assertThrows(IllegalArgumentException.class,
				() -> TboaUploadUtil.excute(file("a.txt", new byte[0]), dir + "/(hdCirclid)/", form, null));
	}
}
