// Stand-in for RenderSystem: the device, sampler cache and shader lights, with no GPU.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import org.jetbrains.annotations.Nullable;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();
    private static @Nullable GpuBufferSlice shaderLights;

    private RenderSystem() {
    }

    public static @Nullable GpuBufferSlice getShaderLights() {
        return shaderLights;
    }

    public static void setShaderLights(@Nullable GpuBufferSlice lights) {
        shaderLights = lights;
    }

    public static GpuDevice getDevice() {
        // Always set here, while the game's getDevice throws before a device exists.
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLER_CACHE;
    }

    // There is no projection matrix without a GPU: nothing to back up or restore.
    public static void backupProjectionMatrix() {
    }

    public static void restoreProjectionMatrix() {
    }
}
