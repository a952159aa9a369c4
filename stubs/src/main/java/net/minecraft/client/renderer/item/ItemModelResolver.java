// Stand-in for ItemModelResolver: every item is one flat GUI quad showing assets/<ns>/textures/item/<path>.png.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ItemModelResolver {
    private static final int MISSING_SIZE = 16;

    /**
     * The missing sprite here is plain opaque white, unlike Minecraft's missing texture, which is
     * a magenta and black checkerboard.
     */
    private final TextureAtlasSprite missing = sprite(MISSING_SIZE, MISSING_SIZE, filled(MISSING_SIZE * MISSING_SIZE));
    // Decoded textures by id, kept while the file's bytes stay the same.
    private final Map<Identifier, Loaded> loaded = new HashMap<>();

    /** owner is the item's holder; the stand-in has none and ignores it, like level and seed. */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
            @Nullable Level level, @Nullable Object owner, int seed) {
        state.activeLayerCount = 0;
        state.displayContext = context;
        // The model comes from the texture file named after the item's registry id, unlike
        // Minecraft, which resolves the item's model component to a baked model.
        TextureAtlasSprite sprite = stack.isEmpty() ? null : sprite(stack);
        if (state instanceof TrackingItemStackRenderState tracking) tracking.modelIdentity = sprite;
        if (sprite == null) return;
        var layer = new ItemStackRenderState.LayerRenderState();
        layer.quads = ItemQuads.split(List.of(flatQuad(sprite)));
        state.layers = new ItemStackRenderState.LayerRenderState[] {layer};
        state.activeLayerCount = 1;
    }

    private TextureAtlasSprite sprite(ItemStack stack) {
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (item == null) return this.missing;
        Identifier texture = Identifier.fromNamespaceAndPath(item.getNamespace(), "textures/item/" + item.getPath() + ".png");
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(texture);
        if (resource.isEmpty()) return this.missing;
        try (InputStream stream = resource.get().open()) {
            byte[] bytes = stream.readAllBytes();
            Loaded cached = this.loaded.get(texture);
            if (cached != null && Arrays.equals(cached.bytes(), bytes)) return cached.sprite();
            try (NativeImage image = NativeImage.read(new ByteArrayInputStream(bytes))) {
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                for (int i = 0; i < pixels.length; i++) pixels[i] = image.getPixel(i % image.getWidth(), i / image.getWidth());
                TextureAtlasSprite sprite = sprite(image.getWidth(), image.getHeight(), pixels);
                this.loaded.put(texture, new Loaded(bytes, sprite));
                return sprite;
            }
        } catch (IOException e) {
            LogUtils.getLogger().warn("Could not read item texture {}", texture, e);
            return this.missing;
        }
    }

    private static TextureAtlasSprite sprite(int width, int height, int[] pixels) {
        return new TextureAtlasSprite(TextureAtlas.LOCATION_ITEMS, new SpriteContents(width, height, pixels), 0.0F, 1.0F, 0.0F, 1.0F);
    }

    private static int[] filled(int count) {
        int[] pixels = new int[count];
        Arrays.fill(pixels, 0xFFFFFFFF);
        return pixels;
    }

    // A unit square facing south, corners from the top left going anticlockwise, the texture upright.
    private static BakedQuad flatQuad(TextureAtlasSprite sprite) {
        var material = new BakedQuad.MaterialInfo(sprite, Sheets.translucentItemSheet(), Sheets.translucentItemSheet(),
            null, null, -1, null, 0);
        return new BakedQuad(
            new Vector3f(-0.5F, 0.5F, 0.0F), new Vector3f(-0.5F, -0.5F, 0.0F),
            new Vector3f(0.5F, -0.5F, 0.0F), new Vector3f(0.5F, 0.5F, 0.0F),
            UVPair.pack(sprite.getU0(), sprite.getV0()), UVPair.pack(sprite.getU0(), sprite.getV1()),
            UVPair.pack(sprite.getU1(), sprite.getV1()), UVPair.pack(sprite.getU1(), sprite.getV0()),
            Direction.SOUTH, material);
    }

    private record Loaded(byte[] bytes, TextureAtlasSprite sprite) {
    }
}
