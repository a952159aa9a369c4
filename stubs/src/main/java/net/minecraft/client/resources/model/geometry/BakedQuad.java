// Stand-in for BakedQuad: four corners, their packed UVs, a face and the material.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public record BakedQuad(
        Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
        Direction direction, MaterialInfo materialInfo) {

    public Vector3fc position(int corner) {
        return switch (corner) {
            case 0 -> position0;
            case 1 -> position1;
            case 2 -> position2;
            case 3 -> position3;
            default -> throw new IndexOutOfBoundsException(corner);
        };
    }

    public long packedUV(int corner) {
        return switch (corner) {
            case 0 -> packedUV0;
            case 1 -> packedUV1;
            case 2 -> packedUV2;
            case 3 -> packedUV3;
            default -> throw new IndexOutOfBoundsException(corner);
        };
    }

    // layer and the glint types are passed through only, so plain render types stand in for them.
    public record MaterialInfo(
            TextureAtlasSprite sprite, RenderType layer, RenderType renderType,
            @Nullable RenderType itemGlintRenderType, @Nullable RenderType itemGlintSpecialRenderType,
            int tintIndex, @Nullable Direction shadeDirectionOverride, int lightEmission) {
    }
}
