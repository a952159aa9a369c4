// Stand-in for Fabric's PacketSender: handed to the connection events; the mod sends nothing through it.
package net.fabricmc.fabric.api.networking.v1;

/**
 * Empty here, unlike Fabric's PacketSender, which declares methods for sending packets.
 */
public interface PacketSender {
}
