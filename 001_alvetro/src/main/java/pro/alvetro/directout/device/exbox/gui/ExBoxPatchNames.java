/*
 * Defines the tab keys grouped under the "EXBOX" root, split into Input and Output groups of
 * TabKey constants. Output repeats Input's keys except GENERATOR, which only Input defines.
 */
package pro.alvetro.directout.device.exbox.gui;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

/**
 * Each key is a static constant built once, so every use of a given key shares one instance.
 */
@TabKeyRoot("EXBOX")
public class ExBoxPatchNames extends PatchNames {
    public static class Input implements TabNamesEnum{
        public static final TabKey SFP = new TabKey("SFP");
        public static final TabKey BNC = new TabKey("BNC");
        public static final TabKey SC  = new TabKey("SC");
        public static final TabKey NET = new TabKey("NET");
        public static final TabKey GENERATOR = new TabKey("GENERATOR");
    }

    public static class Output implements TabNamesEnum {
        public static final TabKey SFP = new TabKey("SFP");
        public static final TabKey BNC = new TabKey("BNC");
        public static final TabKey SC  = new TabKey("SC");
        public static final TabKey NET = new TabKey("NET");
    }
}
