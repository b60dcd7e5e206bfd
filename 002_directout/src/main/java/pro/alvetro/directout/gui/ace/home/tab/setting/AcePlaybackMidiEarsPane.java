/*
 * Loads the MIDI EARS grid from an FXML layout with this pane as its root, then adds the live
 * device controls to it.
 */
package pro.alvetro.directout.gui.ace.home.tab.setting;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.gui.ace.controls.cmb.playback.AceMidiEarsPortCmb;
import pro.alvetro.directout.gui.ace.controls.led.playback.AceMidiEarsActiveLed;
import pro.alvetro.directout.gui.ace.controls.readonlybtn.playback.AceMidiEarsNowActiveBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * MIDI EARS pane is displayed inside MIDI tab in Settings.
 * <p/>
 */
public class AcePlaybackMidiEarsPane extends GridPane {

    /**
     * Constructor
     * init the MIDI EARS pane container.
     *
     * @param virtualDeviceFX ACE fx model.
     */
    public AcePlaybackMidiEarsPane(VirtualDeviceFX virtualDeviceFX) {
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/ace/MidiEarsPane.fxml"));
        fxmlLoader.setRoot(this);
        try {
            // Controls are added only after a successful load. On IOException the error is logged
            // and the pane stays without them, and the checked exception does not reach the
            // caller.
            fxmlLoader.load();
            initControls(virtualDeviceFX);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void initControls(VirtualDeviceFX virtualDeviceFX) {
        // The controls fill column 1, rows 0 to 3: the active LED, the now-active button, then the
        // port selectors keyed midiEarsMain and midiEarsBackup.
        add(new AceMidiEarsActiveLed(virtualDeviceFX), 1, 0);
        add(new AceMidiEarsNowActiveBtn(virtualDeviceFX), 1, 1);
        add(new AceMidiEarsPortCmb(virtualDeviceFX, "midiEarsMain"), 1, 2);
        add(new AceMidiEarsPortCmb(virtualDeviceFX, "midiEarsBackup"), 1, 3);
    }
}
