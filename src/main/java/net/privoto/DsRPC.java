/*
 * Starts Discord Rich Presence through the discord-rpc binding and publishes one presence, then
 * runs library callbacks on a background thread every two seconds. Any exception during setup is
 * printed and reported through Sysutils instead of propagating, so startup continues without
 * presence.
 */
package net.privoto;

import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;

public class DsRPC {
	private static final String APPLICATION_ID = "YOUR_DISCORD_APPLICATION_ID";
	public static DiscordRPC lib;

	public static void createDSInstance(String DSstate, String Icon) {
		try {
			lib = DiscordRPC.INSTANCE;
			DiscordEventHandlers handlers = new DiscordEventHandlers();
			DiscordRichPresence presence = new DiscordRichPresence();
			handlers.ready = (user) -> Sysutils.send("[DSRPC] (RPC активирован)");
			lib.Discord_Initialize(APPLICATION_ID, handlers, true, APPLICATION_ID);
			try {
				// configReader.login is null when the config file has no login key, and that
				// throws here; the empty catch then leaves the presence without details. The value
				// "Empty" means the file could not be read.
				if (!configReader.login.equals("Empty"))
					presence.details = "Ник: " + configReader.login;
			} catch (NullPointerException ex) {
			}
			presence.startTimestamp = Main.StartTimestamp;
			presence.state = DSstate;
			presence.largeImageKey = Icon;
			presence.largeImageText = "ExampleCraft.example - сервера майнкрафт с модами. Присоединяйся к нам!";
			lib.Discord_UpdatePresence(presence);
			new Thread(() -> {
				while (!Thread.currentThread().isInterrupted()) {
					lib.Discord_RunCallbacks();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ignored) {
					}
				}
			}, "RPC-Callback-Handler").start();
		} catch (Exception e) {
			e.printStackTrace();
			Sysutils.sendErr("[DSRPC] (Ошибка инициализации)");
		}
	}
}
