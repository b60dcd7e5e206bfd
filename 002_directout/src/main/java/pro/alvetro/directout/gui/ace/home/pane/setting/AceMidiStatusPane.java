/*
 * Fixes the MIDI status pane to the ACE layout: five entries, and the device is never treated as
 * the old version.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import pro.alvetro.directout.gui.prodigy.settings.MidiStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMidiStatusPane extends MidiStatusPane {
	/**
	 * Count of status entries reported to the base pane, whatever the device.
	 */
	private static final int ACE_MIDI_STATUS_NUMBER = 5;

    public AceMidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected int getMidiEntriesNumber(VirtualDeviceFX virtualDeviceFX) {
        return ACE_MIDI_STATUS_NUMBER;
    }

    @Override
    protected boolean isOldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        // Always false, so the base pane is always told this device is not the old version.
        return false;
    }
}
