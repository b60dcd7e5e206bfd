/*
 * Carries controller traffic over a Java Sound MIDI device pair as system-exclusive messages.
 * Writes go to the output device's Receiver. Replies arrive on the input device's Transmitter,
 * which feeds a MidiInputReceiver queue shared through a static map keyed by port name. openPort
 * must run before write or read, because it obtains midiOutput and registers the input receiver
 * that read looks up. read polls that queue until a message appears or about half a second has
 * passed.
 */
package pro.alvetro.components.controller.serial.midi;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.serial.CommunicationStrategy;

public class MIDIPortCommunicationStrategy implements CommunicationStrategy {

    private MidiDevice.Info inputPort;
    private MidiDevice.Info outputPort;
    private Receiver midiOutput;

    /**
     * The map is static and keyed by the combined IN/OUT name, so a receiver registered by one
     * instance is found by any other instance with the same device names.
     */
    private static Map<String, MidiInputReceiver> portToMidiInputReceiver = new HashMap<>();

    /**
     * Sets how many 2 ms polls read makes before giving up, about 500 ms or more in total.
     */
    private static int MIDI_TIMEOUT = 250;

    private MidiDevice midiDeviceOut;
    private MidiDevice midiDeviceIn;

    public MIDIPortCommunicationStrategy(MidiDevice.Info midiDeviceInInfo, MidiDevice.Info midiDeviceOutInfo) {
        this.inputPort = midiDeviceInInfo;
        this.outputPort = midiDeviceOutInfo;

        try {
            midiDeviceOut = MidiSystem.getMidiDevice(midiDeviceOutInfo);
            // If a lookup throws, the error is only logged; the failed device, and any not yet
            // looked up, stay null.
            midiDeviceIn = MidiSystem.getMidiDevice(midiDeviceInInfo);
        } catch (MidiUnavailableException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] bytes, long size) throws Exception {
        // The bytes must start with a system-exclusive status byte, or SysexMessage throws
        // InvalidMidiDataException. The timestamp -1 passes no timestamp.
        final SysexMessage sysMsg = new SysexMessage(bytes, (int) size);
        midiOutput.send(sysMsg, -1);
    }

    @Override
    public ByteBuffer read() throws Exception {
        // This lookup returns null when no receiver was registered under this name.
        final MidiInputReceiver midiInputReceiver = portToMidiInputReceiver.get(getPortName());
        SysexMessage sysexMessage = midiInputReceiver.getResponse();
        int cout = 0;

        // With MIDI_TIMEOUT at 250, the queue is checked up to 251 times, with a 2 ms sleep
        // between checks.
        while (sysexMessage == null && cout < MIDI_TIMEOUT) {
            Thread.sleep(2);
            cout++;
            sysexMessage = midiInputReceiver.getResponse();
        }

        if (sysexMessage == null) {
            throw new TimeoutException("MIDI timeout");
        }

        // getMessage includes the status byte, and the message length sets the buffer's limit.
        return ByteBuffer.wrap(sysexMessage.getMessage(), 0, sysexMessage.getLength());
    }

    @Override
    public String getPortName() {
        // This string is both the display name and the key into portToMidiInputReceiver.
        return "IN: " + inputPort.getName() + " - OUT: " + outputPort.getName();
    }

    @Override
    public void openPort() {
        if (!midiDeviceOut.isOpen()) {
            try {
                midiDeviceOut.open();
            } catch (MidiUnavailableException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }

        try {
            // A new Receiver is requested on every openPort call, even when the output device was
            // already open.
            midiOutput = midiDeviceOut.getReceiver();
        } catch (MidiUnavailableException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // The input receiver is wired up only when the device is opened here; if it was already
        // open, the earlier registration under this name is used.
        if (!midiDeviceIn.isOpen()) {
            try {
                midiDeviceIn.open();
                Transmitter transmitter = midiDeviceIn.getTransmitter();
                MidiInputReceiver midiInput = new MidiInputReceiver();
                portToMidiInputReceiver.put(getPortName(), midiInput);
                transmitter.setReceiver(midiInput);
            } catch (MidiUnavailableException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void closePort() {
        if (midiDeviceOut.isOpen()) {
            midiDeviceOut.close();
        }
        if (midiDeviceIn.isOpen()) {
            midiDeviceIn.close();
        }
    }

    @Override
    public boolean writeCheckRequired() {
        return true;
    }

    @Override
    public String getCommunicationMethod() {
        return "MIDI";
    }

    @Override
    public boolean isStopStateEnabled() {
        // False makes SerialController run its writer every 100 ms instead of every 5 ms.
        return false;
    }
}
