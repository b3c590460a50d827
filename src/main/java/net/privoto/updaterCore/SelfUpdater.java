/*
 * Replaces the running updater's own file with the server's copy when the server reports it as
 * outdated, then restarts the application. The file type ("exe" or "jar") comes from
 * getPlatform.appPath(). The request carries that type and the MD5 of the running file. Only an
 * "updateState" of "YES" triggers the download, which writes over appPath() and is followed by
 * Sysutils.restartApplication. I/O or interrupt errors show a dialog and exit with -1. Parse
 * errors are only logged, and the method returns without updating.
 */
package net.privoto.updaterCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import net.privoto.DsRPC;
import net.privoto.Main;
import net.privoto.MusPlay;
import net.privoto.Sysutils;
import net.privoto.downloadUtils;
import net.privoto.getPlatform;
import net.privoto.md5Func;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SelfUpdater {

    public void updaterUpdate() {

        String updater_path = "launcher/files/updater/updater.";
        JSONParser jsonParser = new JSONParser();
        try {
            // Stays "exe" when the path contains neither suffix. ".exe" is tested first, so it
            // wins if both appear.
            String type = "exe";

            // the updater replaces its own file, so the download type follows how it was started
            if (getPlatform.appPath().contains(".exe")) {
                type = "exe";
            } else if (getPlatform.appPath().contains(".jar")) {
                type = "jar";
            }

            // The log call below builds the same URL again, so the file is hashed a second time.
            URL updurl = new URL("https://updates.example/launcher/updater.php?updater_type=" + type + "&hash=" + md5Func.md5(getPlatform.appPath()));

            Sysutils.send("[Updater] Updater update request - https://updates.example/launcher/updater.php?updater_type=" + type + "&hash=" + md5Func.md5(getPlatform.appPath()));
            BufferedReader br = new BufferedReader(new InputStreamReader(updurl.openStream()));
            // Like the launcher check, this expects the JSON reply on a single line.
            String answer = br.readLine();
            JSONObject jsonObject = (JSONObject) jsonParser.parse(answer);
            String updateState = (String) jsonObject.get("updateState");
            Sysutils.send("[Updater] Is there an update for updater: " + updateState);

            // Only the exact string "YES" updates; "NO", any other value or a different case falls
            // to the else branch.
            if (updateState.equals("YES")) {
                DsRPC.createDSInstance("Обновляет апдейтер", "foxylogo512");
                new MusPlay().play("/assets/sounds/selfUpdate.mp3");
                Main.splash.setTitle("Найдено обновление", "Загрузка файла updater." + type);
                // Downloads straight over the running program's own path. For example, a
                // jar-started updater fetches launcher/files/updater/updater.jar.
                downloadUtils.download("https://updates.example/" + updater_path + type, getPlatform.appPath());
                Sysutils.send("[Updater] Download URL - https://updates.example/" + updater_path + type);
                Main.splash.setTitle("Установка обновления", "Перезапуск...");
                Sysutils.restartApplication();
                Thread.sleep(300);
            } else {
                Sysutils.send("Обновлений апдейтера не найдено");
            }
        } catch (IOException | InterruptedException e) {
            JOptionPane.showMessageDialog(null, "Не удалось подключиться к серверу", "Ошибка Подключения\n" + e, JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        } catch (ParseException ex) {
            // A malformed reply is only logged, so the caller goes on as if there were no update.
            Logger.getLogger(SelfUpdater.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
