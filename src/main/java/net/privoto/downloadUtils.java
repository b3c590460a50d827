/*
 * Downloads files over HTTP and extracts zip archives, driving Main.splash.PBar during downloads.
 * download first calls getFileSize on a separate connection only to log the size. It then buffers
 * the whole body in memory before creating the target file, so the file is written only after a
 * complete read. unpack validates every entry path and creates directory entries in a first pass,
 * then writes file contents in a second pass.
 */
package net.privoto;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

public class downloadUtils {
    public static void download(String Durl, String PATH) throws IOException {
        Main.splash.PBar.setValue(0);
        Main.splash.PBar.setVisible(true);
        Sysutils.send(Durl+" size is - "+downloadUtils.getFileSize(Durl)+"Mb");
        try {
            URL url = new URL(Durl);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            long fileSize = httpConnection.getContentLength();
            // chunkSize is one percent of the length, so downloaded / chunkSize is the percentage.
            // For example, 5,000,000 bytes gives a chunkSize of 50,000, and after 1,250,000 bytes
            // the progress is 25.
            long chunkSize = fileSize / 100;
            try (InputStream in = new BufferedInputStream(httpConnection.getInputStream())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                long downloaded = 0;
                int read = 0;
                while ((-1 != (read = in.read(data)))) {
                    out.write(data, 0, read);
                    downloaded = downloaded + read;
                    // small or unknown-length files give no usable chunk size
                    int progress = chunkSize > 0 ? (int) (downloaded / chunkSize) : 0;
                    // progress is a fresh local on each pass, so the lambda can capture it.
                    // Updates are queued on the event thread.
                    SwingUtilities.invokeLater(() -> Main.splash.PBar.setValue(progress));
                }
                out.close();
                byte[] response = out.toByteArray();

                try (FileOutputStream fos = new FileOutputStream(PATH)) {
                    fos.write(response);
                }
            }
        } catch (IOException e) {
            // callers must not go on with a missing or stale file
            throw e;
        }

        // invokeLater runs tasks in order, so hiding the bar happens after every queued progress
        // update.
        SwingUtilities.invokeLater(() -> {
            Main.splash.PBar.setVisible(false);
            Main.splash.PBar.setValue(0);
        });
    }

    public static void unpack(String path, String dir_to) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            LinkedList<ZipEntry> zfiles = new LinkedList<ZipEntry>();
            // every entry must stay inside dir_to
            String root = new File(dir_to).getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // All checks run in the first loop, so a bad entry throws before any file content
                // is written. Directory entries met earlier may already be created.
                if (!new File(dir_to + File.separator + entry.getName()).getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Assume directories are stored parents first then children.
                    (new File(dir_to + "/" + entry.getName())).mkdir();
                    continue;
                }
                zfiles.add(entry);
            }
            for (ZipEntry entry : zfiles) {
                OutputStream out;
                try (InputStream in = zip.getInputStream(entry)) {
                    out = new FileOutputStream(dir_to + File.separator + entry.getName());
                    byte[] buffer = new byte[1024];
                    int len;
                    // read returns -1 only at the end of the entry, so a zero-length read simply
                    // writes nothing and the loop continues.
                    while ((len = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, len);
                    }
                }
                out.close();
            }
        }
    }

    private static int getFileSize(String url) throws IOException {
        URL furl = new URL(url);
        URLConnection conn = furl.openConnection();
        // Integer division truncates, so a 3,500,000-byte file logs 3. An unknown length of -1
        // logs 0.
        int sizeMb = conn.getContentLength() / 1048576;
        conn.getInputStream().close();
        return sizeMb;
    }
}
