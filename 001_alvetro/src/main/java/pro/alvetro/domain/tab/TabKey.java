package pro.alvetro.domain.tab;

import java.util.Arrays;

/**
 * Key of a tab. value is the text shown for the tab; name is its path in the TabNames tree (for
 * example "DEVICE/HOME"), which TabNames sets by reflection on the public static keys and which
 * TabNames.valueOf turns back into the key. Keys made at run time keep a null name.
 */
public class TabKey {

    private static final TabKey EMPTY = new TabKey(null);

    // set by TabNames through reflection
    private String name;
    private final String value;

    public TabKey(String value) {
        this.value = value;
    }

    public static TabKey empty() {
        return EMPTY;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    public static String[] mapToString(TabKey... keys) {
        return Arrays.stream(keys)
                .map(TabKey::name)
                .toArray(String[]::new);
    }
}
