/*
 * Declares the tab keys of a device view as constants under the DEVICE root, with a nested group
 * for the mirroring sub-tabs. Code elsewhere compares keys against these constants; for example,
 * DeviceTabSelector checks for SNAPSHOT to treat that tab specially.
 */
package pro.alvetro.components.presentation.tabselector.key;

import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("DEVICE")
public class DeviceTabNames extends TabNames {
    public static final TabKey HOME = new TabKey("Home");
    public static final TabKey INPUT = new TabKey("Input");
    public static final TabKey ROUTING = new TabKey("Routing");
    public static final TabKey OUTPUT = new TabKey("Output");
    public static final TabKey SYNC = new TabKey("Sync");
    public static final TabKey SNAPSHOT = new TabKey("Snapshot");
    public static final TabKey LOUDNESS = new TabKey("Loudness");
    public static final TabKey SETTINGS = new TabKey("Settings");
    public static final TabKey BROWSER = new TabKey("Browser");

    /**
     * Holds the two mirroring keys; it implements TabNamesEnum instead of extending TabNames.
     */
    public static class Mirroring implements TabNamesEnum {
        public static final TabKey MAIN_UNIT = new TabKey("As Main Unit");
        public static final TabKey MIRROR_UNIT = new TabKey("As Mirror Unit");
    }
}
