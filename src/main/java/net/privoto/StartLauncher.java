/*
 * Hands over to the launcher. It runs the jar with the runtime from Sysutils.getRuntimeFile, using
 * the jar's folder as working directory, and then exits this process whether or not the start
 * succeeded.
 */
package net.privoto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class StartLauncher {
	public void start(String file) throws InterruptedException {
		File runtimeFile = Sysutils.getRuntimeFile();
		Main.splash.PBar.setVisible(false);
		Main.splash.setTitle("Запуск лаунчера", "Пожалуйста, подождите...");
		ArrayList params = new ArrayList();
		params.add(runtimeFile.getAbsolutePath());
		params.add("-jar");
		params.add(file);
		ProcessBuilder pb = new ProcessBuilder(params);
		pb.directory((new File(file)).getParentFile());

		try {
			Process p = pb.start();
			if (p.equals(null)) {
				Main.splash.setTitle("Ошибка запуска лаунчера", "...");
			}
		} catch (IOException e) {
			Main.splash.setTitle("Ошибка запуска лаунчера", "Попробуйте запустить его снова.");
			// showMessageDialog blocks until the user dismisses it, so the exit below waits for
			// that.
			JOptionPane.showMessageDialog(null, e, "Ошибка запуска", JOptionPane.ERROR_MESSAGE);
		}

		System.exit(0);
	}
}
