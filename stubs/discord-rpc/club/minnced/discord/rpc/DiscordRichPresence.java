// Stand-in for the Discord RPC library's presence (see DiscordRPC): the fields DsRPC sets.
package club.minnced.discord.rpc;

public class DiscordRichPresence {
	public String details;
	public String state;
	public String largeImageKey;
	public String largeImageText;
	public long startTimestamp;
}
