// Stand-in for Minecraft's Level: the common type of the client's and the server's world.
package net.minecraft.world.level;

public abstract class Level {
}
