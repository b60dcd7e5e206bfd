/*
 * Shows input managers 5–8 by starting the shared grid at offset 4.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceInputManagers5To8PATab extends AceInputManagerPATab {
    public AceInputManagers5To8PATab(AceHome aceHome) {
        super(aceHome.getVirtualDeviceFX(), 4);
    }
}
