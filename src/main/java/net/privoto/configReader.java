/*
 * Reads and writes the settings file cache/launcher.config under uploaddir as Java properties.
 * login and playSound are read once, at class initialization. getRuntime reads the file on every
 * call, and writeFile merges one key into the existing contents.
 */
package net.privoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class configReader {
        public static final String config = Main.uploaddir + File.separator + "cache" + File.separator + "launcher.config";
        /**
         * Static fields initialize in declaration order, so config is already set when these two
         * read it.
         */
        public static String login = getLogin(config);
	public static boolean playSound = getSounds(config);

	public static boolean getSounds(String config) {
		Properties prop = new Properties();

		try {
			FileInputStream fileInputStream = new FileInputStream(config);
			prop.load(fileInputStream);
			// A missing key and an unreadable file both mean sounds on. Any value other than
			// exactly "true" turns them off.
			if (prop.getProperty("sounds") == null) {
				return true;
			} else {
				return prop.getProperty("sounds").equals("true");
			}
		} catch (IOException e) {
			Sysutils.sendErr("Ошибка: файл " + config + " не обнаружен");
			return true;
		}
	}

	public static String getLogin(String config) {
		Properties prop = new Properties();
		String login = "";

		try {
			FileInputStream fileInputStream = new FileInputStream(config);
			prop.load(fileInputStream);
			// A file without a login key yields null, while a failed read yields "Empty"; DsRPC
			// copes with both.
			login = prop.getProperty("login");
		} catch (IOException e) {
			login = "Empty";
		}

		return login;
	}

	public static String getRuntime(String config) {
		Properties prop = new Properties();
		String runtime = "unknown";

		try {
			FileInputStream fileInputStream = new FileInputStream(config);
			prop.load(fileInputStream);
			// Same pattern as getLogin: an absent key gives null, and a failed read gives
			// "unknown".
			runtime = prop.getProperty("runtime");
		} catch (IOException e) {
			runtime = "unknown";
		}

		return runtime;
	}

	public static void writeFile(String key, String value) throws IOException {
		// keep the other settings and write in the form that the getters read
		Properties prop = new Properties();
		try (FileInputStream fileInputStream = new FileInputStream(config)) {
			prop.load(fileInputStream);
		} catch (FileNotFoundException e) {
		}
		prop.setProperty(key, value);
		try (FileOutputStream fileOutputStream = new FileOutputStream(config)) {
			prop.store(fileOutputStream, null);
		}
	}
}
