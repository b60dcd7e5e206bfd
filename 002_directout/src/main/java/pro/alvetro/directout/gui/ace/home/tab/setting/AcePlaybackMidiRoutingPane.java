package pro.alvetro.directout.gui.ace.home.tab.setting;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.layout.GridPane;

import pro.alvetro.directout.gui.ace.home.pane.setting.AceMidiRoutingPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * MIDI routing for Playback mode.
 * <p/>
 */
public class AcePlaybackMidiRoutingPane extends AceMidiRoutingPane {

    /**
     * regex for system build activation of MIDI EARS components.
     */
    public static final String ACE_MIDI_EARS_MIN_VERSION_REGEX = "(v26\\.06.*)";

    private static final double MIDI_STATUS_PANE_WIDTH = 280;

    /**
     * Constructor.
     *
     * @param virtualDeviceFX ACE fx model.
     */
    public AcePlaybackMidiRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 7, 5);

        midiGrid.setPrefWidth(MIDI_STATUS_PANE_WIDTH);
    }

    @Override
    protected void initEntries() {
        super.initEntries();

        inputs.add(new SimpleStringProperty("MIDI EARS"));
    }

    @Override
    protected GridPane getMidiEarsGrid() {
        if (isMidiEARSOldVersion(virtualDeviceFX)) {
            return null;
        } else {
            return new AcePlaybackMidiEarsPane(virtualDeviceFX);
        }
    }


    /**
     * Return true if the trimmed systemBuild version name
     * matches ACE_MIDI_EARS_MIN_VERSION_REGEX.
     *
     * @param virtualDeviceFX ace virtualDeviceFX.
     * @return true if systemBuild version don't supports
     * MIDI EARS.
     */
    protected boolean isMidiEARSOldVersion(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        String systemVersion = systemVersionProperty.getValue(String.class);
        return systemVersion.trim().matches(ACE_MIDI_EARS_MIN_VERSION_REGEX);
    }
}
