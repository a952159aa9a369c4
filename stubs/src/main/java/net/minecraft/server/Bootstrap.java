// Stand-in for Minecraft's Bootstrap: registers the vanilla content once and binds the item components.
package net.minecraft.server;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class Bootstrap {

    private static boolean done;

    private Bootstrap() {}

    public static void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        Objects.requireNonNull(Items.AIR);
        BuiltInRegistries.ITEM.entrySet().forEach(entry -> entry.getValue().builtInRegistryHolder().bindComponents());
        RecipeSerializer.bootstrap();
    }
}
