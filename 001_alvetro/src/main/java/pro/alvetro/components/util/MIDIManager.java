/*
 * Keeps cached lists of MIDI input and output device descriptors from javax.sound.midi and rescans
 * the system at most once every ten seconds. Both getters share one refresh timestamp and one
 * lock, so a call to either getter refreshes both lists. Each getter returns a copy that the
 * caller can change freely.
 */
package pro.alvetro.components.util;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.OSValidator;

public class MIDIManager {

    private static final MIDIManager ourInstance = new MIDIManager();

    public static MIDIManager getInstance() {
        return ourInstance;
    }

    /**
     * Zero makes the first getter call always scan, since the current time minus 0 is far above
     * 10000.
     */
    private long lastRefresh = 0;

    private final List<Info> inputs;
    private final List<Info> outputs;

    private MIDIManager() {
        inputs = new ArrayList<>();
        outputs = new ArrayList<>();

    }

    /**
     * Rebuilds both lists from scratch, sorting each device by the simple class name of its
     * MidiDevice object. One pair of names is checked on Mac and another pair elsewhere, and a
     * device of any other class is skipped. A failure on one device is logged and the scan goes on
     * with the next.
     */
    private void refresh() {
        inputs.clear();
        outputs.clear();

        Info[] devs = MidiSystem.getMidiDeviceInfo();
        for (Info dev : devs) {
            try {
                MidiDevice midiDevice = MidiSystem.getMidiDevice(dev);
                if (midiDevice != null) {
                    if (OSValidator.isMac() && midiDevice.getClass().getSimpleName().equals("CoreMidiSource")) {
                        inputs.add(midiDevice.getDeviceInfo());
                    }
                    if (!OSValidator.isMac() && midiDevice.getClass().getSimpleName().equals("MidiInDevice")) {
                        inputs.add(midiDevice.getDeviceInfo());
                    }
                    if (OSValidator.isMac() && midiDevice.getClass().getSimpleName().equals("CoreMidiDestination")) {
                        outputs.add(midiDevice.getDeviceInfo());
                    }
                    if (!OSValidator.isMac() && midiDevice.getClass().getSimpleName().equals("MidiOutDevice")) {
                        outputs.add(midiDevice.getDeviceInfo());
                    }
                }
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public synchronized List<Info> getInputs() {
        long now = System.currentTimeMillis();
        // The test is strictly greater: after a refresh at t=0, a call at 10000 ms reuses the
        // cache and a call at 10001 ms scans again.
        if ((now - lastRefresh) > 10000) {
            refresh();
            lastRefresh = System.currentTimeMillis();
        }
        return new ArrayList<>(inputs);
    }

    public synchronized List<Info> getOutputs() {
        long now = System.currentTimeMillis();
        if ((now - lastRefresh) > 10000) {
            refresh();
            lastRefresh = System.currentTimeMillis();
        }
        return new ArrayList<>(outputs);
    }
}
