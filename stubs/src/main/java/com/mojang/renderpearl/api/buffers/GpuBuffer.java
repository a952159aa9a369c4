// Stand-in for a GPU buffer: keeps a copy of its contents.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    private final ByteBuffer contents;
    private boolean closed;

    public GpuBuffer(ByteBuffer data) {
        this.contents = ByteBuffer.allocate(data.remaining()).put(data.duplicate()).flip();
    }

    public long size() {
        return this.contents.capacity();
    }

    public GpuBufferSlice slice() {
        if (this.closed) throw new IllegalStateException("Buffer is closed");
        return new GpuBufferSlice(this);
    }

    @Override
    public void close() {
        this.closed = true;
    }
}
