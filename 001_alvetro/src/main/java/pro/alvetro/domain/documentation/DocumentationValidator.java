/*
 * Checks a documentation directory and collects findings in a ValidationReport instead of
 * throwing. Each manifest is parsed, and its section tree is checked for titles, file paths,
 * duplicates, device prefixes and tab references. Every markdown page is then scanned for broken
 * image and link targets. Next, links between pages are checked against the index of the linking
 * page, and finally unreferenced pages are reported. The per-device sets of referenced files built
 * in the first pass feed both later checks, so the steps must run in this order.
 */
package pro.alvetro.domain.documentation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class DocumentationValidator {
    /**
     * Prefix tokens that stand for several device codes at once; see prefixCodes.
     */
    private static final Map<String, List<String>> ALIASES = Map.of(
            "pdgy", List.of("mc", "mp", "mx"),
            "asm", List.of("mc", "mp", "mx", "mva")
    );
    /**
     * Prefix token that marks a page as ignored: such pages are skipped by the asset scan and the
     * orphan check, and referencing one from a manifest draws a warning.
     */
    private static final String IGNORE_TOKEN = "xx";
    private static final String GENERIC_DEVICE = DocumentationDevice.GC.getDeviceType();
    private static final String DEPRECATED_IMAGES_DIR = "images/old/";

    /**
     * Captures the target of ![alt](target "title") up to the first whitespace or closing
     * parenthesis; the possessive quantifiers avoid backtracking.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("!\\[[^]]*+]\\(([^)\\s]++)[^)]*+\\)");
    /**
     * The lookbehind keeps image syntax out, and a target whose first character is '#' is not
     * matched, so in-page anchors such as [x](#top) are skipped.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("(?<!!)\\[[^]]*+]\\(([^)\\s#][^)\\s]*+)[^)]*+\\)");
    private static final String LEGACY_CROSS_REFERENCE_SCHEME = "alvetro://";
    /**
     * Any target starting with a scheme such as "https:" or "mailto:" counts as external and is
     * not checked on disk.
     */
    private static final Pattern URI_SCHEME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

    /**
     * Keyed by the manifest device string; a device without a catalog gets only the syntax check
     * of its tab references.
     */
    private final Map<String, TabCatalog> tabCatalogsByDevice;

    public DocumentationValidator() {
        this(Map.of());
    }

    public DocumentationValidator(Map<String, TabCatalog> tabCatalogsByDevice) {
        this.tabCatalogsByDevice = tabCatalogsByDevice;
    }

    public ValidationReport validate(Path docDir) throws IOException {
        ValidationReport report = new ValidationReport();
        List<Path> manifestFiles = DocumentationManifestParser.findManifests(docDir);
        // Returns early, so no asset, link or orphan checks run on a directory without manifests.
        if (manifestFiles.isEmpty()) {
            report.warning(docDir.toString(), "no documentation manifests (index_*.yaml) found");
            return report;
        }

        // files referenced by section 'file' entries, grouped by device
        Map<String, Set<String>> referencedByDevice = new LinkedHashMap<>();
        // manifest file name → device type
        Map<String, String> deviceByManifest = new LinkedHashMap<>();

        for (Path manifestFile : manifestFiles) {
            String manifestName = manifestFile.getFileName().toString();
            DocumentationManifest manifest;
            try {
                manifest = DocumentationManifestParser.parse(manifestFile);
            } catch (IOException e) {
                report.error(manifestName, "cannot parse manifest: " + e.getMessage());
                continue;
            }
            String device = manifest.getDevice();
            deviceByManifest.put(manifestName, device);
            Set<String> referenced = referencedByDevice.computeIfAbsent(device, key -> new LinkedHashSet<>());
            if (manifest.getSections().isEmpty()) {
                report.error(manifestName, "manifest has no sections");
            }
            for (DocumentationManifest.Section section : manifest.getSections()) {
                validateSection(section, "", manifestName, device, docDir, referenced, report);
            }
        }

        Map<String, Set<String>> markdownLinksByFile = validateAssets(docDir, report);

        Set<String> genericReferenced = referencedByDevice.getOrDefault(GENERIC_DEVICE, Set.of());
        Set<String> allReferenced = new HashSet<>();
        referencedByDevice.values().forEach(allReferenced::addAll);
        // Example: if a.md in the MC index links to b.md, a warning is raised unless b.md is also
        // in the MC index or in the generic index; for the generic manifest, b.md only has to
        // appear in some index.
        for (Map.Entry<String, String> entry : deviceByManifest.entrySet()) {
            String device = entry.getValue();
            Set<String> referenced = referencedByDevice.getOrDefault(device, Set.of());
            // generic display shows any file, device-specific display shows device files plus generic files
            Set<String> visible = GENERIC_DEVICE.equals(device) ? allReferenced : genericReferenced;
            for (String file : referenced) {
                for (String target : markdownLinksByFile.getOrDefault(file, Set.of())) {
                    if (!referenced.contains(target) && !visible.contains(target)) {
                        report.warning(entry.getKey(), "'" + file + "' links to '" + target
                                + "' which is not part of the " + device + " index");
                    }
                }
            }
        }

        validateOrphans(docDir, referencedByDevice, report);
        return report;
    }

    /**
     * Recursive walk over the section tree. parentPath carries the breadcrumb used in messages,
     * such as "Setup > Network", and referenced collects the leaf files of one device so that
     * repeats can be detected.
     */
    private void validateSection(DocumentationManifest.Section section, String parentPath, String manifestName,
                                 String device, Path docDir, Set<String> referenced, ValidationReport report) {
        String title = section.getTitle();
        if (title == null || title.isBlank()) {
            report.error(manifestName, "section without title" + (parentPath.isEmpty() ? "" : " under '" + parentPath + "'"));
            // A placeholder keeps the breadcrumb readable and lets the remaining checks of this
            // section go on.
            title = "?";
        }
        String path = parentPath.isEmpty() ? title : parentPath + " > " + title;

        if (section.isLeaf()) {
            String file = section.getFile();
            if (file == null || file.isBlank()) {
                report.error(manifestName, "section '" + path + "' has neither 'file' nor 'children'");
            } else if (file.contains("..") || file.startsWith("/")) {
                report.error(manifestName, "section '" + path + "': illegal file path '" + file + "'");
            } else {
                if (!Files.isRegularFile(docDir.resolve(file))) {
                    report.error(manifestName, "section '" + path + "': file not found '" + file + "'");
                }
                // Set.add returns false on a repeat, which flags the second and later uses of one
                // file within the same device; a file that is missing on disk is still recorded.
                if (!referenced.add(file)) {
                    report.warning(manifestName, "section '" + path + "': file '" + file + "' is referenced more than once");
                }
                validatePrefix(file, path, manifestName, device, report);
            }
        } else {
            if (section.getFile() != null) {
                report.error(manifestName, "section '" + path + "' has both 'file' and 'children'");
            }
            for (DocumentationManifest.Section child : section.getChildren()) {
                validateSection(child, path, manifestName, device, docDir, referenced, report);
            }
        }

        // Tab references are checked for every section, branch or leaf, after its children.
        for (String tab : section.getAllTabReferences()) {
            validateTabReference(tab, path, manifestName, device, report);
        }
    }

    private void validateTabReference(String tab, String path, String manifestName, String device,
                                      ValidationReport report) {
        TabReference reference = TabReference.parse(tab);
        if (!reference.isValid()) {
            report.error(manifestName, "section '" + path + "': invalid tab reference '" + tab + "'");
            return;
        }
        TabCatalog catalog = tabCatalogsByDevice.get(device);
        if (catalog == null) {
            return;
        }
        TabCatalog.Resolution resolution = catalog.resolve(reference);
        // MATCHED is silent; an unknown tab is only a warning, while an ambiguous one is an error
        // since it names no single tab.
        switch (resolution.getKind()) {
            case NOT_FOUND -> report.warning(manifestName, "section '" + path + "': tab reference '" + tab
                    + "' does not match any tab of " + device);
            case AMBIGUOUS -> report.error(manifestName, "section '" + path + "': tab reference '" + tab
                    + "' is ambiguous, candidates: " + resolution.getCandidates());
            default -> {
            }
        }
    }

    /**
     * Example: "mc_mx_page.md" yields [mc, mx], so it passes when referenced by a manifest of
     * device type Prodigy.MC but draws a warning from Maven.A. Files without a known prefix are
     * not checked, and the ignore token ends the check with its own warning.
     */
    private void validatePrefix(String file, String path, String manifestName, String device, ValidationReport report) {
        Set<String> codes = prefixCodes(file);
        if (codes.contains(IGNORE_TOKEN)) {
            report.warning(manifestName, "section '" + path + "': file '" + file
                    + "' is marked to be ignored (" + IGNORE_TOKEN + ") but is referenced");
            return;
        }
        if (codes.isEmpty()) {
            return;
        }
        boolean coherent = codes.stream()
                .anyMatch(code -> DocumentationDevice.fromCode(code)
                        .map(known -> device.equalsIgnoreCase(known.getDeviceType()))
                        .orElse(false));
        if (!coherent) {
            report.warning(manifestName, "section '" + path + "': file '" + file
                    + "' has prefix for other devices but is referenced by " + device);
        }
    }

    // devices addressed by the file name prefix, e.g. "mc_mx_asm_x.md" → [mc, mx, mp, mva];
    // a leading underscore is ignored
    static Set<String> prefixCodes(String fileName) {
        String name = fileName.startsWith("_") ? fileName.substring(1) : fileName;
        Set<String> codes = new LinkedHashSet<>();
        // Tokens are read left to right, and the scan stops at the first one that is neither an
        // alias, a device code nor the ignore token. The last token keeps the extension, so
        // "mc.md" gives no codes while "mc_intro.md" gives [mc].
        for (String token : name.split("_")) {
            if (ALIASES.containsKey(token)) {
                codes.addAll(ALIASES.get(token));
            } else if (DocumentationDevice.fromCode(token).isPresent() || IGNORE_TOKEN.equals(token)) {
                codes.add(token);
            } else {
                break;
            }
        }
        return codes;
    }

    private Map<String, Set<String>> validateAssets(Path docDir, ValidationReport report) throws IOException {
        // local markdown files referenced from each page, keyed by the page file name
        Map<String, Set<String>> markdownLinksByFile = new LinkedHashMap<>();
        List<Path> markdownFiles;
        // Only direct .md files of docDir are scanned, excluding ignore-marked ones, and they are
        // sorted so the report order is stable.
        try (Stream<Path> files = Files.list(docDir)) {
            markdownFiles = files
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".md"))
                    .filter(path -> !prefixCodes(path.getFileName().toString()).contains(IGNORE_TOKEN))
                    .sorted()
                    .toList();
        }
        for (Path markdownFile : markdownFiles) {
            String file = markdownFile.getFileName().toString();
            String content;
            try {
                content = Files.readString(markdownFile);
            } catch (IOException e) {
                // A read failure is an error for that page only; the scan moves on to the next
                // page.
                report.error(file, "cannot read file: " + e.getMessage());
                continue;
            }
            // references inside fenced code blocks are not checked
            content = stripFencedCodeBlocks(content);
            // Shared by images and links, so each distinct target is checked once per page even
            // when it appears in both forms.
            Set<String> checkedTargets = new HashSet<>();

            Matcher images = IMAGE_PATTERN.matcher(content);
            while (images.find()) {
                String target = images.group(1);
                if (!isExternal(target) && checkedTargets.add(target)) {
                    if (isDeprecatedImage(target)) {
                        report.error(file, "image '" + target + "' is in " + DEPRECATED_IMAGES_DIR
                                + " which will be deleted");
                    } else if (!isRegularFile(docDir, target)) {
                        report.error(file, "image not found '" + target + "'");
                    }
                }
            }

            Matcher links = LINK_PATTERN.matcher(content);
            while (links.find()) {
                String target = stripAnchor(stripLegacyScheme(links.group(1)));
                if (target.isEmpty() || isExternal(target) || !checkedTargets.add(target)) {
                    continue;
                }
                if (isDeprecatedImage(target)) {
                    report.error(file, "link target '" + target + "' is in " + DEPRECATED_IMAGES_DIR
                            + " which will be deleted");
                } else if (!isRegularFile(docDir, target)) {
                    report.error(file, "linked " + (target.endsWith(".md") ? "file" : "asset")
                            + " not found '" + target + "'");
                } else if (target.endsWith(".md")) {
                    // Only local .md targets that exist are recorded; they feed the cross-index
                    // link check in validate.
                    markdownLinksByFile.computeIfAbsent(file, key -> new LinkedHashSet<>()).add(target);
                }
            }
        }
        return markdownLinksByFile;
    }

    private static boolean isDeprecatedImage(String target) {
        return target.startsWith(DEPRECATED_IMAGES_DIR);
    }

    /**
     * Example: "setup.md#wifi" becomes "setup.md"; a target without '#' is returned unchanged.
     */
    private static String stripAnchor(String target) {
        int anchor = target.indexOf('#');
        return anchor >= 0 ? target.substring(0, anchor) : target;
    }

    private static String stripLegacyScheme(String target) {
        return target.startsWith(LEGACY_CROSS_REFERENCE_SCHEME)
                ? target.substring(LEGACY_CROSS_REFERENCE_SCHEME.length())
                : target;
    }

    private static boolean isExternal(String target) {
        return URI_SCHEME_PATTERN.matcher(target).find();
    }

    /**
     * A target the platform cannot turn into a path counts as missing instead of aborting the run.
     */
    private static boolean isRegularFile(Path docDir, String target) {
        try {
            return Files.isRegularFile(docDir.resolve(target));
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Lines starting with ``` or ~~~ after leading whitespace toggle the fence. Fence lines and
     * the lines inside become empty, so the line count is kept, and an unclosed fence blanks the
     * rest of the page.
     */
    private static String stripFencedCodeBlocks(String content) {
        StringBuilder stripped = new StringBuilder(content.length());
        boolean inFence = false;
        for (String line : content.split("\n", -1)) {
            String trimmed = line.stripLeading();
            if (trimmed.startsWith("```") || trimmed.startsWith("~~~")) {
                inFence = !inFence;
                stripped.append('\n');
            } else {
                stripped.append(inFence ? "" : line).append('\n');
            }
        }
        return stripped.toString();
    }

    /**
     * Each top-level .md page that no parsed manifest of any device references gets one warning,
     * unless its prefix carries the ignore token; the pages are reported sorted by name.
     */
    private void validateOrphans(Path docDir, Map<String, Set<String>> referencedByDevice,
                                 ValidationReport report) throws IOException {
        Set<String> allReferenced = new HashSet<>();
        referencedByDevice.values().forEach(allReferenced::addAll);
        List<String> orphans = new ArrayList<>();
        try (Stream<Path> files = Files.list(docDir)) {
            files.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".md"))
                    .filter(name -> !allReferenced.contains(name))
                    .filter(name -> !prefixCodes(name).contains(IGNORE_TOKEN))
                    .sorted()
                    .forEach(orphans::add);
        }
        for (String orphan : orphans) {
            report.warning(orphan, "file is not referenced by any manifest");
        }
    }
}
