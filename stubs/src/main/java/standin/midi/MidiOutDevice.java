/*
 * Part of the MIDI stand-in (see StandInMidiDeviceProvider): the port the program writes to. What
 * arrives goes to the stand-in device. The class keeps the simple name under which the program's
 * MIDIManager lists output ports.
 */
package standin.midi;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

public class MidiOutDevice extends StandInPort {

    private final StandInDevice device;

    MidiOutDevice(StandInDevice device) {
        super(device.getPortName(), "MIDI output to the " + device.getName() + " stand-in");
        this.device = device;
    }

    @Override
    public int getMaxReceivers() {
        return -1;
    }

    @Override
    public int getMaxTransmitters() {
        return 0;
    }

    @Override
    public Receiver getReceiver() {
        return new Receiver() {
            @Override
            public void send(MidiMessage message, long timeStamp) {
                if (isOpen()) {
                    device.receive(message);
                }
            }

            @Override
            public void close() {
            }
        };
    }
}
