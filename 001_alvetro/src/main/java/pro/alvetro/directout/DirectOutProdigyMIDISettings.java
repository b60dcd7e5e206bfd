/*
 * Registers the PRODIGY MIDI settings, supplying a compact on/off control and a preferences
 * category panel, both built new on each call.
 */
package pro.alvetro.directout;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.directout.settings.prodigyMIDI.ProdigyMIDIPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

@Extension
public class DirectOutProdigyMIDISettings implements DirectOutSettings, CompactControlExtension {
    public static final String PRODIGY_MIDI_NAME = "MIDI (PRODIGY)";

    @Override
    public Node getCompactControl() {
        return new ProdigyMIDICompactControl();
    }

    @Override
    public String getPanelName() {
        return PRODIGY_MIDI_NAME;
    }

    @Override
    public Object buildCategory() {
        // The panel is titled with the same name getPanelName returns, keeping the category name
        // and title in step.
        return new ProdigyMIDIPreferencesCategoryPanel(getPanelName());
    }
}
