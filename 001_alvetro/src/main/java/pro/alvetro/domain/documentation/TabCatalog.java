/*
 * Builds, by reflection, a flat list of tab keys declared as public static TabKey fields, and
 * resolves textual tab references against it. Each entry records its value, the context labels
 * under which it was found and a Class.field location. resolve first matches the normalized last
 * segment of a reference. It then keeps entries whose labels contain every ancestor segment, and
 * finally prefers the entries with the fewest labels, reporting ambiguity when several remain.
 */
package pro.alvetro.domain.documentation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;

public class TabCatalog {

    public static class Entry {
        private final String value;
        // @TabKeyRoot labels of the class hierarchy followed by the simple names
        // of the enclosing nested classes, outermost first
        private final List<String> contextLabels;
        /**
         * Simple class name plus field name, such as "Outer.FIELD"; used in messages and to order
         * ambiguous candidates.
         */
        private final String location;

        Entry(String value, List<String> contextLabels, String location) {
            this.value = value;
            this.contextLabels = contextLabels;
            this.location = location;
        }

        public String getValue() {
            return value;
        }

        public List<String> getContextLabels() {
            return contextLabels;
        }

        public String getLocation() {
            return location;
        }

        @Override
        public String toString() {
            return "'" + value + "' (" + location + ")";
        }
    }

    public enum ResolutionKind {
        MATCHED,
        AMBIGUOUS,
        NOT_FOUND
    }

    /**
     * Candidates hold exactly one entry for MATCHED and every remaining entry for AMBIGUOUS; for
     * NOT_FOUND they hold the name matches whose ancestors failed, possibly none.
     */
    public static class Resolution {
        private final ResolutionKind kind;
        private final List<Entry> candidates;

        Resolution(ResolutionKind kind, List<Entry> candidates) {
            this.kind = kind;
            this.candidates = candidates;
        }

        public ResolutionKind getKind() {
            return kind;
        }

        public List<Entry> getCandidates() {
            return candidates;
        }

        public Entry getMatch() {
            return kind == ResolutionKind.MATCHED ? candidates.get(0) : null;
        }
    }

    private final List<Entry> entries;

    private TabCatalog(List<Entry> entries) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * Collects all public static {@link TabKey} fields of the given classes, their superclasses
     * and their nested classes. {@link TabKeyRoot} labels of the hierarchy and the names of
     * nested classes become the context labels of each entry.
     */
    public static TabCatalog fromTabNamesClasses(Class<?>... rootClasses) {
        List<Entry> entries = new ArrayList<>();
        for (Class<?> rootClass : rootClasses) {
            // Superclasses are inserted at the front, so the list runs from the topmost class down
            // to rootClass and labels accumulate in that order.
            List<Class<?>> hierarchy = new LinkedList<>();
            Class<?> current = rootClass;
            while (current != null && !current.equals(Object.class)) {
                hierarchy.add(0, current);
                current = current.getSuperclass();
            }
            List<String> rootLabels = new ArrayList<>();
            for (Class<?> clazz : hierarchy) {
                TabKeyRoot root = clazz.getAnnotation(TabKeyRoot.class);
                if (root != null && !root.value().isBlank()) {
                    rootLabels.add(root.value());
                }
                // A copy is passed because rootLabels keeps growing for subclasses; each class
                // sees only its own labels and those of its ancestors, and all its entries share
                // that copy.
                collectEntries(clazz, new ArrayList<>(rootLabels), entries);
            }
        }
        return new TabCatalog(entries);
    }

    /**
     * Only fields declared by clazz itself are read, since inherited ones come from the hierarchy
     * walk; static fields are read with get(null), and null keys or null values are skipped.
     */
    private static void collectEntries(Class<?> clazz, List<String> contextLabels, List<Entry> entries) {
        for (Field field : clazz.getDeclaredFields()) {
            if (!TabKey.class.isAssignableFrom(field.getType())
                    || !Modifier.isStatic(field.getModifiers())
                    || !Modifier.isPublic(field.getModifiers())) {
                continue;
            }
            try {
                TabKey tabKey = (TabKey) field.get(null);
                if (tabKey != null && tabKey.value() != null) {
                    entries.add(new Entry(tabKey.value(), contextLabels, clazz.getSimpleName() + "." + field.getName()));
                }
            } catch (IllegalAccessException ignored) {
                // not accessible
            }
        }
        // Each nested class adds its simple name to a fresh copy of the labels, so sibling classes
        // don't see each other's names.
        for (Class<?> nested : clazz.getDeclaredClasses()) {
            List<String> nestedLabels = new ArrayList<>(contextLabels);
            nestedLabels.add(nested.getSimpleName());
            collectEntries(nested, nestedLabels, entries);
        }
    }

    /**
     * Resolves a {@link TabReference}. The ancestor segments must all match context labels of an
     * entry; several matches are narrowed down to those with the fewest context labels.
     */
    public Resolution resolve(TabReference reference) {
        if (!reference.isValid()) {
            return new Resolution(ResolutionKind.NOT_FOUND, List.of());
        }
        String target = TabReference.normalize(reference.getLastSegment());
        List<Entry> candidates = entries.stream()
                .filter(entry -> TabReference.normalize(entry.getValue()).equals(target))
                .toList();
        if (candidates.isEmpty()) {
            return new Resolution(ResolutionKind.NOT_FOUND, List.of());
        }
        List<Entry> filtered = candidates.stream()
                .filter(entry -> matchesAncestors(entry, reference.getAncestorSegments()))
                .toList();
        if (filtered.isEmpty()) {
            // The name matches are still returned as candidates even though their ancestors
            // failed.
            return new Resolution(ResolutionKind.NOT_FOUND, candidates);
        }
        if (filtered.size() == 1) {
            return new Resolution(ResolutionKind.MATCHED, filtered);
        }
        // Example: "Wifi" entries with labels [Device] and [Device, Network]; a reference with no
        // ancestors keeps both and the shallower [Device] entry wins, while an ancestor "Network"
        // leaves only the second. A tie at the fewest labels gives AMBIGUOUS, listing all filtered
        // entries, not only the shallowest.
        int minDepth = filtered.stream().mapToInt(entry -> entry.getContextLabels().size()).min().orElse(0);
        List<Entry> shallowest = filtered.stream()
                .filter(entry -> entry.getContextLabels().size() == minDepth)
                .toList();
        if (shallowest.size() == 1) {
            return new Resolution(ResolutionKind.MATCHED, shallowest);
        }
        return new Resolution(ResolutionKind.AMBIGUOUS, filtered.stream()
                .sorted(Comparator.comparing(Entry::getLocation))
                .toList());
    }

    /**
     * Every ancestor segment must equal some label after normalization, in any order and position;
     * an empty segment list always matches.
     */
    private static boolean matchesAncestors(Entry entry, List<String> ancestorSegments) {
        for (String segment : ancestorSegments) {
            String normalized = TabReference.normalize(segment);
            boolean matched = entry.getContextLabels().stream()
                    .anyMatch(label -> TabReference.normalize(label).equals(normalized));
            if (!matched) {
                return false;
            }
        }
        return true;
    }
}
