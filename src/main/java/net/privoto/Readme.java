/*
 * Writes a README.txt notice into Main's upload directory only when no such file exists yet. It
 * writes a banner, three Russian notice lines and a line with Main.currentDate.
 */
package net.privoto;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Readme {

	public static void createReadme() {
		try {
			File newTextFile = new File(Main.uploaddir + "/README.txt");
			// This check makes repeated calls harmless, because the first file written is never
			// overwritten.
			if (!newTextFile.exists()) {
			FileWriter writer = new FileWriter(newTextFile);
			
			// Each line ends with an explicit CRLF, so the file has Windows line breaks on every
			// platform.
			writer.write("#####################################################################################################################################\r\n");
			writer.write("# +-------------------------------------------------------------------------------------------------------------------------------+ #\r\n");
			writer.write("# |                                                        play.example                                                           | #\r\n");
			writer.write("# +-------------------------------------------------------------------------------------------------------------------------------+ #\r\n");
			writer.write("#####################################################################################################################################\r\n");
			writer.write("Лаунчер для игры на серверах play.example, копировать какие-либо элементы дизайна запрещено , все права защищены.\r\n");
			writer.write("Лаунчер находится на стадии развития, элементы могут быть изменены, либо удалены.\r\n");
			writer.write("Если у вас возникли вопросы или проблемы с игрой на нашем сервере, напишите на форум, вам обязательно помогут.\r\n");
			writer.write("Дата создания лога - " + Main.currentDate+"\r\n");
			
			
			writer.close();
			}
		} catch (IOException e) {
			// I/O errors are only printed, so callers never see an exception and the file may not
			// exist.
			e.printStackTrace();
		}

	}
}
