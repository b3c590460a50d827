// Stand-in for the update site https://updates.example/, which can't be had here: a small HTTPS server on this
// machine (port 443) that serves a site folder. Run from the project folder: java stubs/update-server/UpdateServer.java <site>
// On first start it makes its certificate for updates.example with keytool, in stubs/update-server/updates.p12.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {
	static final char[] PASSWORD = "privoto".toCharArray();

	public static void main(String[] args) throws Exception {
		Path site = Paths.get(args[0]);
		Path store = Paths.get("stubs/update-server/updates.p12");
		if (!Files.exists(store)) {
			new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-alias", "updates", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=updates.example",
					"-ext", "SAN=dns:updates.example", "-storetype", "PKCS12", "-keystore", store.toString(),
					"-storepass", new String(PASSWORD)).inheritIO().start().waitFor();
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/launcher/", exchange -> {
			try {
				answer(site, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("update server: https://updates.example/ serves " + site.toAbsolutePath());
	}

	static void answer(Path site, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Path file = site.resolve(path.substring(1));
		System.out.println("update server: " + exchange.getRequestURI());
		byte[] body;
		if (path.equals("/launcher/updater.php")) {
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
			}
			// ver=H asks about the launcher, updater_type=T&hash=H about the updater itself
			Path served = site.resolve(query.containsKey("ver") ? "launcher/files/launcher/launcher.jar"
					: "launcher/files/updater/updater." + query.get("updater_type"));
			String hash = query.containsKey("ver") ? query.get("ver") : query.get("hash");
			boolean update = Files.isRegularFile(served) && !md5(served).equals(hash);
			body = ("{\"updateState\":\"" + (update ? "YES" : "NO") + "\"}\n").getBytes("UTF-8");
		} else if (path.startsWith("/launcher/files/") && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String md5(Path file) throws IOException {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
