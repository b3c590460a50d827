/*
 * Tests downloadUtils: unpack recreates folder and file entries under the target folder and throws
 * IOException for an entry whose path climbs out of it, and download throws IOException when the
 * file cannot be saved.
 */
package net.privoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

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

		// The target is passed with a trailing separator, e.g. the runtime folder path followed by
		// a slash.
		downloadUtils.unpack(zip.getPath(), target + File.separator);

		assertEquals("runtime", new String(Files.readAllBytes(new File(target, "jre/bin/java").toPath()), "UTF-8"));
	}

	@Test
	public void unpackRefusesEntriesOutsideTheTarget() throws Exception {
		File zip = new File(folder.getRoot(), "runtime.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Resolves to a sibling of the target folder, which is checked after the call.
			out.putNextEntry(new ZipEntry("../outside.txt"));
		}
		File target = folder.newFolder("runtime");

		try {
			downloadUtils.unpack(zip.getPath(), target + File.separator);
			fail("the entry was unpacked");
		} catch (IOException expected) {
		}
		// Besides the exception, nothing may be written outside the target.
		assertFalse(new File(folder.getRoot(), "outside.txt").exists());
	}

	@Test(expected = IOException.class)
	public void downloadThatCannotBeSavedFails() throws Exception {
		// Sets Main.splash before the download; it is disposed in the finally block.
		Main.splash = new GuiSplashScreen();
		// Port 0 lets the system pick a free port, read back through getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Content length 8 matches the 8 bytes of launcher.
			exchange.sendResponseHeaders(200, 8);
			exchange.getResponseBody().write("launcher".getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		try {
			// The missing folder is never created, so saving the file must fail with IOException.
			downloadUtils.download("http://localhost:" + server.getAddress().getPort() + "/launcher.jar", new File(folder.getRoot(), "missing/launcher.jar").getPath());
		} finally {
			server.stop(0);
			Main.splash.dispose();
		}
	}
}
