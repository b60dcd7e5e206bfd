/*
 * Prodigy MC variant of the shared EARS settings pane, handing the MC home to the base constructor
 * unchanged.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyEARSSettingsPane;

public class ProdigyMCEARSSettingsPane extends ProdigyEARSSettingsPane {
    public ProdigyMCEARSSettingsPane(ProdigyMCHome home) {
        super(home);
    }
}
