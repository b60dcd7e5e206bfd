/*
 * Part of the MIDI stand-in (see StandInMidiDeviceProvider): the port the program reads from. The
 * stand-in device's answers go to the receivers set on its transmitters while the port is open.
 * The class keeps the simple name under which the program's MIDIManager lists input ports.
 */
package standin.midi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

public class MidiInDevice extends StandInPort {

    private final List<Transmitter> transmitters = new CopyOnWriteArrayList<>();

    MidiInDevice(StandInDevice device) {
        super(device.getPortName(), "MIDI input from the " + device.getName() + " stand-in");
    }

    @Override
    public int getMaxReceivers() {
        return 0;
    }

    @Override
    public int getMaxTransmitters() {
        return -1;
    }

    @Override
    public Transmitter getTransmitter() {
        Transmitter transmitter = new Transmitter() {
            private Receiver receiver;

            @Override
            public void setReceiver(Receiver receiver) {
                this.receiver = receiver;
            }

            @Override
            public Receiver getReceiver() {
                return receiver;
            }

            @Override
            public void close() {
                transmitters.remove(this);
            }
        };
        transmitters.add(transmitter);
        return transmitter;
    }

    @Override
    public List<Transmitter> getTransmitters() {
        return List.copyOf(transmitters);
    }

    @Override
    public void close() {
        super.close();
        transmitters.clear();
    }

    void deliver(MidiMessage message) {
        if (!isOpen()) {
            return;
        }
        for (Transmitter transmitter : transmitters) {
            Receiver receiver = transmitter.getReceiver();
            if (receiver != null) {
                receiver.send(message, -1);
            }
        }
    }
}
