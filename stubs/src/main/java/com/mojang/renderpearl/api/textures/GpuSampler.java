// Stand-in for a GPU sampler: its filter mode only.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter) {
}
