package net.privoto;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class md5Func {
	public static String md5(String path) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(path)));
			// Pads to 32 hex digits, so a digest that begins with zero bytes still matches the
			// server's.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (IOException | NoSuchAlgorithmException e) {
			// no file yet: a hash that matches nothing, so the server offers the update
			return "0";
		}
	}
}
