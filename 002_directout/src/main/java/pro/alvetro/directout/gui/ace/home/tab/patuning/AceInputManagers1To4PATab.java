/*
 * Shows input managers 1–4 by starting the shared grid at offset 0.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceInputManagers1To4PATab extends AceInputManagerPATab {
    public AceInputManagers1To4PATab(AceHome aceHome) {
        super(aceHome.getVirtualDeviceFX(), 0);
    }
}
