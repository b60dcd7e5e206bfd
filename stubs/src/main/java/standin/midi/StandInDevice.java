/*
 * Part of the MIDI stand-in (see StandInMidiDeviceProvider): one stand-in device behind a MIDI
 * input and output port pair. Its state comes from standin/midi/<name>.properties; "kind" there
 * names the protocol it speaks and "port" the name of both of its ports. Answers go out in order
 * from a thread of its own, as from a device at the end of a cable.
 */
package standin.midi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.SysexMessage;

public abstract class StandInDevice {

    private final String name;
    private final String portName;
    private final MidiInDevice in;
    private final MidiOutDevice out;
    private final ExecutorService sender;
    private Consumer<MidiMessage> line;

    protected StandInDevice(String name, Properties state) {
        this.name = name;
        this.portName = state.getProperty("port", name);
        this.in = new MidiInDevice(this);
        this.out = new MidiOutDevice(this);
        this.line = in::deliver;
        this.sender = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "MIDI stand-in " + name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Loads standin/midi/&lt;name&gt;.properties and builds the device of its kind. */
    public static StandInDevice load(String name) {
        Properties state = new Properties();
        String resource = "standin/midi/" + name + ".properties";
        try (InputStream stream = StandInDevice.class.getClassLoader().getResourceAsStream(resource)) {
            if (stream == null) {
                throw new IllegalArgumentException("No MIDI stand-in " + name + " (" + resource + ")");
            }
            state.load(stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String kind = state.getProperty("kind");
        switch (kind) {
            case "prodigyMIDI":
                return new ProdigyMidiStandIn(name, state);
            case "madiBridge":
                return new MadiBridgeStandIn(name, state);
            case "uidSysEx":
                return new UidSysExStandIn(name, state);
            default:
                throw new IllegalArgumentException("Unknown MIDI stand-in kind " + kind + " in " + resource);
        }
    }

    public String getName() {
        return name;
    }

    public String getPortName() {
        return portName;
    }

    public MidiInDevice getIn() {
        return in;
    }

    public MidiOutDevice getOut() {
        return out;
    }

    /** A message the program wrote to the output port. */
    abstract void receive(MidiMessage message);

    /** Sends the answers down another line than the MIDI input port (see SerialStandIn). */
    void answerOn(Consumer<MidiMessage> line) {
        this.line = line;
    }

    protected void answer(MidiMessage message) {
        sender.execute(() -> line.accept(message));
    }

    protected void answerSysEx(byte[] bytes) {
        try {
            answer(new SysexMessage(bytes, bytes.length));
        } catch (InvalidMidiDataException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static int intOf(Properties state, String key, int fallback) {
        String value = state.getProperty(key);
        return value == null ? fallback : Integer.decode(value.trim());
    }
}
