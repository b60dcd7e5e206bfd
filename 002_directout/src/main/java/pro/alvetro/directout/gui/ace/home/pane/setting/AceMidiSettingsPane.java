/*
 * Shows the ACE MIDI routing pane, centred, as the content of a settings tab.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMidiSettingsPane extends TabStackPane {

    public AceMidiSettingsPane(AceHome home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The routing pane uses its default 6 by 5 size.
        AceMidiRoutingPane midiRoutingPane = new AceMidiRoutingPane(virtualDeviceFX);
        setAlignment(Pos.CENTER);
        getChildren().add(midiRoutingPane);
    }
}
