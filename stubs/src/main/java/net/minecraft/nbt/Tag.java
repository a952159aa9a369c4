// Stand-in for Minecraft's NBT Tag: only the string tag exists here.
package net.minecraft.nbt;

public interface Tag {
}
