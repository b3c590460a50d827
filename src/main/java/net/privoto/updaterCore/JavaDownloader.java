/*
 * Installs a platform-specific Java runtime under the upload directory when one is not already
 * there. downloadJava looks for bin/java.exe inside the runtime folder named by
 * getPlatform.archiveName(). When that file is absent, it downloads the matching zip into the
 * upload directory, unpacks it into the runtime folder and deletes the zip. It then points the
 * JAVA_HOME system property at the unpacked bin folder, updating the splash screen between steps.
 */
package net.privoto.updaterCore;

import java.io.File;
import java.io.IOException;

import net.privoto.Main;
import net.privoto.Sysutils;
import net.privoto.downloadUtils;
import net.privoto.getPlatform;

public class JavaDownloader {


    /**
     * This is the same folder that unpacking into runtimeDir is expected to produce: upload
     * dir/runtime/<archive name>.
     */
    public File userRuntime = new File(Main.uploaddir + File.separator + "runtime" + File.separator + getPlatform.archiveName());

    String javaName = getPlatform.archiveName();
    String javaNameZip = (javaName + ".zip");
    String webRuntimePath = "launcher/files/runtime/";

    /**
     * The zip is downloaded to this path and then unpacked from it, so it must match the download
     * target built in downloadJava.
     */
    String ZipPath = Main.uploaddir + File.separator + javaNameZip;
    File runtimeDir = new File(Main.uploaddir + File.separator + "runtime");

    public void downloadJava() throws InterruptedException, IOException {
        File javaFullPath = new File(userRuntime + File.separator + "bin" + File.separator + "java.exe");

        //create runtime folder if not exist
        if (!runtimeDir.exists()){
            runtimeDir.mkdir();
        }

        // Only the presence of java.exe decides whether to download, so an existing runtime folder
        // without it is fetched again.
        if (!javaFullPath.exists()) {
            Main.splash.setTitle("Получено обновление", "Загрузка файла " + javaNameZip);
            Sysutils.send(ZipPath);
            try {
                downloadUtils.download("https://updates.example/" + webRuntimePath + javaNameZip, Main.uploaddir + File.separator + javaNameZip);
                Main.splash.setTitle("Установка Java...", "Распаковка архива " + javaName);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    javax.swing.JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\n" + "Попробуйте запустить его снова.\n" + ex, "Ошибка", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
                try {
                    downloadUtils.unpack(ZipPath, runtimeDir + File.separator);
                } catch (Exception e) {
                    Sysutils.sendErr("Ошибка распаковки");
                    // On an unpack failure, Sysutils.systemExit is called before the zip is
                    // deleted or JAVA_HOME is set.
                    Sysutils.systemExit();
                }
                File zip = new File(ZipPath);
                zip.delete();
                Main.splash.setTitle("Java установлен", "...");
                System.setProperty("JAVA_HOME", runtimeDir + File.separator + javaName + File.separator + "bin");
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ex) {
                    javax.swing.JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\n" + "Попробуйте запустить его снова.\n" + ex, "Ошибка", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
            } catch (InterruptedException | IOException e) {
                // A download failure is reported and the method returns normally, leaving
                // JAVA_HOME unset.
                Sysutils.sendErr("Ошибка загрузки Java");
                javax.swing.JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\n" + "Попробуйте запустить его снова.\n" + e, "Ошибка", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }

}
