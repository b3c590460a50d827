/*
 * Checks with the update server whether the local launcher.jar in Main.uploaddir is current and,
 * when the server reports otherwise, downloads a fresh copy and starts it. The request carries the
 * MD5 of the local file. The first line of the reply is parsed as JSON, and its "updateState"
 * field picks the branch. Progress is shown on Main.splash and logged through Sysutils. The method
 * relies on Main.uploaddir and Main.splash being set before it is called.
 */
package net.privoto.updaterCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;

import net.privoto.DsRPC;
import net.privoto.Main;
import net.privoto.MusPlay;
import net.privoto.StartLauncher;
import net.privoto.Sysutils;
import net.privoto.downloadUtils;
import net.privoto.md5Func;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class LauncherUpdater {

    public void launcherUpdate() throws InterruptedException, IOException, ParseException {
        // The absolute path is used for hashing, and the same file is the download target and the
        // file that is started.
        String user_launcher_path = new File(Main.uploaddir + "/" + "launcher.jar").getAbsolutePath();
        String ret = null;
        // Starts as "NO", so the no-update branch is the default; any other string the server
        // returns leads to a download.
        String launcherState = "NO";
        JSONParser jsonParser = new JSONParser();
        try {
            // the server decides by the hash of the local launcher.jar whether an update is needed
            URL updurl = new URL("https://updates.example/launcher/updater.php?ver=" + md5Func.md5(user_launcher_path));
            Sysutils.send("Запрос к серверу " + updurl);
            try (BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(updurl.openStream()))) {
                // Only the first line is read, so the whole JSON object has to arrive on a single
                // line.
                ret = bufferedreader.readLine();
                // A malformed reply throws ParseException, which is not caught here and goes to
                // the caller.
                JSONObject jsonObject = (JSONObject) jsonParser.parse(ret);
                launcherState = (String) jsonObject.get("updateState");
                Sysutils.send("Есть ли обновление лаунчера: " + launcherState);
            }
        } catch (IOException e) {
            Main.splash.setTitle("Ошибка обработки", "Не удалось распознать ответ от сервера");
            Sysutils.sendErr("Website is Offline");
            // A network or read failure during the check ends the process with exit code 0.
            System.exit(0);
        }

        // For example, "YES" or any other value not exactly "NO" takes the else branch.
        if (launcherState.equals("NO")) {
            try {
                // On this path the method only pauses 1.5 s with the splash visible and then
                // returns; starting the current launcher is left to the caller.
                Thread.sleep(1500);
            } catch (InterruptedException ex) {
                JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\nПопробуйте запустить его снова.\n" + ex, "Ошибка", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            DsRPC.createDSInstance("Обновляет лаунчер", "foxylogo512");
            new MusPlay().play("/assets/sounds/launcherUpdate.mp3");
            Main.splash.setTitle("Получено обновление", "Загрузка файла launcher.jar");
            Main.splash.PBar.setVisible(true);
            try {
                downloadUtils.download("https://updates.example/launcher/files/launcher/launcher.jar", Main.uploaddir + File.separator + "launcher.jar");
            } catch (IOException e) {
                Sysutils.sendErr("Ошибка загрузки лаунчера");
                JOptionPane.showMessageDialog(null, "Произошла ошибка при запуске лаунчера.\n\nПопробуйте запустить его снова.\n" + e, "Ошибка", JOptionPane.ERROR_MESSAGE);
                // After the error is logged and shown in a dialog, the method calls
                // Sysutils.systemExit.
                Sysutils.systemExit();
            }
            Main.splash.setTitle("Запуск лаунчера", "Пожалуйста, подождите...");
            StartLauncher startLauncher = new StartLauncher();
            // The launcher is started from the same absolute path that was hashed and downloaded
            // to.
            startLauncher.start(user_launcher_path);
        }

    }
}
