// Stand-in for Std140Builder: writes values with std140 alignment into a buffer from a MemoryStack.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.joml.Vector3fc;
import org.lwjgl.system.MemoryStack;

public final class Std140Builder {
    private final ByteBuffer buffer;
    private int position;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.calloc(size));
    }

    // A vec3 starts on a 16-byte boundary and takes 12 bytes.
    public Std140Builder putVec3(Vector3fc vector) {
        this.position = (this.position + 15) & ~15;
        this.buffer.putFloat(this.position, vector.x());
        this.buffer.putFloat(this.position + 4, vector.y());
        this.buffer.putFloat(this.position + 8, vector.z());
        this.position += 12;
        return this;
    }

    public ByteBuffer get() {
        return this.buffer.clear();
    }
}
