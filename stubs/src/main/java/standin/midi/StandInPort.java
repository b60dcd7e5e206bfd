/*
 * Part of the MIDI stand-in (see StandInMidiDeviceProvider): what both port directions share.
 */
package standin.midi;

import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

/**
 * Base of both port directions: open and close only flip a flag, while Java Sound's MidiDevice
 * close also closes every open receiver and transmitter.
 */
abstract class StandInPort implements MidiDevice {

    static final class PortInfo extends MidiDevice.Info {
        PortInfo(String name, String description) {
            super(name, "alvetro stand-in", description, "1.0");
        }
    }

    private final Info info;
    private volatile boolean open;

    StandInPort(String name, String description) {
        info = new PortInfo(name, description);
    }

    @Override
    public Info getDeviceInfo() {
        return info;
    }

    @Override
    public void open() {
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public long getMicrosecondPosition() {
        return -1;
    }

    @Override
    public Receiver getReceiver() throws MidiUnavailableException {
        throw new MidiUnavailableException(info.getName() + " takes no messages");
    }

    @Override
    public List<Receiver> getReceivers() {
        return List.of();
    }

    @Override
    public Transmitter getTransmitter() throws MidiUnavailableException {
        throw new MidiUnavailableException(info.getName() + " sends no messages");
    }

    @Override
    public List<Transmitter> getTransmitters() {
        return List.of();
    }
}
