/*
 * Adds two input-side tab keys, Status and Redundancy, to the tab names inherited from
 * ProdigyTabNames, under the M1K2 key root.
 */
package pro.alvetro.directout.device.m1k2.gui;

import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabKeyRoot;
import pro.alvetro.domain.tab.TabNamesEnum;

@TabKeyRoot("M1K2")
public class M1k2TabNames extends ProdigyTabNames {

    public static class Input implements TabNamesEnum {
        public static final TabKey STATUS = new TabKey("Status");
        public static final TabKey REDUNDANCY = new TabKey("Redundancy");
    }
}
