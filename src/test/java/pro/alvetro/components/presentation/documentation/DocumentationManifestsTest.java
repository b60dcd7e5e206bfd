/*
 * Loads the documentation manifests through the DirectOut bundle class, expects exactly four
 * devices in a fixed order, checks that each one builds an index with at least one tab, and runs
 * the validator over the directory that holds the manifest files.
 */
package pro.alvetro.components.presentation.documentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.DirectOutDocumentationBundle;
import pro.alvetro.domain.documentation.DocumentationManifestParser;
import pro.alvetro.domain.documentation.DocumentationValidator;
import pro.alvetro.domain.documentation.ValidationReport;

/**
 * The documentation pages ship with a manifest per documented device, which the documentation
 * window reads through the DirectOut bundle, and which the validator accepts.
 */
class DocumentationManifestsTest {

    @Test
    void theShippedManifestsLoadIntoIndexesAndValidate() throws Exception {
        List<DocumentationRepository.LoadedManifest> loaded = DocumentationRepository.loadManifests(List.of(DirectOutDocumentationBundle.class));
        // The list comparison also fails if the same devices load in another order.
        assertEquals(List.of("Prodigy.MP", "Prodigy.MC", "Prodigy.MX", "Maven.A"),
                loaded.stream().map(manifest -> manifest.getManifest().getDevice()).toList());
        for (DocumentationRepository.LoadedManifest manifest : loaded) {
            assertFalse(DocumentationManifestParser.toIndex(manifest.getManifest(), manifest.getOrigin()).getTabs().isEmpty());
        }

        // The directory is found through the index_mc.yaml resource; turning its URI into a Path
        // needs the resources to lie on the file system and not inside a jar.
        Path docDir = Path.of(DirectOutDocumentationBundle.class.getClassLoader().getResource("documentation/index_mc.yaml").toURI()).getParent();
        ValidationReport report = new DocumentationValidator().validate(docDir);
        assertFalse(report.hasErrors(), report.format());
    }
}
