package pro.alvetro.domain.documentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.alvetro.domain.tab.TabKey;

/**
 * Pipe-delimited hierarchical reference to a {@code @Tab} method.
 *
 * <p>A tab reference is a {@code |}-delimited path whose last segment identifies the
 * tab (the leaf name as declared in {@code @Tab}) and whose preceding segments
 * identify its ancestors. For example, given a {@code Properties/TEST} tab:</p>
 * <ul>
 *   <li>{@code "TEST"} — matches the {@code Properties/TEST} tab and any other
 *       tab whose leaf name is {@code TEST} (a same-named tab declared elsewhere does
 *       not prevent this resolution, because no ancestor is demanded)</li>
 *   <li>{@code "Properties|TEST"} — matches only {@code TEST} tabs that have
 *       {@code Properties} among their ancestors</li>
 * </ul>
 * Matching is case-insensitive and ignores spaces and special characters on both the
 * leaf and the ancestors.
 */
public class TabReference {

    /** Pipe delimiter escaped for use in a regular expression. */
    public static final String SEPARATOR = "\\|";

    private final String raw;
    private final List<String> segments;

    private TabReference(String raw, List<String> segments) {
        this.raw = raw;
        this.segments = segments;
    }

    /**
     * Parse a reference string into segments.
     * Each segment may be wrapped in matching quotes, which are removed. The result is
     * always returned, even when the value is malformed - use {@link #isValid()}
     * to check.
     */
    public static TabReference parse(String raw) {
        List<String> segments = new ArrayList<>();
        if (raw != null) {
            // String.split drops trailing empty strings. A null raw leaves no segments. An empty
            // raw, or leading or doubled pipes, leave blank segments, and isValid rejects those.
            Arrays.stream(raw.split(SEPARATOR))
                  .map(TabReference::stripQuotes)
                  .forEach(segments::add);
        }
        return new TabReference(raw, segments);
    }

    /**
     * Removes one pair of matching surrounding quotes (single or double) from a
     * single segment, allowing the whole segment to be quoted.
     */
    private static String stripQuotes(String segment) {
        String s = segment.trim();
        if (s.length() >= 2 && ((s.startsWith("\"") && s.endsWith("\""))
              || (s.startsWith("'") && s.endsWith("'")))) {
            // Trims again after unquoting, so "' Filter '" becomes "Filter". A lone quote
            // character is shorter than two and is kept as is.
            s = s.substring(1, s.length() - 1).trim();
        }
        return s;
    }

    /**
     * True when the reference is a usable, fully-resolved tab reference: non-empty
     * and free of blank segments.
     */
    public boolean isValid() {
        return !segments.isEmpty() && segments.stream().noneMatch(String::isBlank);
    }

    public List<String> getSegments() {
        return segments;
    }

    /**
     * Throws when there are no segments, so call it only after isValid.
     */
    public String getLastSegment() {
        return segments.get(segments.size() - 1);
    }

    /** All segments except the last one (the leaf), i.e. the leaf's ancestors in order. */
    public List<String> getAncestorSegments() {
        return segments.subList(0, segments.size() - 1);
    }

    /**
     * True when this reference resolves to the given tab key.
     * <p>The <strong>leaf</strong> (last segment) must equal the tab's {@code value}
     * (case-insensitive, spaces and special characters ignored). The
     * <strong>ancestors</strong> (all segments but the leaf) are matched only against
     * the tab's full hierarchical {@code name} (its ancestor path): every ancestor must
     * appear among the path components. A reference consisting of the leaf alone
     * therefore matches any tab with that leaf name, regardless of its ancestry, so
     * same-named tabs under different parents all resolve to the single reference
     * (e.g. a lone {@code "TEST"} documents every tab named {@code TEST}).</p>
     */
    public boolean matches(TabKey key) {
        // Checking validity first keeps getLastSegment off an empty list and keeps blank segments
        // from matching.
        if (!isValid() || key == null || key.value() == null) {
            return false;
        }
        if (!normalize(getLastSegment()).equals(normalize(key.value()))) {
            return false;
        }
        if (getAncestorSegments().isEmpty()) {
            // Leaf-only reference: resolves to any tab with this leaf name.
            return true;
        }
        if (key.name() == null) {
            return false;
        }
        // For a name such as "Properties/TEST" this yields [properties, test]. Empty pieces from
        // doubled or edge slashes are dropped.
        List<String> pathComponents = Arrays.stream(key.name().split("/"))
              .filter(s -> !s.isBlank())
              .map(TabReference::normalize)
              .toList();
        // Only membership is checked, not order or adjacency. "A|B|TEST" also matches a name
        // "B/X/A/TEST".
        for (String ancestor : getAncestorSegments()) {
            if (!pathComponents.contains(normalize(ancestor))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Normalizes a tab name for lenient matching: lowercase letters/digits only,
     * all other characters (spaces, dashes, dots, ...) removed.
     */
    public static String normalize(String value) {
        // Null maps to the same result as a string with no letters or digits. "Status overview"
        // becomes "statusoverview". Character.isLetterOrDigit also keeps non-ASCII letters.
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Returns the unparsed input unchanged, so it is null for a reference parsed from null.
        return raw;
    }
}
