/*
 * Drives a Prodigy unit over a MIDI input/output pair for 64 input channels. On the way out,
 * channelInChanged sends gain, phantom and pad as short messages when they differ from the last
 * known value kept in shadow arrays. On the way in, ProdigyMIDIReceiver passes each short message
 * to receiveMIDIMessage, which writes mirrored values into the ChannelIn model and the shadows.
 * ProdigyMIDIPolling sends one request per field every 2500 ms. start must run before any write,
 * because it opens both devices and creates the output receiver; disconnect tears these down
 * again.
 */
package pro.alvetro.directout.device.prodigyMIDI.controller;

import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;

public class ProdigyMIDIController extends Controller {

    /**
     * This is 8 channel types of 8 channels each, and also the length of every per-channel array.
     */
    private static final int CHANNEL_SIZE = 64;
    private static final int CONTROL_FIELD_GAIN = 176;
    private static final int CONTROL_FIELD_P48 = 177;
    private static final int CONTROL_FIELD_PAD = 178;
    private static final int MIRROR_FIELD_GAIN = 179;
    private static final int MIRROR_FIELD_P48 = 180;
    private static final int MIRROR_FIELD_PAD = 181;
    /**
     * The code below writes the literal values of these constants rather than their names.
     */
    private static final int DUMP_REQUEST = 127;
    private static final int SET_VALUE_OFF = 0x0;
    private static final int SET_VALUE_ON = 0x7f;
    private final MidiDevice.Info midiDeviceInInfo;
    private final MidiDevice.Info midiDeviceOutInfo;
    private MidiDevice midiDeviceIn;
    private MidiDevice midiDeviceOut;
    private Receiver midiOutput;
    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture<?> pollingThread;
    /**
     * Holds the last value sent to or received from the device for each channel. Because it starts
     * at 0 and false, a channel whose model value is still 0 or false sends nothing until that
     * value changes.
     */
    private int[] shadowGains = new int[CHANNEL_SIZE];
    private boolean[] shadowP48s = new boolean[CHANNEL_SIZE];
    private boolean[] shadowPads = new boolean[CHANNEL_SIZE];
    /**
     * Set by the first mirror message for a channel, so that first message always updates the
     * model, even when it matches.
     */
    private boolean[] shadowGainsInitialized = new boolean[CHANNEL_SIZE];
    private boolean[] shadowP48sInitialized = new boolean[CHANNEL_SIZE];
    private boolean[] shadowPadsInitialized = new boolean[CHANNEL_SIZE];
    /**
     * Maps a device channel number from 0 to 63 to the ChannelIn id used to look up the model.
     */
    private long[] inputChannelsId;

    public ProdigyMIDIController(long virtualDeviceId, MidiDevice.Info midiDeviceInInfo, MidiDevice.Info midiDeviceOutInfo) {
        super(virtualDeviceId);
        this.midiDeviceInInfo = midiDeviceInInfo;
        this.midiDeviceOutInfo = midiDeviceOutInfo;

        // The mapping is built only here and is not refreshed later.
        preloadChannelInputIdentifier();

        ControllerService.addController(virtualDeviceId, this);
    }

    private void preloadChannelInputIdentifier() {
        inputChannelsId = new long[CHANNEL_SIZE];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        // input channel mapping is based on virtual devices

        for (int i = 0; i < 8; i++) {
            // Takes the first 8 channel types of the device and the first 8 channels of each, so
            // both lists need at least 8 entries.
            Long aLong = virtualDevice.getChannelTypeInList().get(i);
            ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(aLong);
            for (int j = 0; j < 8; j++) {
                // Fills the table in order; for example, type i = 2 and channel j = 3 lands at
                // index 19.
                inputChannelsId[i * 8 + j] = channelTypeIn.getChannelInList().get(j);
            }
        }
    }

    @Override
    public void start() throws Exception {
        // Both ports are required, and if either one is already open, start fails with
        // MidiUnavailableException.
        this.midiDeviceOut = MidiSystem.getMidiDevice(this.midiDeviceOutInfo);
        this.midiDeviceIn = MidiSystem.getMidiDevice(this.midiDeviceInInfo);

        if (!this.midiDeviceOut.isOpen()) {
            this.midiDeviceOut.open();
            this.midiOutput = this.midiDeviceOut.getReceiver();

            if (!this.midiDeviceIn.isOpen()) {
                this.midiDeviceIn.open();
                Transmitter transmitter = this.midiDeviceIn.getTransmitter();
                Receiver midiInput = new ProdigyMIDIReceiver();

                transmitter.setReceiver(midiInput);
                // The base start runs after the ports are wired and before polling begins, so the
                // first poll already has an open output.
                super.start();
                this.startPolling();
            } else {
                throw new MidiUnavailableException(this.midiDeviceIn.getDeviceInfo().getName() + " is open!");
            }
        } else {
            throw new MidiUnavailableException(this.midiDeviceOut.getDeviceInfo().getName() + " is open!");
        }
    }

