package pro.alvetro.components.presentation.documentation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.zeroturnaround.zip.ZipException;
import org.zeroturnaround.zip.ZipUtil;

import pro.alvetro.domain.documentation.DocumentationManifestParser;
import pro.alvetro.domain.documentation.DocumentationValidator;
import pro.alvetro.domain.documentation.TabCatalog;
import pro.alvetro.domain.documentation.ValidationReport;

/**
 * Sprava dokumentacniho override ze ZIP souboru - rozbali ZIP, provede
 * {@link DocumentationValidator validaci} a pri uspechu (nebo pri ignorovani chyb)
 * nahradi cilovy adresar a aktivuje ho.
 */
public class DocumentationOverrideManager {

    public static final String OVERRIDE_BADGE = "[ZIP override]";

    private DocumentationOverrideManager() {
    }

    /**
     * Nainstaluje dokumentaci ze ZIP souboru do {@link DocumentationRepository#getDefaultOverrideDirectory() override directoru}.
     *
     * @param zipFile             vybrany ZIP soubor
     * @param ignoreErrors        povolit ulozeni i pri validacni chybe
     * @param tabCatalogsByDevice mapa katalogu podle device typu (z {@link DocumentationFacade#loadTabCatalogs()})
     * @return validacni report ZIP obsahu (varovani se vraci, i kdyz instalace probehne)
     * @throws IOException chyba cteni/rozbaleni ZIP souboru nebo zapisu do override directory
     */
    public static ValidationReport installFromZip(Path zipFile, boolean ignoreErrors, Map<String, TabCatalog> tabCatalogsByDevice) throws IOException {
        return installFromZip(zipFile, DocumentationRepository.getDefaultOverrideDirectory(), DocumentationFacade::setDocumentationOverride, ignoreErrors, tabCatalogsByDevice);
    }

    /**
     * Nainstaluje dokumentaci do zadaneho adresare a aktivuje ji danym activatorem.
     */
    static ValidationReport installFromZip(Path zipFile, Path targetDirectory, Consumer<Path> activator) throws IOException {
        // Overloads without catalogs validate against an empty catalog map.
        return installFromZip(zipFile, targetDirectory, activator, false, Map.of());
    }

    static ValidationReport installFromZip(Path zipFile, Path targetDirectory, Consumer<Path> activator, boolean ignoreErrors) throws IOException {
        return installFromZip(zipFile, targetDirectory, activator, ignoreErrors, Map.of());
    }

    /**
     * Core install flow: unzip → validate(tabCatalogs) → nahrazeni ciloveho adresare → aktivace.
     *
     * @param tabCatalogsByDevice mapa katalogu podle device typu
     */
    static ValidationReport installFromZip(Path zipFile, Path targetDirectory, Consumer<Path> activator, boolean ignoreErrors, Map<String, TabCatalog> tabCatalogsByDevice) throws IOException {
        // staging holds the raw ZIP contents. replacement sits next to the target, e.g. target
        // "docs" gives sibling "docs.tmp".
        Path staging = Files.createTempDirectory("alvetro-doc-override");
        Path replacement = targetDirectory.resolveSibling(targetDirectory.getFileName() + ".tmp");
        try {
            unzip(zipFile, staging);
            Path contentRoot = findContentRoot(staging);
            // Without manifests nothing on disk changes, and an error report is returned instead
            // of an exception.
            if (contentRoot == null) {
                ValidationReport report = new ValidationReport();
                report.error(zipFile.getFileName().toString(), "no documentation manifests (index_*.yaml) found in the ZIP");
                return report;
            }
            ValidationReport report = new DocumentationValidator(tabCatalogsByDevice).validate(contentRoot);
            // With ignoreErrors the content is installed despite errors. The report is returned
            // either way.
            if (!report.hasErrors() || ignoreErrors) {
                // obsah se nejdriv zkopiruje do docasneho adresare vedle cile a ten pak cil nahradi.
                FileUtils.deleteDirectory(replacement.toFile());
                FileUtils.copyDirectory(contentRoot.toFile(), replacement.toFile());
                FileUtils.deleteDirectory(targetDirectory.toFile());
                // The activator runs only after the new content is in the target directory.
                FileUtils.moveDirectory(replacement.toFile(), targetDirectory.toFile());
                // aktivace noveho adresare (napr. setDocumentationOverride).
                activator.accept(targetDirectory);
            }
            return report;
        } finally {
            // zadny orphan temp directory nikdy - ani po selhani copyDirectory.
            FileUtils.deleteDirectory(staging.toFile());
            // After a successful move the .tmp directory no longer exists, and deleting it does
            // nothing.
            FileUtils.deleteDirectory(replacement.toFile());
        }
    }

    /**
     * Smaze dokumentacni override a aktivuje vychozi (zabalenou) dokumentaci.
     */
    public static void reset() throws IOException {
        // Files are deleted first. Passing null then switches back to bundled documentation and
        // reloads the indexes.
        FileUtils.deleteDirectory(DocumentationRepository.getDefaultOverrideDirectory().toFile());
        DocumentationFacade.setDocumentationOverride(null);
    }

    /**
     * Najde koren obsahu dokumentace v rozbalenem ZIPu - manifesty bud primo v
     * rozbalenem adresari, nebo v nekterem z jeho primych podadresaru.
     *
     * @return adresar s manifesty, nebo {@code null}, pokud zadny neexistuje
     */
    private static Path findContentRoot(Path staging) throws IOException {
        // Manifests directly in the unpacked root take precedence. Otherwise only direct
        // subdirectories are searched, and the first in listing order wins.
        if (!DocumentationManifestParser.findManifests(staging).isEmpty()) {
            return staging;
        }
        try (Stream<Path> files = Files.list(staging)) {
            List<Path> directories = files
                    .filter(Files::isDirectory)
                    .toList();
            for (Path directory : directories) {
                if (!DocumentationManifestParser.findManifests(directory).isEmpty()) {
                    return directory;
                }
            }
        }
        return null;
    }

    private static void unzip(Path zipFile, Path targetDirectory) throws IOException {
        try {
            ZipUtil.unpack(zipFile.toFile(), targetDirectory.toFile());
        } catch (ZipException e) {
            // ZipException is wrapped so callers handle only IOException.
            throw new IOException("Cannot unpack documentation ZIP " + zipFile.getFileName() + ": " + e.getMessage(), e);
        }
    }
}
