/*
 * Command-line entry that validates one documentation directory and prints the report. Exit code 2
 * means a wrong argument count or a missing directory, and 1 means the report has errors; the
 * program returns normally otherwise, including when no manifests exist.
 */
package pro.alvetro.domain.documentation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class DocumentationValidatorCli {

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: DocumentationValidatorCli <docDir>");
            System.exit(2);
        }
        Path docDir = Path.of(args[0]);
        if (!Files.isDirectory(docDir)) {
            System.err.println("Documentation directory not found: " + docDir);
            System.exit(2);
        }
        List<Path> manifests = DocumentationManifestParser.findManifests(docDir);
        if (manifests.isEmpty()) {
            System.out.println("No documentation manifests (index_*.yaml) in " + docDir + ", nothing to validate.");
            return;
        }
        System.out.println("Validating " + manifests.size() + " manifest(s) in " + docDir);
        // The no-argument validator has no tab catalogs, so here tab references are only checked
        // for syntax.
        ValidationReport report = new DocumentationValidator().validate(docDir);
        System.out.println(report.format());
        if (report.hasErrors()) {
            System.exit(1);
        }
    }
}
