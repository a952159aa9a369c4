// Stand-in for Minecraft's Resource: one file of a pack, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

public class Resource {

    private final Supplier<InputStream> source;

    // The supplier may throw UncheckedIOException; open() rethrows its cause.
    public Resource(Supplier<InputStream> source) {
        this.source = source;
    }

    public InputStream open() throws IOException {
        try {
            return source.get();
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
