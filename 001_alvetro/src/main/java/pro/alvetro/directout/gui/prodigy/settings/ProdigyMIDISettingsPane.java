/*
 * Builds the MIDI settings tab: it takes the virtual device from the given home view and shows a
 * single MIDI routing pane for it, centered in the stack.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMIDISettingsPane extends TabStackPane {

	public ProdigyMIDISettingsPane(ProdigyHome home) {
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

		MIDIRoutingPane midiRoutingPane = new MIDIRoutingPane(virtualDeviceFX, 5, 4);

		setAlignment(Pos.CENTER);
		this.getChildren().add(midiRoutingPane);
	}

}
