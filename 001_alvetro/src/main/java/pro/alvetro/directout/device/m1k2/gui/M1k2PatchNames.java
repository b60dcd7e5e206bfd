/*
 * Declares the tab keys for the M1K2 patch views, split into an input group and an output group
 * that each hold sixteen port keys. Both groups use identical key strings, Port1 through Port16,
 * so a key is told apart only by the nested class it is read from, Input or Output. The enclosing
 * class adds no members of its own beyond these groups and what it inherits from PatchNames.
 */
package pro.alvetro.directout.device.m1k2.gui;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("M1K2")
public class M1k2PatchNames extends PatchNames {

    /**
     * Keys for the sixteen input ports; each key string equals its field name.
     */
    public static class Input implements TabNamesEnum {
        public static final TabKey Port1 = new TabKey("Port1");
        public static final TabKey Port2 = new TabKey("Port2");
        public static final TabKey Port3 = new TabKey("Port3");
        public static final TabKey Port4 = new TabKey("Port4");
        public static final TabKey Port5 = new TabKey("Port5");
        public static final TabKey Port6 = new TabKey("Port6");
        public static final TabKey Port7 = new TabKey("Port7");
        public static final TabKey Port8 = new TabKey("Port8");
        public static final TabKey Port9 = new TabKey("Port9");
        public static final TabKey Port10 = new TabKey("Port10");
        public static final TabKey Port11 = new TabKey("Port11");
        public static final TabKey Port12 = new TabKey("Port12");
        public static final TabKey Port13 = new TabKey("Port13");
        public static final TabKey Port14 = new TabKey("Port14");
        public static final TabKey Port15 = new TabKey("Port15");
        public static final TabKey Port16 = new TabKey("Port16");
    }

    /**
     * Keys for the sixteen output ports, with the same strings as Input, so Output.Port1 and
     * Input.Port1 both carry the text Port1.
     */
    public static class Output implements TabNamesEnum {
        public static final TabKey Port1 = new TabKey("Port1");
        public static final TabKey Port2 = new TabKey("Port2");
        public static final TabKey Port3 = new TabKey("Port3");
        public static final TabKey Port4 = new TabKey("Port4");
        public static final TabKey Port5 = new TabKey("Port5");
        public static final TabKey Port6 = new TabKey("Port6");
        public static final TabKey Port7 = new TabKey("Port7");
        public static final TabKey Port8 = new TabKey("Port8");
        public static final TabKey Port9 = new TabKey("Port9");
        public static final TabKey Port10 = new TabKey("Port10");
        public static final TabKey Port11 = new TabKey("Port11");
        public static final TabKey Port12 = new TabKey("Port12");
        public static final TabKey Port13 = new TabKey("Port13");
        public static final TabKey Port14 = new TabKey("Port14");
        public static final TabKey Port15 = new TabKey("Port15");
        public static final TabKey Port16 = new TabKey("Port16");
    }
}
