package pro.alvetro.components.presentation.documentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.documentation.DocumentationDevice;
import pro.alvetro.domain.documentation.DocumentationManifest;
import pro.alvetro.domain.documentation.DocumentationManifestParser;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.version.VersionRepository;

/**
 * Repository for the documentation. By default manifests and assets are loaded from the {@code documentation/}
 * resources of their origin. In the DEV and BETA variants, a {@code documentation_override} folder in the active
 * AlveTro working directory that contains manifests takes precedence over the bundled documentation.
 *
 * Resources that the override directory does not provide fall back to the bundled ones.
 */
public class DocumentationRepository {

    private static final String OVERRIDE_DIRECTORY_NAME = "documentation_override";

    /**
     * Read without the lock; each reader copies it to a local once, so a concurrent
     * setOverrideDirectory cannot change it between the null check and its use.
     */
    private static volatile Path overrideDirectory;
    /**
     * Volatile for the double-checked lock in ensureInitialized. It is written after
     * overrideDirectory, so a thread that sees true also sees the chosen directory.
     */
    private static volatile boolean initialized;

    /**
     * The origins whose documentation resources may be taken from the override directory. Bundle origins are
     * added by {@link #loadManifests(List)}.
     */
    private static final Set<Class<?>> manifestOrigins = ConcurrentHashMap.newKeySet();

    static {
        // This class is always present because override manifests with no bundled counterpart use
        // it as their origin. Their articles and assets can then still be read from the override
        // directory.
        manifestOrigins.add(DocumentationRepository.class);
    }

    private DocumentationRepository() {
        // utility class
    }

    /**
     * @return the default location of the documentation override directory, inside the active AlveTro
     *         working directory, or inside the home directory when there is none
     */
    public static Path getDefaultOverrideDirectory() {
        // A failing or blank work-directory lookup is not fatal; the home directory location is
        // used instead.
        try {
            String workDirectory = FoldersUtils.getAlvetroActiveWorkDirectory();
            if (workDirectory != null && !workDirectory.isBlank()) {
                return Path.of(workDirectory, OVERRIDE_DIRECTORY_NAME);
            }
        } catch (RuntimeException ignored) {
            // fall back to the home directory below
        }
        return Path.of(System.getProperty("user.home"), ".alvetro", OVERRIDE_DIRECTORY_NAME);
    }

