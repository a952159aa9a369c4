// Stand-in for a GPU buffer: no contents, only whether it is closed.
package com.mojang.renderpearl.api.buffers;

public class GpuBuffer implements AutoCloseable {
    private boolean closed;

    public GpuBufferSlice slice() {
        if (this.closed) throw new IllegalStateException("Buffer is closed");
        return new GpuBufferSlice(this);
    }

    @Override
    public void close() {
        this.closed = true;
    }
}
