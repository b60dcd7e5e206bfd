/*
 * Settings tab that holds only the MP MIDI routing grid, created in the constructor for the home's
 * device and centered in this pane.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMidiSettingsPane extends TabStackPane {
    public ProdigyMPMidiSettingsPane(ProdigyMPHome parentRoot) {
        VirtualDeviceFX virtualDeviceFX = parentRoot.getVirtualDeviceFX();

        ProdigyMPMidiRoutingPane midiRoutingPane = new ProdigyMPMidiRoutingPane(virtualDeviceFX);

        this.setAlignment(Pos.CENTER);
        this.getChildren()
                .add(midiRoutingPane);
    }
}
