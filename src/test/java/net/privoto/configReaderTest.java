/*
 * Tests configReader: a missing file gives login Empty and sounds on, sounds are off only for
 * sounds=false, and writing one key keeps the other keys.
 */
package net.privoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class configReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void missingConfigMeansNoLoginAndSoundsOn() {
		String config = new File(folder.getRoot(), "launcher.config").getPath();
		assertEquals("Empty", configReader.getLogin(config));
		assertTrue(configReader.getSounds(config));
	}

	@Test
	public void readsLoginAndSoundsStayOnUnlessSetFalse() throws Exception {
		File config = folder.newFile("launcher.config");
		Files.write(config.toPath(), "login=Tester\n".getBytes("UTF-8"));
		assertEquals("Tester", configReader.getLogin(config.getPath()));
		assertTrue(configReader.getSounds(config.getPath()));

		// Overwrites the whole file, so only the sounds key remains.
		Files.write(config.toPath(), "sounds=false\n".getBytes("UTF-8"));
		assertFalse(configReader.getSounds(config.getPath()));
	}

	@Test
	public void writingOneSettingKeepsTheOthers() throws Exception {
		// writeFile takes no path and writes configReader.config, so this test uses that file
		// rather than the temporary folder.
		File config = new File(configReader.config);
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "login=Tester\nsounds=false\n".getBytes("UTF-8"));

		configReader.writeFile("sounds", "true");

		assertEquals("Tester", configReader.getLogin(config.getPath()));
		assertTrue(configReader.getSounds(config.getPath()));
	}
}
