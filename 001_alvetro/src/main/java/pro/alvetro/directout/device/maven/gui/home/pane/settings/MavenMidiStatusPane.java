/*
 * Gives fixed answers to the hooks of the base MIDI status pane. It reports eight MIDI entries
 * whatever the device is, uses each entry index unchanged, and always takes the path for devices
 * that are not old-core.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.settings;

import pro.alvetro.directout.gui.prodigy.settings.MidiStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMidiStatusPane extends MidiStatusPane {
    private static final int MAVEN_MIDI_STATUS_NUMBER = 8;

    public MavenMidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    protected int getMidiEntriesNumber(VirtualDeviceFX virtualDeviceFX) {
        return MAVEN_MIDI_STATUS_NUMBER;
    }

    /**
     * An identity mapping, so entry i reads MIDI index i, for i from 0 to 7.
     */
    protected int getMidiIndex(int i) {
        return i;
    }

    protected boolean isOldCoredVersion(VirtualDeviceFX virtualDeviceFX) {
        return false;
    }
}
