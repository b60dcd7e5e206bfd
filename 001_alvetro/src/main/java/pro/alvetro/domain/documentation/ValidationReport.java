/*
 * Collects errors and warnings, each with a source and a message, into one list kept in the order
 * they were reported. error and warning only append, with no deduplication. getErrors, getWarnings
 * and hasErrors filter that list by severity on every call, and format prints every problem and
 * then a count summary.
 */
package pro.alvetro.domain.documentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregates problems discovered while validating tab documentation.
 * Problems are either errors or warnings.
 */
public class ValidationReport {

    public enum Severity { ERROR, WARNING }

    /**
     * Immutable once built; the constructor is package-private, so problems are created through
     * the report's error and warning methods or by code in the same package.
     */
    public static class Problem {
        private final Severity severity;
        private final String source;
        private final String message;

        Problem(Severity severity, String source, String message) {
            this.severity = severity;
            this.source = source;
            this.message = message;
        }

        public Severity getSeverity() {
            return severity;
        }

        public String getSource() {
            return source;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            // Severity is left-aligned in seven columns, the length of WARNING, so messages line
            // up: an error from source Foo prints as "ERROR   Foo: bar".
            return String.format("%-7s %s: %s", severity, source, message);
        }
    }

    private final List<Problem> problems = new ArrayList<>();

    public void error(String source, String message) {
        problems.add(new Problem(Severity.ERROR, source, message));
    }

    public void warning(String source, String message) {
        problems.add(new Problem(Severity.WARNING, source, message));
    }

    /**
     * Builds a new unmodifiable list on each call, keeping report order; adding to it throws, and
     * later reports do not appear in it.
     */
    public List<Problem> getErrors() {
        return problems.stream().filter(p -> p.getSeverity() == Severity.ERROR).toList();
    }

    public List<Problem> getWarnings() {
        return problems.stream().filter(p -> p.getSeverity() == Severity.WARNING).toList();
    }

    public boolean hasErrors() {
        return problems.stream().anyMatch(p -> p.getSeverity() == Severity.ERROR);
    }

    /** Human-readable list of all problems, one per line, followed by a summary line. */
    public String format() {
        StringBuilder sb = new StringBuilder();
        for (Problem problem : problems) {
            sb.append(problem).append(System.lineSeparator());
        }
        // The summary has no trailing line separator; with no problems the whole result is just "0
        // error(s), 0 warning(s)".
        sb.append(String.format("%d error(s), %d warning(s)", getErrors().size(), getWarnings().size()));
        return sb.toString();
    }
}
