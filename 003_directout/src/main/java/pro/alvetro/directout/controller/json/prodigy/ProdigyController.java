/*
 * Abstract base for Prodigy-family device controllers that turns edits made on the platform's data
 * model into device commands. The edits arrive as a renamed virtual device, changed input or
 * output channels, changed properties, changed values or snapshot values, and network messages.
 * Each handler either compares the incoming value with the device state mirrored in devData or
 * parses an index out of a property key, then builds a Command and queues it on commandInvoker.
 * Every such command is queued at high priority except marker commands, which go at low priority.
 * The expected lifecycle is initLevelMeterManagers, which creates the level-meter and loudness
 * socket services, then initSockets, which starts them once a cored version string is known, and
 * finally disconnect, which stops the loudness client before the base teardown.
 */
package pro.alvetro.directout.controller.json.prodigy;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.controller.json.command.snapshot.SetSnapshotDataset;
import pro.alvetro.directout.controller.json.command.snapshot.SetSnapshotScopeset;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.MuteGroup;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.ProdigySocketLevelMeterService;
import pro.alvetro.directout.controller.json.prodigy.socket.SocketLoudnessService;
import pro.alvetro.directout.controller.json.prodigy.socket.command.AlignOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FrontPanelLockCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FrontPanelResetCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FrontPanelUnlockCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyEnableDHCP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetDeviceName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetIP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetPenalty;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAESOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSDR;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPort;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGPIOPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGpoOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyDetection;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyTh;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEnableTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntryAutoResume;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntrySource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerFailureTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerManual;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerPriorities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputP48;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputPad;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputPhase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputTrim;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiChannelCount;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiFastSRCFS;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiInFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputPhase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputTrim;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotAuthor;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotCreationTimestamp;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotDescription;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotLocked;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotPosition;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotValid;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWCKOut1FS;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWCKTerm;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

/**
 * Generic over the concrete device-data type, so the MP and MX variants can share these handlers
 * while devData keeps its specific class. initLevelMeterManagers checks that class at runtime.
 */
public abstract class ProdigyController<D extends ProdigyDevData> extends ASMController<D> {

    /**
     * Created in initLevelMeterManagers, started in initSockets and stopped in disconnect.
     * initLevelMeterManagers must therefore run before either of the other two, or they
     * dereference null. The field is private, so only this class can stop it.
     */
    private SocketLoudnessService socketLoudnessService;

    public ProdigyController(String ip, long virtualDeviceId, ASMConstants constants, D devData) {
        super(ip, virtualDeviceId, constants, devData);
    }

    /**
     * Builds both socket services for this virtual device but does not connect them. Connecting
     * waits for initSockets, which needs the cored version first.
     */
    @Override
    protected void initLevelMeterManagers() {
        long virtualDeviceId = getVirtualDeviceId();
        // Exact class equality, not instanceof: a subclass of ProdigyMPDevData or ProdigyMXDevData
        // would give false here.
        boolean isProdigyMp = devData.getClass().equals(ProdigyMPDevData.class);
        boolean isProdigyMx = devData.getClass().equals(ProdigyMXDevData.class);
        // The boolean passed to the level-meter service is true only for the MP and MX data
        // classes.
        socketLevelMeterManager = new ProdigySocketLevelMeterService(virtualDeviceId, isProdigyMp || isProdigyMx);
        socketLoudnessService = new SocketLoudnessService(virtualDeviceId);
    }

    @Override
    public void disconnect() {
        // The loudness client is stopped before the base disconnect runs. Because the field is
        // private, the base class has no way to reach it.
        socketLoudnessService.stopClient();
        super.disconnect();
    }

    /**
     * The walker is built over the same devData instance the change handlers below compare
     * against.
     */
    @Override
    protected ObjWalker buildObjWalker() {
        long virtualDeviceId = getVirtualDeviceId();
        return new ProdigyObjWalker(devData, virtualDeviceId);
    }

    /**
     * The only command in this class queued at low priority. Every handler below uses the
     * high-priority queue, so marker commands are ordered behind pending setting changes.
     */
    public void insertMarkerCommand(Command newCommand) {
        commandInvoker.addLowPriorityCommand(this ,newCommand);
    }

