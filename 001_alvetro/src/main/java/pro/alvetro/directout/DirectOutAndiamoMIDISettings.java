/*
 * Plugin extension that registers the Andiamo MIDI entry in two roles. It is a settings category
 * whose panel is built with the shared name constant, and a compact control that returns a new
 * AndiamoMIDICompactControl on each call.
 */
package pro.alvetro.directout;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.directout.settings.andiamoMIDI.AndiamoMIDIPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

@Extension
public class DirectOutAndiamoMIDISettings implements DirectOutSettings, CompactControlExtension {

	public static final String MIDI_ANDIAMO_NAME = "MIDI (ANDIAMO)";


	@Override
	public String getPanelName() {
		return MIDI_ANDIAMO_NAME;
	}


	@Override
	public Node getCompactControl() {
		return new AndiamoMIDICompactControl();
	}


	@Override
	public Object buildCategory() {
		// The panel receives the same string that getPanelName returns, which keeps the category
		// and its panel name in step.
		return new AndiamoMIDIPreferencesCategoryPanel(getPanelName());
	}

}
