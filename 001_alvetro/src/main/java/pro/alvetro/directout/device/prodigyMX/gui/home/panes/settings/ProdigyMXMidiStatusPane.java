/*
 * Changes two things in the shared MIDI status pane for this device: it fixes the number of status
 * entries and decides from the device's system version string whether that build counts as old.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.alvetro.directout.gui.prodigy.settings.MidiStatusPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMidiStatusPane extends MidiStatusPane {

	/**
	 * Returned as the status entry count no matter which device is passed.
	 */
	private static final int MX_MIDI_STATUS_ENTRIES = 4;

	public ProdigyMXMidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	protected int getMidiEntriesNumber(VirtualDeviceFX virtualDeviceFX) {
		return MX_MIDI_STATUS_ENTRIES;
	}

	@Override
	protected boolean isOldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
		// The version is read as a String from the device's "coredVersion" status property.
		PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
		String coredVersion = coredVersionProperty.getValue(String.class);

		// Same pattern as the MIDI settings pane; matches() needs the whole string to fit, so
		// "v2.8.19" gives true, while "v2.8.20" and "v2.10.0" give false.
		String regex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(coredVersion);
		return m.matches();
	}
}
