// Stand-in for Minecraft's pack-backed resource manager: the classpath's resources plus one resource-pack folder.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the classpath and one folder directly, unlike Minecraft's resource managers, which read
 * only the packs they were built with and let the top pack win.
 */
public class PackResourceManager implements ResourceManager {

    private static final Comparator<Identifier> ORDER =
            Comparator.comparing(Identifier::getNamespace).thenComparing(Identifier::getPath);

    private final PackType type;
    private final @Nullable Path packFolder;
    private final ClassLoader loader = PackResourceManager.class.getClassLoader();
    private final List<Path> roots;

    // packFolder holds assets/ and data/ like a resource pack; null means the classpath alone.
    public PackResourceManager(PackType type, @Nullable Path packFolder) {
        this.type = type;
        this.packFolder = packFolder;
        this.roots = classpathRoots();
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        if (escapes(id)) {
            return Optional.empty();
        }
        Path file = packFile(id);
        if (file != null) {
            return Optional.of(fileResource(file));
        }
        URL url = loader.getResource(location(id));
        return url == null || isDirectory(url) ? Optional.empty() : Optional.of(urlResource(url));
    }

    @Override
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        if (escapes(id)) {
            return stack;
        }
        try {
            for (URL url : Collections.list(loader.getResources(location(id)))) {
                if (!isDirectory(url)) {
                    stack.add(urlResource(url));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path file = packFile(id);
        if (file != null) {
            stack.add(fileResource(file));
        }
        return stack;
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>(ORDER);
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                listDirectory(root, path, filter, found, false);
            } else if (Files.isRegularFile(root)) {
                listJar(root, path, filter, found);
            }
        }
        if (packFolder != null) {
            listDirectory(packFolder, path, filter, found, true);
        }
        return found;
    }

    // A classpath entry first found wins over later ones; the pack (replace) wins over all.
    private void listDirectory(Path root, String path, Predicate<Identifier> filter,
            Map<Identifier, Resource> found, boolean replace) {
        Path base = root.resolve(type.getDirectory());
        if (!Files.isDirectory(base)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(base)) {
            for (Path namespaceDir : namespaces.toList()) {
                Path dir = namespaceDir.resolve(path);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String relative = namespaceDir.relativize(file).toString().replace(File.separatorChar, '/');
                        Identifier id = Identifier.tryBuild(namespaceDir.getFileName().toString(), relative);
                        if (id != null && filter.test(id) && (replace || !found.containsKey(id))) {
                            found.put(id, fileResource(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void listJar(Path jar, String path, Predicate<Identifier> filter, Map<Identifier, Resource> found) {
        String prefix = type.getDirectory() + "/";
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String name = entry.getName();
                int slash = name.indexOf('/', prefix.length());
                if (entry.isDirectory() || !name.startsWith(prefix) || slash < 0
                        || !name.startsWith(path + "/", slash + 1)) {
                    continue;
                }
                Identifier id = Identifier.tryBuild(name.substring(prefix.length(), slash), name.substring(slash + 1));
                if (id != null && filter.test(id) && !found.containsKey(id)) {
                    found.put(id, urlResource(URI.create("jar:" + jar.toUri() + "!/" + name).toURL()));
                }
            }
        } catch (IOException e) {
            // Not a readable jar: it holds no resources.
        }
    }

    // Every directory and jar of java.class.path, plus the roots the class loader finds the type's folder in
    // (surefire may put only a manifest jar on java.class.path).
    private List<Path> classpathRoots() {
        Set<Path> found = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                found.add(Path.of(entry).toAbsolutePath().normalize());
            }
        }
        try {
            for (URL url : Collections.list(loader.getResources(type.getDirectory()))) {
                if (url.getProtocol().equals("file")) {
                    found.add(toPath(url).getParent());
                } else if (url.getProtocol().equals("jar")) {
                    String file = url.getPath();
                    found.add(Path.of(URI.create(file.substring(0, file.indexOf("!/")))).toAbsolutePath().normalize());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return List.copyOf(found);
    }

    private String location(Identifier id) {
        return type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath();
    }

    // A path with a `..` segment could leave the pack folder.
    private static boolean escapes(Identifier id) {
        return ("/" + id.getPath() + "/").contains("/../");
    }

    private @Nullable Path packFile(Identifier id) {
        if (packFolder == null) {
            return null;
        }
        Path file = packFolder.resolve(location(id));
        return Files.isRegularFile(file) ? file : null;
    }

    private static boolean isDirectory(URL url) {
        return url.getProtocol().equals("file") && Files.isDirectory(toPath(url));
    }

    private static Path toPath(URL url) {
        try {
            return Path.of(url.toURI()).toAbsolutePath().normalize();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Resource fileResource(Path file) {
        return new Resource(() -> Files.newInputStream(file));
    }

    private static Resource urlResource(URL url) {
        return new Resource(url::openStream);
    }
}
