// Stand-in for Minecraft's ClientPacketListener: the client's side of a connection, handed to the connection events.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
