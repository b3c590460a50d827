/*
 * Static helpers for the updater process: debug-only and error printing, the per-user work folder,
 * locating the unpacked runtime's java binary, and relaunching the running application as a new
 * process before exiting.
 */
package net.privoto;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

public class Sysutils {
	public static void send(String message) {
		if (Main.debug) {
			System.out.println(message);
		}
	}

	public static void sendErr(String message) {
		System.err.println(message);
	}

	public static String getDir() {
		// Windows uses APPDATA, other systems user.home; e.g. user.home /home/a gives /home/a
		// followed by the separator and Main.dir.
		String base = System.getProperty("os.name").startsWith("Windows") ? System.getenv("APPDATA") : System.getProperty("user.home");
		return base + File.separator + Main.dir;
	}

	public static void PrepareWorkDir() {
		new File(Main.uploaddir).mkdirs();
		Readme.createReadme();
	}

	public static void systemExit() {
		System.exit(0);
	}

	public static File getRuntimeFile() {
		String java = System.getProperty("os.name").startsWith("Windows") ? "java.exe" : "java";
		File runtimeFile = new File(Main.java.userRuntime, "bin" + File.separator + java);
		// the zip unpack drops the run bit
		runtimeFile.setExecutable(true);
		return runtimeFile;
	}

	public static void restartApplication() throws IOException {
		String app = getPlatform.appPath();
		List<String> command = new ArrayList<String>();
		// A jar is relaunched as java, the current JVM options, -jar, then its path; an .exe path
		// is run directly.
		if (!app.contains(".exe")) {
			command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
			command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
			command.add("-jar");
		}
		command.add(app);
		new ProcessBuilder(command).inheritIO().start();
		// Exits only after start() has returned, so the new process is already running.
		systemExit();
	}
}
