// Stand-in for a GPU render pipeline: a name; callers compare pipelines by reference.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String location) {
}
