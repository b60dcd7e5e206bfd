/*
 * Madi12 redundancy pane: the shared redundancy settings pane built with index 0.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceMadi12RedundancySettingsPane extends AceMadiRedundancySettingsPane {

    public AceMadi12RedundancySettingsPane(final AceHome home) {
        super(home, 0);
    }
}
