// Stand-in for the Discord RPC library's event handlers (see DiscordRPC): only the ready callback, given the user.
package club.minnced.discord.rpc;

import java.util.function.Consumer;

public class DiscordEventHandlers {
	public Consumer<String> ready;
}
