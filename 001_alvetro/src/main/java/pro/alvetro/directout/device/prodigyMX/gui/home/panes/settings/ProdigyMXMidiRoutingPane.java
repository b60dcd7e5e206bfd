/*
 * Routes MIDI as the base pane does, passing the route and status entry limits through unchanged;
 * only the status pane is replaced by the MX version.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.gui.prodigy.settings.MIDIRoutingPane;
import pro.alvetro.directout.gui.prodigy.settings.MidiStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMidiRoutingPane extends MIDIRoutingPane {
	public ProdigyMXMidiRoutingPane(VirtualDeviceFX virtualDeviceFX, int maxRouteEntries, int maxStatusEntries) {
		super(virtualDeviceFX, maxRouteEntries, maxStatusEntries);
	}

	@Override
	@NotNull
	protected MidiStatusPane getMidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXMidiStatusPane(virtualDeviceFX);
	}
}
