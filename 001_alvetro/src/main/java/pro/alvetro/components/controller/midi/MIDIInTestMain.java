/*
 * Standalone main that opens one MIDI input device and attaches a MidiInputReceiver to its
 * transmitter, so the device's incoming messages go to that receiver. The receiver is named from
 * the device info. A system-exclusive message is also built from a fixed byte array.
 */
package pro.alvetro.components.controller.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

public class MIDIInTestMain {

    public static void main(String[] args) {
        List<Transmitter> synthInfos = new ArrayList<>();
        MidiDevice device = null;
        MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
        try {
            // The device is chosen by its fixed position in the system list; with fewer than six
            // devices this throws ArrayIndexOutOfBoundsException, which is not caught.
            MidiDevice midiDeviceIn = MidiSystem.getMidiDevice(infos[5]);
            midiDeviceIn.open();

            Transmitter transmitter = midiDeviceIn.getTransmitter();
            byte[] clearMsg = new byte[]{-16, 71, 127, 21, 30, 0, 0, -9};
            SysexMessage sysMsg = new SysexMessage();
            sysMsg.setMessage(clearMsg, clearMsg.length);
            String name = midiDeviceIn.getDeviceInfo().toString();
            MidiInputReceiver receiver = new MidiInputReceiver(name);
            // The device is left open and connected when main returns.
            transmitter.setReceiver(receiver);

        } catch (MidiUnavailableException e) {
            e.printStackTrace();
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
    }
}