    private void startPolling() {
        Runnable command = new ProdigyMIDIPolling();
        this.scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
        // The first poll runs immediately, and each later one runs 2500 ms after the previous run
        // finishes.
        this.pollingThread = this.scheduledExecutorService.scheduleWithFixedDelay(command, 0L, 2500L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void disconnect() {
        if (this.pollingThread != null) {
            // Polling is cancelled before the ports close, so no request is written to a closed
            // output.
            this.pollingThread.cancel(true);
            this.pollingThread = null;
        }

        if (this.midiDeviceIn != null && this.midiDeviceIn.isOpen()) {
            this.midiDeviceIn.close();
        }

        if (this.midiDeviceOut != null && this.midiDeviceOut.isOpen()) {
            this.midiDeviceOut.close();
        }

        if (this.scheduledExecutorService != null) {
            // The fields are set to null here and above, so a second disconnect skips these steps.
            Executor.shutdownAndAwaitTermination(this.scheduledExecutorService);
            this.scheduledExecutorService = null;
        }

        ControllerService.removeController(getVirtualDeviceId());
        super.disconnect();
    }

    @Override
    protected void channelInChanged(ChannelIn channelIn) {
        super.channelInChanged(channelIn);
        int channel = channelIn.getOrdinal();

        Double level = channelIn.getLevel();
        // The level is unboxed and compared with the int shadow, and only its integer part is
        // sent; for example, 42.0 goes out as 42 when the shadow is not 42.
        if (level != this.shadowGains[channel]) {
            try {
                // The three-argument ShortMessage constructor takes a status and two data bytes.
                // Here the status is 176, the value of CONTROL_FIELD_GAIN; the channel number goes
                // out as data1 and the level as data2. A data value outside 0..127 throws
                // InvalidMidiDataException, which is logged and leaves the shadow unchanged, so
                // the next change tries again.
                ShortMessage message = new ShortMessage(176, channel, level.intValue());
                write(message);
                this.shadowGains[channel] = level.intValue();
            } catch (InvalidMidiDataException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }

        boolean p48 = channelIn.isPhantom();
        if (p48 != this.shadowP48s[channel]) {
            try {
                // Phantom power is sent under status 177 (CONTROL_FIELD_P48), as 127 for on and 0
                // for off.
                ShortMessage message = new ShortMessage(177, channel, p48 ? 127 : 0);
                write(message);
                this.shadowP48s[channel] = p48;
            } catch (InvalidMidiDataException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }

        boolean pad = channelIn.isPad();
        if (pad != this.shadowPads[channel]) {
            try {
                // Pad uses status 178 (CONTROL_FIELD_PAD) with the same 127/0 encoding.
                ShortMessage message = new ShortMessage(178, channel, pad ? 127 : 0);
                write(message);
                this.shadowPads[channel] = pad;
            } catch (InvalidMidiDataException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private void receiveMIDIMessage(MidiMessage message) {
        byte[] bytes = message.getMessage();
        // The data bytes of a short message are 0..127, so channel and value are never negative.
        int channel = (int) bytes[1];
        int value = (int) bytes[2];

        // Java bytes are signed, so a status byte above 127 arrives as its value minus 256;
        // statuses not listed here are ignored.
        switch (bytes[0]) {
            case -77: // MIRROR_FIELD_GAIN // 179
                ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(this.inputChannelsId[channel]);
                // Compares the integer part of the model level with the mirrored value.
                if (!shadowGainsInitialized[channel] || !Objects.equals(channelIn.getLevel().intValue(), value)) {
                    channelIn.setLevel(Double.valueOf(value));
                    shadowGains[channel] = value;
                    shadowGainsInitialized[channel] = true;
                    // Because the shadow is updated as well, a following channelInChanged with the
                    // same value sends nothing back to the device.
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                }
                break;
            case -76: // MIRROR_FIELD_P48 // 180
                channelIn = EventTimeoutBuffer.getChannelIn(this.inputChannelsId[channel]);
                // Only 127 means on; any other value, including 0, means off.
                boolean p48 = value == 127;
                if (!shadowP48sInitialized[channel] || !Objects.equals(channelIn.isPhantom(), p48)) {
                    channelIn.setPhantom(p48);
                    shadowP48s[channel] = p48;
                    shadowP48sInitialized[channel] = true;
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                }
                break;
            case -75: // MIRROR_FIELD_PAD // 181
                channelIn = EventTimeoutBuffer.getChannelIn(this.inputChannelsId[channel]);
                boolean pad = value == 127;
                if (!shadowPadsInitialized[channel] || !Objects.equals(channelIn.isPad(), pad)) {
                    channelIn.setPad(pad);
                    shadowPads[channel] = pad;
                    shadowPadsInitialized[channel] = true;
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                }
                break;
        }
    }

    /**
     * The polling task and channelInChanged callers both send through the one output receiver, so
     * sends are serialized.
     */
    private synchronized void write(ShortMessage message) {
        this.midiOutput.send(message, 0L);
    }

    public class ProdigyMIDIReceiver implements Receiver {

        @Override
        public void send(MidiMessage message, long timeStamp) {
            // Messages that are not short messages are only logged, and they skip both the model
            // update and the heartbeat.
            if (!(message instanceof ShortMessage)) {
                LogManager.getLogger().error("!(msg instanceof ShortMessage. Class name: " + message.getClass().getSimpleName());
            } else {
                ProdigyMIDIController.this.receiveMIDIMessage(message);
                // A heartbeat is reported for every short message, including those whose status
                // receiveMIDIMessage ignores.
                ControllerUtils.heartbeat(ProdigyMIDIController.this.getVirtualDeviceId());
            }
        }

        @Override
        public void close() {
        }
    }

    public class ProdigyMIDIPolling implements Runnable {

        @Override
        public void run() {
            try {
                // Each request uses one field's control status, with data1 set to 127 (the
                // DUMP_REQUEST value) and data2 set to 0.
                ShortMessage pollGains = new ShortMessage(176, 127, 0);
                ProdigyMIDIController.this.write(pollGains);

                ShortMessage pollP48 = new ShortMessage(177, 127, 0);
                ProdigyMIDIController.this.write(pollP48);

                ShortMessage pollPad = new ShortMessage(178, 127, 0);
                ProdigyMIDIController.this.write(pollPad);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
