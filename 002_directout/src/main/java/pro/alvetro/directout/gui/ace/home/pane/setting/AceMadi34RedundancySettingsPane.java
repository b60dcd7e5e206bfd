/*
 * Madi34 redundancy pane: the shared redundancy settings pane built with index 1.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceMadi34RedundancySettingsPane extends AceMadiRedundancySettingsPane {

    public AceMadi34RedundancySettingsPane(final AceHome home) {
        super(home, 1);
    }
}
