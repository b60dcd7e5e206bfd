/*
 * Receiver that Java Sound calls as MIDI input arrives; it queues system-exclusive messages so
 * MIDIPortCommunicationStrategy.read can take them in arrival order.
 */
package pro.alvetro.components.controller.serial.midi;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;

import org.apache.logging.log4j.LogManager;

public class MidiInputReceiver implements Receiver {

    /**
     * A concurrent queue is used because send and getResponse can be called from different
     * threads.
     */
    private final Queue<SysexMessage> unreadCommands = new ConcurrentLinkedQueue<>();

    @Override
    public void send(MidiMessage msg, long timeStamp) {
        // Any other message, such as a short note or control message, is logged and dropped.
        if (!(msg instanceof SysexMessage)) {
            LogManager.getLogger().error("!(msg instanceof SysexMessage. Class name: " + msg.getClass().getSimpleName());
            return;
        }

        unreadCommands.add((SysexMessage) msg);
    }

    @Override
    public void close() {}

    public void clear() {
        unreadCommands.clear();
    }

    /**
     * Removes and returns the oldest message, or null when none is waiting.
     */
    public SysexMessage getResponse() {
        return unreadCommands.poll();
    }
}
