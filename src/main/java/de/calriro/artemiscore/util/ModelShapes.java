/*
 * Converts a block model JSON found on the classpath into a VoxelShape. fromBlockModel turns the
 * identifier into an assets path, parses the file and passes the root object to fromElements.
 * fromElements unions one box per element and optimizes the result once at the end. Each element's
 * corners are scaled from sixteenths to block units. A rotated element becomes the axis-aligned
 * bounding box of its eight rotated corners, so its box can be larger than the rotated cuboid
 * itself.
 */
package de.calriro.artemiscore.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Derives a block shape from its block model's {@code elements}.
 */
public final class ModelShapes {
    private ModelShapes() {
    }

    /** Builds the shape for the given block model, reading its elements from the classpath. */
    public static VoxelShape fromBlockModel(Identifier model) {
        // For example, namespace "ns" and path "block/x" give "assets/ns/models/block/x.json".
        String path = "assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json";
        try (InputStream in = ModelShapes.class.getClassLoader().getResourceAsStream(path)) {
            // getResourceAsStream returns null instead of throwing for a missing resource, so this
            // check is the only signal of a bad identifier.
            if (in == null) {
                throw new IllegalArgumentException("No block model found at " + path);
            }
            JsonObject root;
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // Malformed JSON or a non-object root throws Gson's or Gson's runtime exceptions,
                // which the IOException handler does not wrap.
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            return fromElements(root);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to read block model " + model, e);
        }
    }

    private static VoxelShape fromElements(JsonObject root) {
        JsonElement elements = root.get("elements");
        // Only elements declared in this file are read; a model that inherits its elements through
        // a parent fails here.
        if (elements == null || !elements.isJsonArray()) {
            throw new IllegalArgumentException("Block model has no \"elements\" to derive a shape from");
        }

        // Joining unoptimized and optimizing once at the end avoids rebuilding the shape after
        // every union. An empty elements array yields an empty shape.
        VoxelShape shape = Shapes.empty();
        for (JsonElement element : elements.getAsJsonArray()) {
            shape = Shapes.joinUnoptimized(shape, elementToShape(element.getAsJsonObject()), BooleanOp.OR);
        }
        return shape.optimize();
    }

    private static VoxelShape elementToShape(JsonObject element) {
        // Because the box takes min and max per axis, from and to may come in either order: y
        // values 16 and 0 both give 0 to 1.
        double[] from = vec(element.getAsJsonArray("from"));
        double[] to = vec(element.getAsJsonArray("to"));
        // Model units are 1/16 of a block; shapes are expressed in unit blocks.
        AABB box = new AABB(
                Math.min(from[0], to[0]) / 16.0, Math.min(from[1], to[1]) / 16.0, Math.min(from[2], to[2]) / 16.0,
                Math.max(from[0], to[0]) / 16.0, Math.max(from[1], to[1]) / 16.0, Math.max(from[2], to[2]) / 16.0);

        if (element.has("rotation")) {
            box = rotate(box, element.getAsJsonObject("rotation"));
        }
        return Shapes.create(box);
    }

    /** Rotates a box (in block units) by the element's rotation, on a single axis. */
    private static AABB rotate(AABB box, JsonObject rotation) {
        // The origin is in model units, so corners are scaled back up by 16 before subtracting it
        // and divided by 16 again after rotating.
        double[] origin = vec(rotation.getAsJsonArray("origin"));
        Direction.Axis axis = Direction.Axis.byName(rotation.get("axis").getAsString());
        // For example, 45 degrees about Y with origin 8,8,8 on a full block moves corner x=0,z=0
        // to x about -0.207, so the result spans roughly -0.207 to 1.207.
        double radians = Math.toRadians(rotation.get("angle").getAsDouble());
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);

        // The infinities let the first corner set every bound.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        // Rotate each corner about the origin, then take the bounding box of the results.
        for (int dx = 0; dx < 2; dx++) {
            for (int dy = 0; dy < 2; dy++) {
                for (int dz = 0; dz < 2; dz++) {
                    double x = (dx == 0 ? box.minX : box.maxX) * 16.0 - origin[0];
                    double y = (dy == 0 ? box.minY : box.maxY) * 16.0 - origin[1];
                    double z = (dz == 0 ? box.minZ : box.maxZ) * 16.0 - origin[2];

                    double rx = x;
                    double ry = y;
                    double rz = z;
                    // Each case applies the right-hand rotation matrix for that axis, and the
                    // coordinate on the rotation axis keeps its value.
                    switch (axis) {
                        case X -> { ry = y * cos - z * sin; rz = y * sin + z * cos; }
                        case Y -> { rx = x * cos + z * sin; rz = -x * sin + z * cos; }
                        case Z -> { rx = x * cos - y * sin; ry = x * sin + y * cos; }
                    }

                    double fx = (rx + origin[0]) / 16.0;
                    double fy = (ry + origin[1]) / 16.0;
                    double fz = (rz + origin[2]) / 16.0;
                    minX = Math.min(minX, fx);
                    minY = Math.min(minY, fy);
                    minZ = Math.min(minZ, fz);
                    maxX = Math.max(maxX, fx);
                    maxY = Math.max(maxY, fy);
                    maxZ = Math.max(maxZ, fz);
                }
            }
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static double[] vec(JsonArray array) {
        // Only the first three entries are read. A shorter array makes get throw.
        return new double[]{array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble()};
    }
}
