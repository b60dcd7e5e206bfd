/*
 * Mirroring tab that reuses the generic mirroring tab, supplying only the MP mirror settings pane
 * class for it to use.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import pro.alvetro.directout.gui.generic.settings.mirroring.ASMMirroringMainTab;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;

public class ProdigyMPMirroringMainTab extends ASMMirroringMainTab {
    public ProdigyMPMirroringMainTab(ProdigyHome home) {
        super(home, ProdigyMPMirroringMirrorSettingsPane.class);
    }
}
