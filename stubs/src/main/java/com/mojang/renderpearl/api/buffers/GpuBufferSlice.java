// Stand-in for a slice of a GPU buffer (here always the whole buffer).
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer) {
}
