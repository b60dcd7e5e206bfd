/*
 * Wraps the MC MIDI routing pane in a centred tab stack pane. The virtual device is taken from the
 * given home, so the routing grid reflects that device's status properties.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMidiSettingsPane extends TabStackPane {

    public ProdigyMCMidiSettingsPane(ProdigyMCHome home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        var midiPane = new ProdigyMCMidiRoutingPane(virtualDeviceFX);
        setAlignment(Pos.CENTER);
        this.getChildren().add(midiPane);
    }
}
