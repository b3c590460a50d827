// Stand-in for the Discord RPC library (club.minnced.discord.rpc), which no registry here serves; Discord itself
// is a host program. It keeps the handlers, calls ready once from Discord_RunCallbacks and prints each presence
// it is given, as a Discord client would show it.
package club.minnced.discord.rpc;

public class DiscordRPC {
	public static final DiscordRPC INSTANCE = new DiscordRPC();
	private DiscordEventHandlers handlers;

	public synchronized void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String steamId) {
		this.handlers = handlers;
	}

	public void Discord_UpdatePresence(DiscordRichPresence presence) {
		System.out.println("[Discord] " + presence.state + (presence.details == null ? "" : ", " + presence.details) + " (" + presence.largeImageKey + ")");
	}

	public synchronized void Discord_RunCallbacks() {
		if (handlers != null) {
			// Fires with no Discord client; the real library calls ready only once a client
			// connects.
			handlers.ready.accept(System.getProperty("user.name"));
			handlers = null;
		}
	}
}