    /**
     * The override is decided only once, and only in DEV or BETA when the folder holds at least
     * one manifest. Adding a folder later has no effect unless setOverrideDirectory is called.
     */
    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        synchronized (DocumentationRepository.class) {
            if (initialized) {
                return;
            }
            Path defaultDirectory = getDefaultOverrideDirectory();
            if (VersionRepository.isDevOrBeta() && containsManifests(defaultDirectory)) {
                overrideDirectory = defaultDirectory;
            }
            initialized = true;
        }
    }

    /**
     * An unreadable folder is logged and treated as holding no manifests, which leaves the
     * override off.
     */
    private static boolean containsManifests(Path directory) {
        try {
            return Files.isDirectory(directory) && !DocumentationManifestParser.findManifests(directory).isEmpty();
        } catch (IOException e) {
            LogManager.getLogger().error("Cannot inspect documentation override directory {}", directory, e);
            return false;
        }
    }

    /**
     * Activates the given override directory, or disables the override when {@code null}.
     */
    static synchronized void setOverrideDirectory(Path directory) {
        // Marking initialized stops a later ensureInitialized from replacing this explicit choice,
        // including a null that disables the override.
        overrideDirectory = directory;
        initialized = true;
    }

    public static boolean isOverrideActive() {
        ensureInitialized();
        return overrideDirectory != null;
    }

    /**
     * @return the title suffix that marks an active documentation override
     */
    public static String overrideTitleSuffix() {
        return isOverrideActive() ? " [ZIP override]" : "";
    }

    /**
     * Opens a documentation resource (manifest or asset) of the given origin. The override directory
     * takes precedence over the bundled documentation, falling back to it for resources it does not provide.
     *
     * @param file the file name relative to the documentation root
     * @param origin the class whose class loader provides the bundled resource
     * @return an opened stream to the resource, the caller is responsible for closing it; {@code null} when the
     *         bundled resource is missing
     */
    public static InputStream open(String file, Class<?> origin) throws IOException {
        ensureInitialized();
        Path override = overrideDirectory;
        // Origins never registered in manifestOrigins always read from their class loader, even
        // with an override active.
        if (override != null && manifestOrigins.contains(origin)) {
            Path candidate = override.resolve(file);
            if (Files.isRegularFile(candidate)) {
                return Files.newInputStream(candidate);
            }
        }
        // Returns null when the bundled resource is missing too.
        return origin.getClassLoader().getResourceAsStream("documentation/" + file);
    }

    /**
     * Resolves a referenced asset (typically an image of a Markdown article) to a URL that a web view can load.
     *
     * @param asset the asset file name relative to the documentation root
     * @param origin the class whose class loader provides the bundled asset
     * @return an external URL pointing either to the override file or to the bundled resource; {@code null} when the
     *         asset cannot be found
     */
    public static String resolveResourceUrl(String asset, Class<?> origin) {
        ensureInitialized();
        Path override = overrideDirectory;
        if (override != null && manifestOrigins.contains(origin)) {
            Path candidate = override.resolve(asset);
            if (Files.isRegularFile(candidate)) {
                return candidate.toUri().toString();
            }
        }
        URL resource = origin.getClassLoader().getResource("documentation/" + asset);
        return resource != null ? resource.toExternalForm() : null;
    }

    /**
     * A manifest together with the origin that provides it, so that the articles of the manifest can be resolved
     * against both the override and the bundled documentation.
     */
    public static class LoadedManifest {
        private final DocumentationManifest manifest;
        private final Class<?> origin;

        LoadedManifest(DocumentationManifest manifest, Class<?> origin) {
            this.manifest = manifest;
            this.origin = origin;
        }

        public DocumentationManifest getManifest() {
            return manifest;
        }

        public Class<?> getOrigin() {
            return origin;
        }
    }

    /**
     * Loads the manifests of the given origins from the bundled documentation and, when active, prefers the
     * manifests from the override directory with the same device.
     *
     * @param bundleOrigins the origins that bundle manifests
     * @return the manifests with their origins, at most one per device
     */
    public static List<LoadedManifest> loadManifests(List<Class<?>> bundleOrigins) {
        ensureInitialized();
        // Registered before reading, so later open and resolveResourceUrl calls for these origins
        // consult the override. Repeated origins are ignored by the set.
        manifestOrigins.addAll(bundleOrigins);

        // LinkedHashMap keeps a deterministic device order, defined by the enum and file iteration order
        Map<String, LoadedManifest> byDevice = new LinkedHashMap<>();
        for (Class<?> origin : bundleOrigins) {
            for (DocumentationDevice device : DocumentationDevice.values()) {
                String name = device.getManifestFileName();
                try (InputStream stream = origin.getClassLoader().getResourceAsStream("documentation/" + name)) {
                    if (stream == null) {
                        // A bundle does not necessarily contain every device
                        continue;
                    }
                    DocumentationManifest manifest = DocumentationManifestParser.parse(stream, name);
                    // The key is the device declared inside the parsed manifest, not the one used
                    // to pick the file name. The first origin in bundleOrigins providing a device
                    // wins.
                    byDevice.putIfAbsent(manifest.getDevice(), new LoadedManifest(manifest, origin));
                } catch (IOException e) {
                    LogManager.getLogger().error("Cannot parse documentation manifest {}", name, e);
                }
            }
        }

        // Override manifests replace bundled ones with put. If the override folder holds several
        // manifests for one device, the last one listed wins.
        Path override = overrideDirectory;
        if (override != null) {
            try {
                for (Path manifestFile : DocumentationManifestParser.findManifests(override)) {
                    try {
                        DocumentationManifest manifest = DocumentationManifestParser.parse(manifestFile);
                        LoadedManifest bundled = byDevice.get(manifest.getDevice());
                        // The bundled origin is kept so articles and assets missing from the
                        // override fall back to that bundle's resources.
                        Class<?> origin = bundled != null ? bundled.getOrigin() : DocumentationRepository.class;
                        byDevice.put(manifest.getDevice(), new LoadedManifest(manifest, origin));
                    } catch (IOException e) {
                        LogManager.getLogger().error("Cannot parse documentation manifest {}", manifestFile, e);
                    }
                }
            } catch (IOException e) {
                // A listing failure keeps all bundled manifests unchanged.
                LogManager.getLogger().error("Cannot list documentation manifests in {}", override, e);
            }
        }

        return new ArrayList<>(byDevice.values());
    }
}
