// Stand-in for the GPU texture formats: a name only.
package com.mojang.renderpearl.api;

public enum GpuFormat {
    RGBA8,
    DEPTH32
}
