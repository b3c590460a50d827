// Stand-in for the Minecraft launcher, another program: run as launcher.jar, it writes launcher-started.txt
// into its working folder, saying that it started and with which java.home.
import java.nio.file.Files;
import java.nio.file.Paths;

public class Launcher {
	public static void main(String[] args) throws Exception {
		Files.write(Paths.get("launcher-started.txt"), ("launcher started, java.home=" + System.getProperty("java.home") + "\n").getBytes("UTF-8"));
	}
}
