/*
 * Lists the multiselection modes, each with a display text, and maps a text back to its mode.
 */
package pro.alvetro.components.presentation.multiselection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum MultiselectionMode {

    TAB("Tab"),
    DEVICE("Device"),
    GLOBAL("Global"),
    OTHER("Other");

    private static final Map<String, MultiselectionMode> descriptions = new HashMap<>();

    static {
        List<MultiselectionMode> modes = new ArrayList<>(Arrays.asList(MultiselectionMode.values()));
        // OTHER is left out of the lookup, so getFromDescription("Other") returns null, just as an
        // unknown text does.
        modes.remove(OTHER);

        for (MultiselectionMode value : modes) {
            descriptions.put(value.getDescription(), value);
        }
    }

    private final String description;

    MultiselectionMode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Matching is an exact, case-sensitive HashMap lookup, so "Tab" gives TAB but "tab" gives
     * null.
     */
    public static MultiselectionMode getFromDescription(String description) {
        return descriptions.get(description);
    }
}