    /**
     * Only the device name is synchronised from the virtual device. Other fields of VirtualDevice
     * are ignored here.
     */
    protected void virtualDeviceChanged(VirtualDevice virtualDevice) {
        String name = virtualDevice.getName();
        // Objects.equals tolerates a null name on either side. The rename command is only queued
        // when the platform name differs from the name the device last reported.
        if (!Objects.equals(name, devData.device_info.name)) {
            Command command = new ProdigySetDeviceName(this, name);
            commandInvoker.addHighPriorityCommand(this, command);
        }
    }

    /**
     * Diffs one output channel against devData and queues one command per field that differs, in
     * the order gain, trim, phase, label, mute. Fields that already match the device produce no
     * traffic, so calling this repeatedly with an unchanged channel sends nothing.
     */
    public void channelOutChanged(ChannelOut channelOut) {
        int ordinal = channelOut.getOrdinal();
        // Platform ordinals and device (cored) ordinals differ. Every devData array lookup below
        // uses the translated index, while the commands also receive cored_ordinal.
        int cored_ordinal = devData.getConstants().alvetroToCoredOut(ordinal);
        Double level = channelOut.getLevel();
        // level is a boxed Double, so getLevel returning null would throw here. The array element
        // is boxed for the equals comparison.
        if (!level.equals(devData.settings.output_gain[cored_ordinal])) {
            Command command = new SetOutputGain(this, cored_ordinal, level);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        Double trim = channelOut.getTrim();
        if (!trim.equals(devData.settings.output_trim[cored_ordinal])) {
            Command command = new SetOutputTrim(this, cored_ordinal, trim);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        boolean phase = channelOut.getPhase();
        if (phase != devData.settings.output_phase[cored_ordinal]) {
            Command command = new SetOutputPhase(this, cored_ordinal, phase);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        String label = channelOut.getLabel();
        // Labels of 16 characters or more are cut to their first 16. A label of exactly 16 also
        // enters this branch, where substring is a no-op. Example: a 20-character label keeps
        // characters 0 to 15. The shortened label is written back into the channel and handed to
        // EventTimeoutBuffer at low priority, so the platform side gets the value the device will
        // hold.
        if (label.length() >= 16){
            label = label.substring(0, 16);
            channelOut.setLabel(label);
            EventTimeoutBuffer.setChannelOutLowPriority(channelOut);
        }
        // The comparison uses the possibly truncated label, so an overlong label whose first 16
        // characters already match the device sends no command.
        if (!label.equals(devData.settings.output_labels[cored_ordinal])) {
            Command command = new SetOutputLabel(this, cored_ordinal, label);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        boolean mute = channelOut.getMute();
        // Output mute is read from settings.mute, not from an output-prefixed array as the other
        // output fields are.
        if (mute != devData.settings.mute[cored_ordinal]) {
            Command command = new SetOutputMute(this, cored_ordinal, mute);
            commandInvoker.addHighPriorityCommand(this, command);
        }
    }

    /**
     * Diffs one input channel against devData. The translated cored ordinal selects one of four
     * disjoint ranges: regular inputs below 448, sine generators at 450–451, white noise
     * generators at 452–453 and pink noise generators at 454–455. A negative cored ordinal, 448,
     * 449 and anything from 456 up queue nothing.
     */
    public void channelInChanged(ChannelIn channelIn) {
        int ordinal = channelIn.getOrdinal();
        // Same platform-to-device ordinal translation as for outputs, but through the input
        // mapping.
        int cored_ordinal = devData.getConstants().alvetroToCoredIn(ordinal);
        if (cored_ordinal >= 0) {
            if (cored_ordinal < 448) {
                // Analog gain, pad and phantom power exist only for the first 64 platform
                // ordinals. This test uses the platform ordinal, not cored_ordinal, and treats
                // them as 8 slots of 8 channels.
                if (ordinal < 64) {
                    // Example: ordinal 19 gives slot 19 / 8 = 2 and channel 19 % 8 = 3.
                    int slot = ordinal / 8;
                    int channel = ordinal % 8;
                    // Analog gain is whole-numbered on the device side, so the platform level is
                    // truncated toward zero. For example, 12.7 becomes 12 before comparing and
                    // sending.
                    java.lang.Integer level = channelIn.getLevel().intValue();
                    if (!level.equals(devData.settings.slot_settings[slot].channels[channel].analog_gain)) {
                        Command command = new SetInputGain(this, slot, channel, level);
                        commandInvoker.addHighPriorityCommand(this, command);
                    }
                    boolean pad = channelIn.isPad();
                    if (pad != devData.settings.slot_settings[slot].channels[channel].pad) {
                        Command command = new SetInputPad(this, slot, channel, pad);
                        commandInvoker.addHighPriorityCommand(this, command);
                    }
                    boolean p48 = channelIn.isPhantom();
                    if (p48 != devData.settings.slot_settings[slot].channels[channel].p48) {
                        Command command = new SetInputP48(this, slot, channel, p48);
                        commandInvoker.addHighPriorityCommand(this, command);
                    }
                }
                // Trim, phase, mute and label apply to every regular input below 448, analog or
                // not, and are indexed by cored_ordinal.
                Double trim = channelIn.getTrim();
                if (!trim.equals(devData.settings.input_trim[cored_ordinal])) {
                    Command command = new SetInputTrim(this, cored_ordinal, trim);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                boolean phase = channelIn.getPhase();
                if (phase != devData.settings.input_phase[cored_ordinal]) {
                    Command command = new SetInputPhase(this, cored_ordinal, phase);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                boolean mute = channelIn.getMute();
                if (mute != devData.settings.input_mute[cored_ordinal]) {
                    Command command = new SetInputMute(this, cored_ordinal, mute);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                String label = channelIn.getLabel();
                // Same 16-character truncation and write-back as for outputs, pushed through the
                // input-channel buffer instead.
                if (label.length() >= 16){
                    label = label.substring(0, 16);
                    channelIn.setLabel(label);
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                }
                if (!label.equals(devData.settings.input_labels[cored_ordinal])) {
                    Command command = new SetInputLabel(this, cored_ordinal, label);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
            } else if (cored_ordinal >= 450 && cored_ordinal < 452) {
                // Generator channels map onto two-element generator arrays. Example: cored 451
                // gives sine generator index 1.
                int idx = cored_ordinal - 450;
                java.lang.Double level = channelIn.getLevel();
                if (!level.equals(devData.settings.sine_tone_generators[idx].gain)) {
                    Command command = new ProdigySetSineGeneratorGain(this, idx, level);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                java.lang.Boolean mute = channelIn.getMute();
                // The device stores an enabled flag while the platform stores mute, so they are
                // compared inverted. Mute true with enabled true compares true to false, and a
                // mute command is sent.
                if (!mute.equals(!devData.settings.sine_tone_generators[idx].enabled)) {
                    Command command = new ProdigySetSineGeneratorMute(this, idx, mute);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
            } else if (cored_ordinal >= 452 && cored_ordinal < 454) {
                // Same mapping as the sine generators: cored 452 or 453 becomes white noise
                // generator index 0 or 1, with the same inverted mute/enabled comparison.
                int idx = cored_ordinal - 452;
                java.lang.Double level = channelIn.getLevel();
                if (!level.equals(devData.settings.white_noise_generators[idx].gain)) {
                    Command command = new ProdigySetWhiteNoiseGeneratorGain(this, idx, level);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                java.lang.Boolean mute = channelIn.getMute();
                if (!mute.equals(!devData.settings.white_noise_generators[idx].enabled)) {
                    Command command = new ProdigySetWhiteNoiseGeneratorMute(this, idx, mute);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
            } else if (cored_ordinal >= 454 && cored_ordinal < 456) {
                // Same mapping again: cored 454 or 455 becomes pink noise generator index 0 or 1.
                int idx = cored_ordinal - 454;
                java.lang.Double level = channelIn.getLevel();
                if (!level.equals(devData.settings.pink_noise_generators[idx].gain)) {
                    Command command = new ProdigySetPinkNoiseGeneratorGain(this, idx, level);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                java.lang.Boolean mute = channelIn.getMute();
                if (!mute.equals(!devData.settings.pink_noise_generators[idx].enabled)) {
                    Command command = new ProdigySetPinkNoiseGeneratorMute(this, idx, mute);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
            }
        }
    }

    /**
     * Matches the property key against fixed names, regular expressions and a switch, and queues
     * the matching device command with the property value cast to the expected type. The base
     * handler runs first. A key that matches nothing queues nothing here. Unlike channel changes,
     * no comparison against devData is made, so every call for a known key sends a command.
     */
    @Override
    public void propertyChanged(Property property) {
        super.propertyChanged(property);
        String key = property.getKey();
        // Several branches return right after queuing. Others fall through to the remaining
        // checks. The key patterns are mutually exclusive, so falling through queues no second
        // command.
        if (key.equals("madi1OutputChannelCount")) {
            Command command = new SetMadiChannelCount(this, 0, (Integer)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("madi2OutputChannelCount")) {
            Command command = new SetMadiChannelCount(this, 1, (Integer)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("madi1OutputFrameType")) {
            Integer value = (Integer) property.getValue();
            // Frame type 1 selects 96k mode and any other integer selects non-96k. The Integer is
            // unboxed for the comparison, so a null value throws.
            boolean is96k = value == 1;
            Command command = new SetMadi96k(this, 0, is96k);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("madi2OutputFrameType")) {
            Integer value = (Integer) property.getValue();
            boolean is96k = value == 1;
            Command command = new SetMadi96k(this, 1, is96k);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("madi1Legacy")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiLegacy(this, 0, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("madi2Legacy")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiLegacy(this, 1, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("madi1OutDark")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiOutDark(this, 0, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("madi2OutDark")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiOutDark(this, 1, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        // Digit positions are fixed by the key layout: in "slot3Src2", index 4 holds the slot
        // digit and index 8 the source digit. Both are made zero-based, giving slot 2 and source
        // 1.
        if (key.matches("slot[0-9]Src[0-9]")) {
            int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            int src_num = Integer.parseInt(String.valueOf(key.charAt(8))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetInputSRC(this, slot, src_num, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // In "slot1AesOutDark4" the slot digit is at index 4 and the pair digit at index 15,
        // giving slot 0 and pair 3.
        if (key.matches("slot[0-9]AesOutDark[0-9]")) {
            int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            int pair_num = Integer.parseInt(String.valueOf(key.charAt(15))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAESOutDark(this, slot, pair_num, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // The GPO output keys use "gpi" in their names but drive SetGpoOutput, with output 1
        // mapped to index 0 and output 2 to index 1.
        if (key.equals("gpiOutput1")) {
            Command command = new SetGpoOutput(this, 0, (Boolean)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("gpiOutput2")) {
            Command command = new SetGpoOutput(this, 1, (Boolean)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        // Polarity indices put the two inputs first and the two outputs after them: gpi1 is 0,
        // gpi2 is 1, gpo1 is 2 and gpo2 is 3.
        if (key.equals("gpo1Polarity")) {
            Command command = new SetGPIOPolarity(this, 2, (Boolean)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("gpo2Polarity")) {
            Command command = new SetGPIOPolarity(this, 3, (Boolean)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("gpi1Polarity")) {
            Command command = new SetGPIOPolarity(this, 0, (Boolean)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.equals("gpi2Polarity")) {
            Command command = new SetGPIOPolarity(this, 1, (Boolean)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        // The word-clock digit sits at index 3, right after "wck", and is made zero-based.
        // Example: "wck2OutTerm75" gives index 1.
        if (key.matches("wck[0-2]OutTerm75")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            Command command = new SetWCKTerm(this, idx, (Boolean)property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        if (key.matches("wck[0-2]Out1FS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            boolean newValue = (Boolean) property.getValue();
            Command command = new SetWCKOut1FS(this, idx, newValue);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        // Auto-enable flags are addressed by position in the sync-source priority list. The
        // per-source index is offset by the code of the first source of its kind. Example: wck2
        // gives 1 plus the WCK1 code.
        if (key.matches("wck[0-2]AutoEnable")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.WCK1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // matches with a pattern that has no metacharacters behaves like an exact comparison, so
        // only the literal key selects the video source.
        if (key.matches("videoAutoEnable")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, ProdigyData.SyncSourcePriorityIndex.VIDEO.getCode(), value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.matches("ltcAutoEnable")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, ProdigyData.SyncSourcePriorityIndex.LTC.getCode(), value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // Example: "madi2AutoEnable" has its digit at index 4, giving 1 plus the MADI1 code.
        if (key.matches("madi[0-2]AutoEnable")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.MADI1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // Networks 1–2 are offset from NETWORK1. Networks 3–6 are handled below from a separate
        // base.
        if (key.matches("network[0-2]AutoEnable")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.matches("network[3-6]AutoEnable")) {
            // Network 3 maps to offset 0 from NETWORK3. Example: "network5AutoEnable" gives 5 - 3
            // = 2 plus the NETWORK3 code.
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 3;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK3.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // Slot auto-enable follows the same scheme with the digit at index 4, offset from the
        // SLOT1 code.
        if (key.matches("slot[0-9]AutoEnable")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.SLOT1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // Mute-group payloads depend on the device type, and Integer.MIN_VALUE is the marker for
        // no payload. In that case the handler returns without queuing anything.
        if (key.equals("muteAllMadi1")) {
            int payload = getMuteGroupPayload(MuteGroup.MADI1);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllMadi2")) {
            int payload = getMuteGroupPayload(MuteGroup.MADI2);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllNetwork1")) {
            int payload = getMuteGroupPayload(MuteGroup.NET1);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllNetwork2")) {
            int payload = getMuteGroupPayload(MuteGroup.NET2);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllNetwork3")) {
            int payload = getMuteGroupPayload(MuteGroup.NET3);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllNetwork4")) {
            int payload = getMuteGroupPayload(MuteGroup.NET4);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllNetwork5")) {
            int payload = getMuteGroupPayload(MuteGroup.NET5);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllNetwork6")) {
            int payload = getMuteGroupPayload(MuteGroup.NET6);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.equals("muteAllSlots")) {
            int payload = getMuteGroupPayload(MuteGroup.ALL_SLOTS);
            if (payload == Integer.MIN_VALUE) return;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }

        // The MADI digit is at index 4 and the network digit at index 7. Each is made zero-based
        // before the bit-transparency command.
        if (key.matches("madi[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiBitTransparency(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.matches("network[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetNetworkBitTransparency(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
            // In "earsPort3" the port digit follows the eight-letter prefix at index 8, giving
            // index 2.
            if (key.matches("earsPort[1-6]")) {
                int idx = Integer.parseInt(String.valueOf(key.charAt(8))) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetEARSPort(this, idx, value);
                commandInvoker.addHighPriorityCommand(this, command);
            }

            // The digit of "earsPortDr" keys sits at index 10, after the ten-letter prefix.
            if (key.matches("earsPortDr[1-6]")) {
                int idx = Integer.parseInt(String.valueOf(key.charAt(10))) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetEARSDR(this, idx, value);
                commandInvoker.addHighPriorityCommand(this, command);
            }

            // The digit of "earsPriority" keys sits at index 12, after the twelve-letter prefix.
            if (key.matches("earsPriority[1-6]")) {
                int idx = Integer.parseInt(String.valueOf(key.charAt(12))) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetEARSPriority(this, idx, value);
                commandInvoker.addHighPriorityCommand(this, command);
            }

            // The digit of "earsForce" keys sits at index 9, after the nine-letter prefix.
            if (key.matches("earsForce[1-6]")) {
                int idx = Integer.parseInt(String.valueOf(key.charAt(9))) - 1;
                Integer value = (Integer) property.getValue();
                Command command = new SetEARSForce(this, idx, value);
                commandInvoker.addHighPriorityCommand(this, command);
            }
        // The tone generator digit sits at index 13, after "toneFrequency". Example:
        // "toneFrequency2" gives generator index 1.
        if(key.matches("toneFrequency[1-2]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(13))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetSineGeneratorFrequency(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // Exact-name keys for fast SRC and SRC settings. Each case passes MADI or network index 0
        // or 1 as spelled in the key.
        switch (key) {
            case "madi1InFastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetMadiInFastSRC(this, 0, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madi1OutFastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetMadiOutFastSRC(this, 0, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madi1AutoFastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetMadiAutoFastSRC(this, 0, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madi2InFastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetMadiInFastSRC(this, 1, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madi2OutFastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetMadiOutFastSRC(this, 1, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madi2AutoFastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetMadiAutoFastSRC(this, 1, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "network1FastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetNetworkFastSRC(this, 0, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "network1AutoFastSrc":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetNetworkAutoFastSRC(this, 0, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madi1FastSrcFS":
                {
                    Integer value = (Integer) property.getValue();
                    Command command = new SetMadiFastSRCFS(this, 0, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madi2FastSrcFS":
                {
                    Integer value = (Integer) property.getValue();
                    Command command = new SetMadiFastSRCFS(this, 1, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "network1Src":
                {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetNetworkSRC(this, 0, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
        }
        // Phones and monitors share one index space for routing and labels: phones 1 and 2 use
        // indices 0 and 1, and monitors follow.
        if (key.matches("phones[0-2]RoutingSource")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetMonitoringRouting(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.matches("monitor[0-2]RoutingSource")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            // Monitors are shifted past the two phones entries: monitor1 becomes index 2 and
            // monitor2 becomes index 3.
            idx +=2;
            Integer value = (Integer) property.getValue();
            Command command = new SetMonitoringRouting(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        // Labels use the same phones/monitor index layout as routing.
        if (key.matches("phones[0-2]Label")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
            String value = (String) property.getValue();
            Command command = new SetMonitoringLabel(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
        if (key.matches("monitor[0-2]Label")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            idx +=2;
            String value = (String) property.getValue();
            Command command = new SetMonitoringLabel(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }


    }

    /**
     * Reads the device type of this controller's virtual device from EventTimeoutBuffer and asks
     * the mute group for its payload. propertyChanged treats Integer.MIN_VALUE from this method as
     * having no payload.
     */
    private int getMuteGroupPayload(MuteGroup muteGroup) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        String deviceType = virtualDevice.getDeviceType();
        return muteGroup.getPayload(deviceType);
    }

    /**
     * Runs the base handling first, then maps a few command names from the network message onto
     * device commands. Unknown names queue nothing here.
     */
    @Override
    public void processMessage(NetworkMessage message) {
        super.processMessage(message);
        // Switching on a String throws NullPointerException if the message carries no command
        // name.
        String cmd = message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
        switch (cmd) {
            case "align_osc_clients":
                commandInvoker.addHighPriorityCommand(this, new AlignOSCClients(this));
                break;
            case "resetPenalty":
                Integer code = message.getPayload("code", Integer.class);
                commandInvoker.addHighPriorityCommand(this, new ResetPenalty(this, code));
                break;
            case "changeIP":
                String newAddress = message.getPayload("address", String.class);
                String newNetmask = message.getPayload("netmask", String.class);
                String newGateway = message.getPayload("gateway", String.class);
                commandInvoker.addHighPriorityCommand(this, new ProdigySetIP(this, newAddress, newNetmask, newGateway));
                break;
            case "enableDHCP":
                commandInvoker.addHighPriorityCommand(this, new ProdigyEnableDHCP(this));
                break;
            case "reset_front_panel_pin":
                commandInvoker.addHighPriorityCommand(this, new FrontPanelResetCommand(this));
                break;
            case "lock_front_panel":
                // The new front-panel PIN is read from the payload entry named "0".
                String newPin = message.getPayload("0", String.class);
                commandInvoker.addHighPriorityCommand(this, new FrontPanelLockCommand(this, newPin));
                break;
            case "unlock_front_panel":
                commandInvoker.addHighPriorityCommand(this, new FrontPanelUnlockCommand(this));
                break;
        }
    }

    /**
     * After the base handling, only values targeting the input-manager facade or its entries are
     * handled here. All other target classes are left to the base class.
     */
    @Override
    protected void valueChanged(Value value) {
        super.valueChanged(value);
        String targetClass = value.getTargetClass();
        switch (targetClass) {
            case "in_mng_facade":
                inputManagerFacadeValueChanged(value);
                break;
            case "in_mng_entries":
                inputManagerEntryValueChanged(value);
                break;
        }
    }

    /**
     * The target ordinal selects the input manager, and the property name selects which setting
     * command to build, with the value read as the type that setting expects.
     */
    private void inputManagerFacadeValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty) {
            case "label":
                String newValue = value.getValue(String.class);
                Command command = new SetInputManagerLabel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "manual":
                // Read into a primitive int, so a null value throws on unboxing. The same applies
                // to the boolean read for coherencyDetection.
                int newValue2 = value.getValue(Integer.class);
                Command command2 = new SetInputManagerManual(this, targetOrdinal, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "coherencyDetection":
                boolean newValue3 = value.getValue(Boolean.class);
                Command command3 = new SetInputManagerCoherencyDetection(this, targetOrdinal, newValue3);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
            case "priorities":
                // Unchecked cast: the value is only assumed to be a list of integers and is passed
                // on as is.
                List<Integer> newValue4 = (List<Integer>) value.getValue();
                Command command4 = new SetInputManagerPriorities(this, targetOrdinal, newValue4);
                getCommandInvoker().addHighPriorityCommand(this, command4);
                break;
            case "stereo":
                Boolean newValue5 = value.getValue(Boolean.class);
                Command command5 = new SetInputManagerStereo(this, targetOrdinal, newValue5);
                getCommandInvoker().addHighPriorityCommand(this, command5);
                break;
            case "enableTime":
                Integer newValue6 = value.getValue(Integer.class);
                Command command6 = new SetInputManagerEnableTime(this, targetOrdinal, newValue6);
                getCommandInvoker().addHighPriorityCommand(this, command6);
                break;
            case "failureTime":
                Integer newValue7 = value.getValue(Integer.class);
                Command command7 = new SetInputManagerFailureTime(this, targetOrdinal, newValue7);
                getCommandInvoker().addHighPriorityCommand(this, command7);
                break;
            case "mode":
                Integer newValue8 = value.getValue(Integer.class);
                Command command8 = new SetInputManagerMode(this, targetOrdinal, newValue8);
                getCommandInvoker().addHighPriorityCommand(this, command8);
                break;
            case "threshold":
                Double newValue9 = value.getValue(Double.class);
                Command command9 = new SetInputManagerThreshold(this, targetOrdinal, newValue9);
                getCommandInvoker().addHighPriorityCommand(this, command9);
                break;
            case "coherencyTh":
                Integer newValue10 = value.getValue(Integer.class);
                Command command10 = new SetInputManagerCoherencyTh(this, targetOrdinal, newValue10);
                getCommandInvoker().addHighPriorityCommand(this, command10);
                break;
        }
    }

    /**
     * Entry ordinals form one flat index over all input managers, with six entries each.
     */
    private void inputManagerEntryValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        // Example: target ordinal 14 gives input manager 14 / 6 = 2 and entry 14 % 6 = 2.
        int entryOrdinal = targetOrdinal % 6;
        int inputManagerOrdinal = targetOrdinal / 6;
        switch (targetProperty) {
            case "autoResume":
                boolean newValue = value.getValue(Boolean.class);
                Command command = new SetInputManagerEntryAutoResume(this, inputManagerOrdinal,entryOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "source":
                int newValue2 = value.getValue(Integer.class);
                // Entry sources arrive as platform input ordinals and are translated with the same
                // input mapping channelInChanged uses before being sent.
                int coredNewValue = constants.alvetroToCoredIn(newValue2);
                Command command2 = new SetInputManagerEntrySource(this, inputManagerOrdinal,entryOrdinal, coredNewValue);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
        }
    }

    /**
     * Maps a snapshot value's property name to the matching snapshot command for the snapshot at
     * the target ordinal. Unlike valueChanged, it does not call the base implementation. Unknown
     * property names queue nothing.
     */
    @Override
    protected void snapshotValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty) {
            case "name":
                String newValue = value.getValue(String.class);
                Command command = new SetSnapshotName(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "author":
                String newValue2 = value.getValue(String.class);
                Command command2 = new SetSnapshotAuthor(this, targetOrdinal, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "description":
                String newValue3 = value.getValue(String.class);
                Command command3 = new SetSnapshotDescription(this, targetOrdinal, newValue3);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
            case "locked":
                Boolean newValue4 = value.getValue(Boolean.class);
                Command command4 = new SetSnapshotLocked(this, targetOrdinal, newValue4);
                getCommandInvoker().addHighPriorityCommand(this, command4);
                break;
            case "valid":
                Boolean newValue5 = value.getValue(Boolean.class);
                Command command5 = new SetSnapshotValid(this, targetOrdinal, newValue5);
                getCommandInvoker().addHighPriorityCommand(this, command5);
                break;
            case "position":
                Integer newValue6 = value.getValue(Integer.class);
                Command command6 = new SetSnapshotPosition(this, targetOrdinal, newValue6);
                getCommandInvoker().addHighPriorityCommand(this, command6);
                break;
            // Scope and data are passed through as untyped objects. Their shape is left to the
            // scopeset and dataset commands.
            case "scope":
                Object newValue7 = value.getValue();
                Command command7 = new SetSnapshotScopeset(this, targetOrdinal, newValue7);
                getCommandInvoker().addHighPriorityCommand(this, command7);
                break;
            case "data":
                Object newValue8 = value.getValue();
                Command command8 = new SetSnapshotDataset(this, targetOrdinal, newValue8);
                getCommandInvoker().addHighPriorityCommand(this, command8);
                break;
            case "creationTimestamp":
                Long newValue9 = value.getValue(Long.class);
                Command command9 = new SetSnapshotCreationTimestamp(this, targetOrdinal, newValue9);
                getCommandInvoker().addHighPriorityCommand(this, command9);
                break;
        }
    }

    /**
     * matches requires the whole version string to fit one alternative. "v2.0.7" and "v1.4.0"
     * match, so loudness is not started. "v2.1.0" and "v10.0.1" do not match, because "v1" must be
     * followed directly by a dot. Subclasses may override this pattern.
     */
    protected String getLoudnessObsoleteCored() {
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.0\\.\\d+)"; //matching version < 2.1.x
    }

    /**
     * Starts the socket clients only once a cored version starting with "v" is available.
     * Otherwise it reschedules itself every five seconds until one appears.
     */
    @Override
    protected void initSockets() {
        String versionString = getCoredVersion();
        // A null version or one without the leading "v" counts as not yet known.
        if (versionString != null && versionString.startsWith("v")) {
            // Level meters and loudness start in separate try blocks, so a failure in one is
            // logged and does not stop the other from starting.
            try {
                socketLevelMeterManager.startClient(ip);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
            try {
                String OBSOLETE_CORED = getLoudnessObsoleteCored();
                // Versions matching the obsolete pattern get only an info log and no loudness
                // client. Level meters were already started above regardless of version.
                if (versionString.matches(OBSOLETE_CORED)) {
                    LogManager.getLogger().info("Cored version is '"+versionString+"' , loudness not implemented!");
                }
                else {
                    socketLoudnessService.startClient(ip);
                }
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        } else {
            // The retry runs on the shared scheduled executor and calls this same method again
            // after five seconds. It repeats until the version check above passes.
            Executor.getScheduledExecutorService().schedule(this::initSockets,5, TimeUnit.SECONDS);
        }
    }

    /**
     * Looks up the virtual device, finds the id of its "coredVersion" status property and returns
     * that property's value as a String. A missing device, map entry or property is not guarded
     * here.
     */
    protected String getCoredVersion() {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Long coredVersionId = statusPropertyMap.get("coredVersion");
        Property property = EventTimeoutBuffer.getProperty(coredVersionId);
        return (String) property.getValue();
    }

    /**
     * Casts the base snapshot builder to the Prodigy type. This throws ClassCastException if the
     * builder was created as some other type.
     */
    public ProdigySnapshotBuilder getProdigySnapshotBuilder() {
        return (ProdigySnapshotBuilder) snapshotBuilder;
    }
}
