/*
 * Names this machine's runtime archive from os.name and os.arch (Windows on amd64 gives
 * jre-windows-amd64) and finds the file this class was loaded from.
 */
package net.privoto;

import java.io.File;
import java.net.URISyntaxException;

public class getPlatform {
	public static String archiveName() {
		String os = System.getProperty("os.name").toLowerCase();
		String name = os.contains("win") ? "windows" : os.contains("mac") ? "macos" : "linux";
		return "jre-" + name + "-" + System.getProperty("os.arch");
	}

	public static String appPath() {
		try {
			return new File(getPlatform.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
