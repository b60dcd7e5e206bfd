/*
 * Stand-in for the MIDI interfaces of the DirectOut PRODIGY.MIDI, MADI.BRIDGE, MADI.SRC and EXBOX.SG
 * hardware, which this machine does not have. It lists one MIDI input and one MIDI output port per
 * device named in the setting ALVETRO_MIDI_STANDIN (environment variable) or alvetro.midi.standin
 * (system property), e.g. "prodigyMIDI,madiBridge,madiSRC,exboxSG". Without the setting it lists
 * nothing. Behind each pair of ports a StandInDevice answers what the program sends from its own
 * state, loaded from standin/midi/<name>.properties.
 */
package standin.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public class StandInMidiDeviceProvider extends MidiDeviceProvider {

    public static final String SETTING_ENV = "ALVETRO_MIDI_STANDIN";
    public static final String SETTING_PROPERTY = "alvetro.midi.standin";

    /** Built once: MidiSystem asks every provider instance and matches infos by identity. */
    private static List<MidiDevice> ports;

    private static synchronized List<MidiDevice> ports() {
        if (ports == null) {
            ports = new ArrayList<>();
            String setting = System.getProperty(SETTING_PROPERTY, System.getenv(SETTING_ENV));
            if (setting != null) {
                for (String name : setting.split(",")) {
                    if (name.isBlank()) {
                        continue;
                    }
                    StandInDevice device = StandInDevice.load(name.trim());
                    ports.add(device.getIn());
                    ports.add(device.getOut());
                }
            }
        }
        return ports;
    }

    @Override
    public MidiDevice.Info[] getDeviceInfo() {
        return ports().stream().map(MidiDevice::getDeviceInfo).toArray(MidiDevice.Info[]::new);
    }

    @Override
    public MidiDevice getDevice(MidiDevice.Info info) {
        for (MidiDevice port : ports()) {
            if (port.getDeviceInfo() == info) {
                return port;
            }
        }
        throw new IllegalArgumentException("No stand-in MIDI port " + info);
    }
}
