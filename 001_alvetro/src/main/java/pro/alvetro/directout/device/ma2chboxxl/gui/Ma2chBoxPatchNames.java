/*
 * Declares the tab keys for this device's input and output patch pages, grouped under the MA2CHBOX
 * key root by the annotation. Output holds the four input keys and adds PHONES and LINE.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui;

import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("MA2CHBOX")
public class Ma2chBoxPatchNames extends PatchNames {

    public static class Input implements TabNamesEnum {
        public static final TabKey SC = new TabKey("SC");
        public static final TabKey BNC = new TabKey("BNC");
        public static final TabKey SFP = new TabKey("SFP");
        public static final TabKey AES = new TabKey("AES");
    }

    /**
     * Each holder creates its own TabKey objects, so Input.SC and Output.SC are separate instances
     * with equal text.
     */
    public static class Output implements TabNamesEnum {
        public static final TabKey SC = new TabKey("SC");
        public static final TabKey BNC = new TabKey("BNC");
        public static final TabKey SFP = new TabKey("SFP");
        public static final TabKey AES = new TabKey("AES");
        public static final TabKey PHONES = new TabKey("PHONES");
        public static final TabKey LINE = new TabKey("LINE");
    }
}
