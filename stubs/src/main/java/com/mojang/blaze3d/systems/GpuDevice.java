// Stand-in for the GPU device: makes buffers and command encoders with no GPU behind them.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.buffers.GpuBuffer;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        // Ignores every argument; the game's device uploads data to a real buffer.
        return new GpuBuffer();
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
