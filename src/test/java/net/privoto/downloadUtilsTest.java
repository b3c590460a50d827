package net.privoto;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class downloadUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void unpackPutsFoldersAndFilesUnderTheTarget() throws Exception {
		File zip = new File(folder.getRoot(), "runtime.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("jre/"));
			out.putNextEntry(new ZipEntry("jre/bin/"));
			out.putNextEntry(new ZipEntry("jre/bin/java"));
			out.write("runtime".getBytes("UTF-8"));
		}
		File target = folder.newFolder("runtime");

		downloadUtils.unpack(zip.getPath(), target + File.separator);

		assertEquals("runtime", new String(Files.readAllBytes(new File(target, "jre/bin/java").toPath()), "UTF-8"));
	}
}
