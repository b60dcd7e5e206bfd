/*
 * Declares the tab keys under the "ANDIAMO" root: seven signal groups each for the input side and
 * the output side. Both sides use the same seven names, but each side creates its own TabKey
 * instances, so a key is identified by its side as well as its name.
 */
package pro.alvetro.directout.gui.andiamo;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("ANDIAMO")
public class AndiamoPatchNames extends PatchNames {
    public static class Input implements TabNamesEnum {
        public static final TabKey ANALOG = new TabKey("ANALOG");
        public static final TabKey MADI1 = new TabKey("MADI1");
        public static final TabKey MADI2 = new TabKey("MADI2");
        public static final TabKey AES = new TabKey("AES");
        public static final TabKey SUM = new TabKey("SUM");
        public static final TabKey AES_DW = new TabKey("AES_DW");
        public static final TabKey AES_UP = new TabKey("AES_UP");
    }

    public static class Output implements TabNamesEnum {
        public static final TabKey ANALOG = new TabKey("ANALOG");
        public static final TabKey MADI1 = new TabKey("MADI1");
        public static final TabKey MADI2 = new TabKey("MADI2");
        public static final TabKey AES = new TabKey("AES");
        public static final TabKey SUM = new TabKey("SUM");
        public static final TabKey AES_DW = new TabKey("AES_DW");
        public static final TabKey AES_UP = new TabKey("AES_UP");
    }
}
