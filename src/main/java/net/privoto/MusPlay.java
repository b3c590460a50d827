/*
 * Plays bundled MP3 resources with JLayer's Player on a new thread per call, so callers don't
 * block; nothing plays while configReader.playSound is false, and failures are only printed.
 */
package net.privoto;

import java.io.BufferedInputStream;

import javazoom.jl.player.Player;

public class MusPlay {
	public void play(String resource) {
		if (!configReader.playSound) {
			return;
		}
		new Thread(() -> {
			try {
				new Player(new BufferedInputStream(MusPlay.class.getResourceAsStream(resource))).play();
			} catch (Exception e) {
				Sysutils.sendErr("Не удалось воспроизвести звук " + resource + ": " + e);
			}
		}, "MusPlay").start();
	}

	public void buttonHover() {
		play("/assets/sounds/buttonHover.mp3");
	}

	public void Close() {
		play("/assets/sounds/close.mp3");
	}
}
