/*
 * Turns index_*.yaml manifests into domain objects. findManifests lists candidate files in a
 * directory. parse resolves the device from the file name and reads the YAML sections with
 * Jackson. toIndex converts a parsed manifest into a DocumentationIndex by mapping each section
 * recursively to a tab. The only shared state is the static mapper.
 */
package pro.alvetro.domain.documentation;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;

public class DocumentationManifestParser {
    public static final String MANIFEST_PREFIX = "index_";
    public static final String MANIFEST_SUFFIX = ".yaml";

    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory());

    /**
     * Jackson target for the YAML root; it holds only the section list, and the device comes from
     * the file name instead.
     */
    private static class ManifestContent {
        private List<DocumentationManifest.Section> sections = new ArrayList<>();

        public List<DocumentationManifest.Section> getSections() {
            return sections;
        }

        public void setSections(List<DocumentationManifest.Section> sections) {
            // An explicit null in the YAML becomes an empty list instead of null.
            this.sections = sections != null ? sections : new ArrayList<>();
        }
    }

    public static DocumentationManifest parse(InputStream inputStream, String manifestFileName) throws IOException {
        // The name is checked before the stream is read, so an unknown name fails with IOException
        // without parsing anything; this overload leaves closing the stream to the caller.
        DocumentationDevice device = DocumentationDevice.fromManifestFileName(manifestFileName)
                .orElseThrow(() -> new IOException("unknown documentation manifest name '" + manifestFileName + "'"));
        ManifestContent content = MAPPER.readValue(inputStream, ManifestContent.class);
        return new DocumentationManifest(device, content.getSections());
    }

    /**
     * Only the bare file name is passed on, so the directory part plays no role in the device
     * lookup.
     */
    public static DocumentationManifest parse(Path manifestFile) throws IOException {
        try (InputStream inputStream = Files.newInputStream(manifestFile)) {
            return parse(inputStream, manifestFile.getFileName().toString());
        }
    }

    /**
     * Lists direct entries only, not subdirectories, sorted by path for a stable order; a matching
     * name that no device knows is still returned and fails later in parse.
     */
    public static List<Path> findManifests(Path docDir) throws IOException {
        try (Stream<Path> files = Files.list(docDir)) {
            return files
                    .filter(Files::isRegularFile)
                    .filter(path -> {
                        String fileName = path.getFileName().toString();
                        return fileName.startsWith(MANIFEST_PREFIX) && fileName.endsWith(MANIFEST_SUFFIX);
                    })
                    .sorted()
                    .toList();
        }
    }

    public static DocumentationIndex toIndex(DocumentationManifest manifest, Class<?> resourceClass) {
        DocumentationIndex index = new DocumentationIndex(manifest.getDevice(), manifest.getDisplayName(), resourceClass);
        index.addTabs(manifest.getSections().stream()
                .map(DocumentationManifestParser::toTab)
                .toArray(DocumentationTab[]::new));
        return index;
    }

    /**
     * A leaf needs a non-blank file; with no explicit tab references it falls back to one
     * reference equal to the title, or none if the title is null. A leaf without a file or a
     * branch with a file throws IllegalArgumentException.
     */
    private static DocumentationTab toTab(DocumentationManifest.Section section) {
        if (section.isLeaf()) {
            if (section.getFile() == null || section.getFile().isBlank()) {
                throw new IllegalArgumentException("Section '" + section.getTitle() + "' has no file and no children");
            }
            List<String> tabReferences = section.getAllTabReferences();
            if (tabReferences.isEmpty() && section.getTitle() != null) {
                tabReferences = List.of(section.getTitle());
            }
            return DocumentationSubTab.of(section.getTitle(), section.getFile(), tabReferences);
        }
        if (section.getFile() != null) {
            throw new IllegalArgumentException("Section '" + section.getTitle() + "' has both file and children");
        }
        return DocumentationTabWithSubTabs.of(
                section.getTitle(),
                section.getChildren().stream()
                        .map(DocumentationManifestParser::toTab)
                        .toArray(DocumentationTab[]::new)
        );
    }
}
