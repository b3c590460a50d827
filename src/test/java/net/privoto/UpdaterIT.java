/*
 * Integration tests that build a site folder, start an HTTPS update server process on loopback
 * port 443, then run copies of the built updater jar, each with a fresh user.home, and check the
 * files and printed output it leaves. The server is started once for the class and destroyed after
 * all tests. runUpdater points the update host and trust store at the local server through system
 * properties and blocks until the updater exits and, where expected, the launcher has written its
 * marker file. Tests that change served files restore them in finally blocks, so the other tests
 * see the original site.
 */
package net.privoto;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs copies of target/updater.jar, each in a fresh home, against the update-server stand-in (needs DISPLAY). */
public class UpdaterIT {
	/**
	 * The JVM running the tests, reused to start the server and each updater.
	 */
	private static final String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	private static final File site = new File("target/it-site").getAbsoluteFile();
	private static final File files = new File(site, "launcher/files");
	/**
	 * Path of the unpacked runtime inside the work folder, e.g. runtime/jre-linux-amd64 on Linux
	 * amd64.
	 */
	private static final String runtime = "runtime/" + getPlatform.archiveName();
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The site must be built successfully (exit code 0) before the server serves it.
		assertEquals(0, new ProcessBuilder("bash", "stubs/make-site.sh", site.getPath()).inheritIO().start().waitFor());
		server = new ProcessBuilder(java, "stubs/update-server/UpdateServer.java", site.getPath()).inheritIO().start();
		// Polls the port up to 150 times at 200 ms, about 30 seconds, returning as soon as a
		// connection succeeds.
		for (int i = 0; i < 150; i++) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 443)) {
				return;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
		fail("the update server did not start");
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Test
	public void firstStartFetchesRuntimeAndLauncherAndStartsIt() throws Exception {
		File home = newHome();
		File work = new File(home, ".Privoto");

		String output = runUpdater(home, true);

		assertTrue(output, output.contains("[Discord] В Апдейтере"));
		assertTrue(read(new File(work, "README.txt")).contains(Main.currentDate));
		assertTrue(new File(work, runtime + "/bin/java").isFile());
		// The downloaded runtime zip must be deleted once it is unpacked.
		assertFalse(new File(work, getPlatform.archiveName() + ".zip").exists());
		assertArrayEquals(bytes(new File(files, "launcher/launcher.jar")), bytes(new File(work, "launcher.jar")));
		// The launcher must run on the downloaded runtime, not on the test JVM.
		assertTrue(read(new File(work, "launcher-started.txt")).contains("java.home=" + new File(work, runtime)));
	}

	@Test
	public void upToDateLauncherIsStartedWithoutDownload() throws Exception {
		File home = newHome();
		File launcher = new File(home, ".Privoto/launcher.jar");
		launcher.getParentFile().mkdirs();
		Files.copy(new File(files, "launcher/launcher.jar").toPath(), launcher.toPath());
		// A fixed modification time; finding it unchanged afterwards proves the launcher file was
		// not rewritten.
		launcher.setLastModified(1000000000000L);

		runUpdater(home, true);

		assertEquals(1000000000000L, launcher.lastModified());
		assertTrue(new File(home, ".Privoto/launcher-started.txt").exists());
	}

	@Test
	public void newerUpdaterReplacesItselfAndRestarts() throws Exception {
		File served = new File(files, "updater/updater.jar");
		byte[] current = bytes(served);
		// Rewrites the served updater as a copy of the built jar plus one empty extra entry, so
		// its MD5 differs and the server answers YES for the updater.
		try (ZipFile jar = new ZipFile("target/updater.jar"); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(served))) {
			for (Enumeration<? extends ZipEntry> entries = jar.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				out.putNextEntry(new ZipEntry(entry.getName()));
				try (InputStream in = jar.getInputStream(entry)) {
					copy(in, out);
				}
			}
			out.putNextEntry(new ZipEntry("newer.txt"));
		}
		try {
			File home = newHome();

			String output = runUpdater(home, true);

			// The updater replaced itself with the served jar; after the restart the hashes
			// matched and the server answered NO.
			assertArrayEquals(bytes(served), bytes(new File(home, "updater.jar")));
			assertTrue(output, output.contains("update for updater: YES") && output.contains("update for updater: NO"));
			assertTrue(new File(home, ".Privoto/launcher-started.txt").exists());
		} finally {
			// Restores the served updater so other tests are not offered an update.
			Files.write(served.toPath(), current);
		}
	}

	@Test
	public void runtimeArchiveThatIsNoZipStopsBeforeTheLauncher() throws Exception {
		Path zip = new File(files, runtime + ".zip").toPath();
		Path kept = Paths.get(zip + ".kept");
		Files.move(zip, kept);
		try {
			// Same name as the real archive but not a zip, so unpacking fails.
			Files.write(zip, "not a zip".getBytes("UTF-8"));
			File home = newHome();

			// false, because the launcher must not start, so there is nothing to wait for.
			String output = runUpdater(home, false);

			assertTrue(output, output.contains("Ошибка распаковки"));
			assertFalse(new File(home, ".Privoto/launcher-started.txt").exists());
		} finally {
			Files.move(kept, zip, REPLACE_EXISTING);
		}
	}

	@Test
	public void loginFromTheLauncherConfigShowsInThePresence() throws Exception {
		File home = newHome();
		File config = new File(home, ".Privoto/cache/launcher.config");
		config.getParentFile().mkdirs();
		// The login from this config should appear in the printed presence.
		Files.write(config.toPath(), "login=Tester\n".getBytes("UTF-8"));

		assertTrue(runUpdater(home, true).contains("Ник: Tester"));
	}

	private static File newHome() throws IOException {
		// Each call gives a distinct folder under target rather than the system temp folder.
		return Files.createTempDirectory(Paths.get("target"), "home").toFile().getAbsoluteFile();
	}

	/** Runs a copy of the updater in home; when the launcher should start, waits for it. Returns what was printed. */
	private static String runUpdater(File home, boolean launcherStarts) throws Exception {
		File updater = new File(home, "updater.jar");
		// Each run gets its own copy, since the updater may replace its jar.
		Files.copy(Paths.get("target/updater.jar"), updater.toPath());
		File log = new File(home, "output.txt");
		// The hosts file resolves the update host to this machine, and the trust store lets the
		// updater accept the server's certificate.
		Process process = new ProcessBuilder(java, "-Dfile.encoding=UTF-8",
				"-Djdk.net.hosts.file=" + new File("stubs/update-server/hosts").getAbsolutePath(),
				"-Djavax.net.ssl.trustStore=" + new File("stubs/update-server/updates.p12").getAbsolutePath(),
				"-Djavax.net.ssl.trustStorePassword=privoto", "-Duser.home=" + home, "-jar", updater.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		// Fails the test if the updater is still running after two minutes.
		assertTrue("the updater did not end", process.waitFor(2, TimeUnit.MINUTES));
		// the launcher, or a restarted updater, goes on after the updater has exited
		File started = new File(home, ".Privoto/launcher-started.txt");
		// Waits up to 600 times 100 ms, about a minute; skipped entirely when launcherStarts is
		// false.
		for (int i = 0; launcherStarts && !started.exists() && i < 600; i++) {
			Thread.sleep(100);
		}
		return read(log);
	}

	private static byte[] bytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	private static String read(File file) throws IOException {
		return new String(bytes(file), "UTF-8");
	}

	private static void copy(InputStream in, ZipOutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Copies until read returns -1 at the end of the stream.
		for (int read; (read = in.read(buffer)) > 0;) {
			out.write(buffer, 0, read);
		}
	}
}
