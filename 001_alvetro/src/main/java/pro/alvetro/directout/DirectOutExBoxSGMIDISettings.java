/*
 * Plugin extension for the EXBOX.SG MIDI entry in two roles. It is a settings category whose panel
 * is named by the MIDI_EXBOX_SG_NAME constant, and a compact control that returns a new
 * ExBoxSGMIDICompactControl on each call.
 */
package pro.alvetro.directout;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.directout.settings.exboxSGMIDI.ExBoxSGMIDIPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

@Extension
public class DirectOutExBoxSGMIDISettings implements DirectOutSettings, CompactControlExtension {

	public static final String MIDI_EXBOX_SG_NAME = "MIDI (EXBOX.SG)";


	@Override
	public String getPanelName() {
		return MIDI_EXBOX_SG_NAME;
	}


	@Override
	public Node getCompactControl() {
		return new ExBoxSGMIDICompactControl();
	}


	@Override
	public Object buildCategory() {
		// The panel name is the same value that getPanelName returns.
		return new ExBoxSGMIDIPreferencesCategoryPanel(getPanelName());
	}

}
