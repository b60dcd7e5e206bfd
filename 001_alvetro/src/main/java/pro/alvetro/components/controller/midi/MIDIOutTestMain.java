/*
 * Standalone main that repeatedly opens the MIDI device at position 4 of the system list and sends
 * it a fixed system-exclusive message. Only a checked MIDI exception ends the loop; it is printed,
 * and the code then scans every device entry.
 */
package pro.alvetro.components.controller.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

public class MIDIOutTestMain {

    public static void main(String[] args) {
        List<Transmitter> synthInfos = new ArrayList<>();
        MidiDevice device = null;
        MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
        try {
        // The loop has no exit condition, so it is left only through an exception.
        while(true) {
                MidiDevice midiDeviceOut = MidiSystem.getMidiDevice(infos[4]);
                midiDeviceOut.open();

                Receiver receiver = midiDeviceOut.getReceiver();
                byte[] clearMsg = new byte[] { -16, 71, 127, 21, 30, 0, 0, -9 };
                SysexMessage sysMsg = new SysexMessage();
                sysMsg.setMessage(clearMsg, clearMsg.length);
                // A timestamp of -1 sends the message without a timestamp.
                receiver.send(sysMsg, -1);


        }



        } catch (MidiUnavailableException e) {
            e.printStackTrace();
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }

        // Each entry is looked up, and the devices that are Transmitter instances are collected.
        // When a lookup fails, device keeps its previous value and is tested again.
        for (int i = 0; i < infos.length; i++) {
            try {
                device = MidiSystem.getMidiDevice(infos[i]);
            } catch (MidiUnavailableException e) {
            }

            if (device instanceof Transmitter) {
                synthInfos.add((Transmitter) device);
            }
        }
        synthInfos.forEach(s -> {
        });
    }
}
