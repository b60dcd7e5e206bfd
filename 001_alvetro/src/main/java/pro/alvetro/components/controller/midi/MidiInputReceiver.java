package pro.alvetro.components.controller.midi;

import java.util.Arrays;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

import org.apache.logging.log4j.LogManager;

/**
 * Test receiver for MIDIInTestMain: logs every incoming message, with the name of the input device
 * it came from and its raw bytes.
 */
public class MidiInputReceiver implements Receiver {

    private final String name;

    public MidiInputReceiver(String name) {
        this.name = name;
    }

    @Override
    public void send(MidiMessage msg, long timeStamp) {
        LogManager.getLogger().info(name + " received " + msg.getClass().getSimpleName() + ": " + Arrays.toString(msg.getMessage()));
    }

    @Override
    public void close() {}
}
