/*
 * Makes sure a Java runtime exists under Main.uploaddir/runtime, in a folder named by
 * getPlatform.archiveName(). When that folder's bin/java.exe is missing, it downloads
 * <archiveName>.zip into uploaddir. It then unpacks the archive into the runtime folder, deletes
 * the zip and sets the JAVA_HOME system property. The constructor derives every path from
 * Main.uploaddir and the archive name, so both must be available at construction. An unpack
 * failure exits the program. Download errors are only shown in a dialog, and the method then
 * returns.
 */
package net.privoto.updaterCore;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import net.privoto.DsRPC;
import net.privoto.Main;
import net.privoto.MusPlay;
import net.privoto.Sysutils;
import net.privoto.downloadUtils;
import net.privoto.getPlatform;

import org.json.simple.parser.ParseException;

public class downloadJava {

    /**
     * webRuntimePath is relative to the update server root. javaName and javaNameZip are filled in
     * by the constructor.
     */
    String javaName, javaNameZip, webRuntimePath = "launcher/files/runtime/";
    public File userRuntime;
    /**
     * Evaluated at construction, so it uses Main.uploaddir as it is at that moment.
     */
    File runtimeDir = new File(Main.uploaddir + File.separator + "runtime");
    String ZipPath;

    public downloadJava() throws ParseException, IOException {
        // The archive must unpack to a folder with the same name. For archive name X, the check
        // looks for runtime/X/bin/java.exe.
        userRuntime = new File(Main.uploaddir + File.separator + "runtime" + File.separator + getPlatform.archiveName());
        javaName = getPlatform.archiveName();
        javaNameZip = javaName + ".zip";
        // Matches the download target, so unpack reads the file that was just fetched.
        ZipPath = Main.uploaddir + File.separator + javaNameZip;
    }

    /**
     * Not a constructor, because it declares a void return type; it must be called explicitly
     * after construction.
     */
    public void downloadJava() throws InterruptedException, IOException {
        DsRPC.createDSInstance("Загружает JRE", "foxylogo512");
        File javaFullPath = new File(userRuntime + File.separator + "bin" + File.separator + "java.exe");
        if (!runtimeDir.exists()) {
            // mkdir creates only the last folder, so Main.uploaddir has to exist already.
            runtimeDir.mkdir();
        }
        // the runtime is fetched only when its java.exe is missing
        if (!javaFullPath.exists()) {
            new MusPlay().play("/assets/sounds/javaUpdate.mp3");
            Main.splash.setTitle("Получено обновление", "Загрузка файла " + javaNameZip);
            try {
                downloadUtils.download("https://updates.example/" + webRuntimePath + javaNameZip,  Main.uploaddir + File.separator + javaNameZip);
                Main.splash.setTitle("Установка Java...", "Распаковка архива " + javaName);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\nПопробуйте запустить его снова.\n" + ex, "Ошибка", JOptionPane.ERROR_MESSAGE);
                }
                try {
                    downloadUtils.unpack(ZipPath, runtimeDir + File.separator);
                } catch (Exception e) {
                    Sysutils.sendErr("Ошибка распаковки");
                    Sysutils.systemExit();
                }
                File zip = new File(ZipPath);
                // delete's result is ignored, so a zip that could not be removed stays in
                // uploaddir.
                zip.delete();
                Main.splash.setTitle("Java установлен", "...");
                // This is a JVM system property, read through System.getProperty in this process,
                // not an environment variable. It points at runtime/X/bin rather than at the
                // runtime root.
                System.setProperty("JAVA_HOME", runtimeDir + File.separator + javaName + File.separator + "bin");
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\nПопробуйте запустить его снова.\n" + ex, "Ошибка", JOptionPane.ERROR_MESSAGE);
                }
            } catch (InterruptedException | IOException e) {
                    Sysutils.sendErr("Ошибка загрузки Java");
                    JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\nПопробуйте запустить его снова.\n" + e, "Ошибка", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
