/*
 * Shows the MIDI routing pane for this device, centred in a tab pane, and registers a disable
 * overlay with a label tooltip for system versions that match the given pattern.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneCored;
import pro.alvetro.directout.gui.prodigy.settings.MIDIRoutingPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMIDISettingsPane extends TabStackPane {
	public ProdigyMXMIDISettingsPane(ProdigyHome home) {
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

		// Allows up to 5 routing entries and 4 status entries.
		MIDIRoutingPane midiRoutingPane = new ProdigyMXMidiRoutingPane(virtualDeviceFX, 5, 4);

		setAlignment(Pos.CENTER);
		getChildren().add(midiRoutingPane);

		// Covers v0.x.y, v1.x.y, v2.0 to v2.7 with any patch, and v2.8.0 through v2.8.19; v2.8.20
		// and v2.9.0 fall outside it.
		String regex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))";
		String tip = "MIDI Settings requires a newer system build.\nUpdates available at www.audio-vendor.example";
		DisablePaneCored.addDisablePane(virtualDeviceFX, regex, this, tip, DefaultTooltipDisablePane.Type.LABEL);
	}
}
