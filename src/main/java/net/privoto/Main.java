/*
 * Entry point of the updater. It starts Discord presence, prepares the work directory and shows
 * the splash. It then updates the updater itself, ensures a Java runtime exists, updates
 * launcher.jar, and finally starts it. The static fields hold shared paths and URLs, plus the
 * splash and downloadJava instances other classes reach through Main. The splash must exist before
 * any code that touches Main.splash runs, such as downloadUtils.download.
 */
package net.privoto;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import net.privoto.updaterCore.LauncherUpdater;
import net.privoto.updaterCore.SelfUpdater;
import net.privoto.updaterCore.downloadJava;

import org.json.simple.parser.ParseException;

public class Main {
    /**
     * Stays 0 in this code. DsRPC passes it as the presence start time.
     */
    public static long StartTimestamp = 0;
    public static final String currentDate = LocalDate.now().toString();
    public static final boolean debug = true;
    public static final String uploaddir = Sysutils.getDir();
    public static final String dir = ".Privoto";
    public static final String launcher = "launcher.jar";
    public static final String protocol = "https://";
    public static final String siteRoot = protocol + "login.launcher-site.example/";
    public static final String siteFiles = "launcher/files/";
    /**
     * Evaluates to the relative path "launcher/files/launcher/launcher.jar".
     */
    public static final String WeblauncherPath = siteFiles + "launcher/"+launcher;
    public static GuiSplashScreen splash;
    public static downloadJava java;
    public static md5Func md5Func = new md5Func();
    static SelfUpdater updaterUpdate = new SelfUpdater();

    public static void main(String[] args) throws IOException, InterruptedException, ParseException {
        DsRPC.createDSInstance("В Апдейтере", "foxylogo512");
        Sysutils.send("=== Launcher Updater by DevAlpha & DevBeta ===");
        Sysutils.PrepareWorkDir();
        System.setProperty("file.encoding", "UTF-8");
        // Created before downloadJava and the updaters, because downloads drive Main.splash.PBar.
        splash = new GuiSplashScreen();
        java = new downloadJava();
        splash.setTitle("Поиск обновлений", "Проверка файлов...");
        updaterUpdate.updaterUpdate();
        // The launcher lives at uploaddir/launcher.jar. Its parent folder is created so the
        // launcher update has a directory to write into.
        String user_launcher_path = new File(Main.uploaddir + "/" + Main.launcher).getAbsolutePath();
        File launcherDir = new File(user_launcher_path).getParentFile();

        if (!launcherDir.exists()) {
            launcherDir.mkdirs();
        }

        if (!java.userRuntime.exists()) {
            java.downloadJava();
        }else{
            Sysutils.send(java.userRuntime+" exists");
        }
        new LauncherUpdater().launcherUpdate();
        new StartLauncher().start(user_launcher_path);
    }
}
