/*
 * Declares the tab keys for the ExBox device under the EXBOX root: an EARS key at top level, and
 * General and Redundancy keys grouped in the nested Settings holder.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot(value = "EXBOX")
public class ExBoxTabNames extends DeviceTabNames {

    public static final TabKey EARS = new TabKey("EARS");

    public static class Settings implements TabNamesEnum {
        public static final TabKey GENERAL = new TabKey("General");
        public static final TabKey REDUNDANCY = new TabKey("Redundancy");
    }
}
