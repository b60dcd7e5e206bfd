/*
 * Gives the MC model its mirroring main tab by passing the home and the MC mirror settings pane
 * class to the generic mirroring parent.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMainTab;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

public class ProdigyMCMirroringMainTab extends ASMMirroringMainTab {
    public ProdigyMCMirroringMainTab(ProdigyHome home) {
        super(home, ProdigyMCMirroringMirrorSettingsPane.class);
    }
}
