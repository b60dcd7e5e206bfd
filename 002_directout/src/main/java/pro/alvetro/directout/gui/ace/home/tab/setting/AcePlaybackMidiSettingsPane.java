/*
 * Wraps the playback MIDI routing pane for the device held by home and centres it in this tab
 * pane.
 */
package pro.alvetro.directout.gui.ace.home.tab.setting;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Pane with controls displayed inside AcePlaybackModeSettingsMainTab respective to MIDI tab.
 * <p/>
 */
public class AcePlaybackMidiSettingsPane extends TabStackPane {

    /**
     * Constructor.
     */
    public AcePlaybackMidiSettingsPane(AceHome home) {
        AcePlaybackMidiRoutingPane midiRoutingPane;

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // The routing pane leaves out the MIDI EARS grid when systemBuild matches its version
        // regex, so no version check is needed here.
        midiRoutingPane = new AcePlaybackMidiRoutingPane(virtualDeviceFX);

        setAlignment(Pos.CENTER);
        getChildren().add(midiRoutingPane);
    }
}
