/*
 * Builds a centred tab pane for MIDI settings and adds a Maven MIDI routing pane as a child. The
 * routing pane is bound to the virtual device taken from the given home.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.settings;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMidiSettingsPane extends TabStackPane {

    public MavenMidiSettingsPane(BasicMavenHome home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        MavenMidiRoutingPane midiRoutingPane = new MavenMidiRoutingPane(virtualDeviceFX);
        this.setAlignment(Pos.CENTER);
        this.getChildren().add(midiRoutingPane);
    }
}
