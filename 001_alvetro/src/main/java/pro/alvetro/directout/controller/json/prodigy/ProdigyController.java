/*
 * Turns edits made to the shared model into device command objects and hands each one to the
 * inherited command invoker, almost always at high priority. The edits covered are the virtual
 * device name, output and input channels, keyed properties, targeted values and incoming network
 * messages. Device-name and channel edits are first compared with the cached device state in
 * devData, so unchanged fields send nothing; properties, values and messages are forwarded without
 * that comparison. Model ordinals are mapped to device numbering through ProdigyConstants before
 * they reach a command. The class also owns a level-meter and a loudness socket service: init
 * creates them, initSockets starts them once a version string is known, and disconnect stops them.
 */
package pro.alvetro.directout.controller.json.prodigy;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.MuteGroup;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.SocketLevelMeterService;
import pro.alvetro.directout.controller.json.prodigy.socket.SocketLoudnessService;
import pro.alvetro.directout.controller.json.prodigy.socket.command.AddOSCLiveClient;
import pro.alvetro.directout.controller.json.prodigy.socket.command.AlignOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ClearMirrorList;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DeleteOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DeleteOSCLiveClient;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DeleteOSCSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DisableChecks;
import pro.alvetro.directout.controller.json.prodigy.socket.command.EnableDHCP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FadeinCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FadeoutCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FrontPanelLockCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FrontPanelResetCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FrontPanelUnlockCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.IdentifyDevice;
import pro.alvetro.directout.controller.json.prodigy.socket.command.MirrorGetAllCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadAutomatorActions;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadAutomatorTriggers;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadHomeConfiguration;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadOSCLiveClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadOSCSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadSNMPConfiguration;
import pro.alvetro.directout.controller.json.prodigy.socket.command.RecallSnapshot;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetDevice;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetInputManagerPenalty;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetLabels;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetPenalty;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetSyncStable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAESOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAoIPNIC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoClockPriorities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDemoMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDeviceColor;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDeviceName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDisplayBrightness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDisplayStableHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSDR;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPort;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFrontPanelAutoLock;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFrontPanelLockTimeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGPIOPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGpoOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDSPAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeinTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeoutTargetLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeoutTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadingCoefficient;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupOutputAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIP;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputTrim;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLTCSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessScale;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoFrame96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcFs;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcIn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiChannelCount;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiFastSRCFS;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiInFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyToGpo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetManualSyncSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiMatrixXP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiProtocol;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiPtOffset;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMirroringActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMirroringMainIp;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMirroringScope;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringSource1;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringSource2;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputPhase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputTrim;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetScreenTimeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSettingsMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSilentMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSlotsBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotAuthor;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotCreationTimestamp;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotDataset;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotDescription;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotLocked;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotPosition;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotScopeset;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSnapshotValid;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignIO;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMeterSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPhase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSyncFollowRange;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSyncMultiplier;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginAutomatorActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginBridgeActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginEmberActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginHomeActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginOscActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginSnmpActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTempThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTriggerForAction;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetVideoBase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWCKOut1FS;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWCKTerm;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteAutomatorActions;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteAutomatorTriggers;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteHomeConfiguration;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteOSCSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteSNMPConfiguration;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

/**
 * Base controller shared by the device variants, parameterised by the concrete ProdigyDevData
 * subtype it caches. Subclasses must supply externalRoutingValueChanged, and may rely on
 * getDevData returning the same instance for the controller's whole life, because the field is
 * final and is assigned once in the constructor.
 */
public abstract class ProdigyController<T extends ProdigyDevData> extends JSONController {
    /**
     * Cached device state that the change handlers read to decide whether a command is needed at
     * all; the ProdigyObjWalker built in buildObjWalker receives the same instance, and the
     * constructor attaches the constants to it.
     */
    private final T devData;
    /**
     * Created in init and started in initSockets; disconnect calls stopClient on it without a null
     * check, so it must be created before disconnect can run, which the constructor ensures by
     * calling init.
     */
    private SocketLevelMeterService socketLevelMeterManager;
    /**
     * Same lifecycle as the level-meter service, but initSockets starts it only when the reported
     * version is not in the v0, v1 or v2.0 series.
     */
    private SocketLoudnessService socketLoudnessService;
    /**
     * Ordinal mapping used directly by the input-manager and loudness handlers; other handlers
     * reach the same object through devData.getConstants(), since the constructor stores it in
     * both places.
     */
    protected final ProdigyConstants constants;
    /**
     * Not set by the constructor; it stays null until setProdigySnapshotBuilder is called, so
     * callers of the getter must be ready for a null result.
     */
    private ProdigySnapshotBuilder prodigySnapshotBuilder;

    /**
     * Plain setter with no checks; a later call replaces the earlier builder and a null argument
     * clears it.
     */
    public void setProdigySnapshotBuilder(ProdigySnapshotBuilder prodigySnapshotBuilder) {
        this.prodigySnapshotBuilder = prodigySnapshotBuilder;
    }

    /**
     * Returns the live cached state rather than a copy, so changes a caller makes are seen by
     * every change handler in this class.
     */
    public T getDevData() {
        return devData;
    }

    /**
     * Stops the meter client first and then the loudness client, and only then runs the parent
     * disconnect; if either stopClient call throws, the parent disconnect is skipped because
     * nothing here catches the exception.
     */
    @Override
    public void disconnect() {
        socketLevelMeterManager.stopClient();
        socketLoudnessService.stopClient();
        super.disconnect();
    }

    /**
     * The one entry point in this class that queues on the low-priority path, so a command added
     * here is kept apart from the high-priority commands that every change handler below produces.
     */
    public void insertMarkerCommand(Command newCommand) {
        commandInvoker.addLowPriorityCommand(this, newCommand);
    }

    /**
     * Only the name of the virtual device is checked here; any other field of the virtual device
     * is ignored by this method.
     */
    protected void virtualDeviceChanged(VirtualDevice virtualDevice) {
        String name = virtualDevice.getName();

        // Objects.equals treats two nulls as equal and never throws, so a missing cached name with
        // a non-null new name still produces a SetDeviceName command, while two nulls produce
        // none.
        if (!Objects.equals(name, devData.device_info.name)) {
            Command command = new SetDeviceName(this, name);
            commandInvoker.addHighPriorityCommand(this, command);
        }
    }

    /**
     * Sends one command for each output field that differs from the cached settings and nothing
     * for fields that match, so an edit that changes only the mute state produces exactly one
     * SetOutputMute. The level, trim and label must be non-null, since equals and length are
     * called on them directly.
     */
    public void channelOutChanged(ChannelOut channelOut) {
        int ordinal = channelOut.getOrdinal();
        // The model ordinal is mapped to the device output index once here, and that index is then
        // used both to read the cached arrays and to build every command, so the two always refer
        // to the same output.
        int cored_ordinal = devData.getConstants().alvetroToCoredOut(ordinal);

        Double level = channelOut.getLevel();
        // Boxed Double equality compares exact values, so a level that differs from the cache only
        // in its last bit still counts as a change and produces a command.
        if (!level.equals(devData.settings.output_gain[cored_ordinal])) {
            Command command = new SetOutputGain(this, cored_ordinal, level);
            commandInvoker.addHighPriorityCommand(this, command);
        }

        // Trim follows the same compare-then-send rule as the level, indexed by the same mapped
        // output.
        Double trim = channelOut.getTrim();
        if (!trim.equals(devData.settings.output_trim[cored_ordinal])) {
            Command command = new SetOutputTrim(this, cored_ordinal, trim);
            commandInvoker.addHighPriorityCommand(this, command);
        }

        // Phase and mute are compared as primitives, so unboxing a null from the channel would
        // throw before any comparison happens.
        boolean phase = channelOut.getPhase();
        if (phase != devData.settings.output_phase[cored_ordinal]) {
            Command command = new SetOutputPhase(this, cored_ordinal, phase);
            commandInvoker.addHighPriorityCommand(this, command);
        }

        // Labels are limited to sixteen characters; a twenty-character label keeps its first
        // sixteen characters, and that shortened text is what both the cache comparison and the
        // SetOutputLabel command see.
        String label = channelOut.getLabel();
        // The test also admits a label of exactly sixteen characters, for which substring returns
        // the same text; the channel is still written back and pushed to the buffer in that case.
        if (label.length() >= 16) {
            label = label.substring(0, 16);
            // The shortened label is written back into the ChannelOut and handed to
            // EventTimeoutBuffer at low priority, so the shared model holds the same label that is
            // about to be sent to the device.
            channelOut.setLabel(label);
            EventTimeoutBuffer.setChannelOutLowPriority(channelOut);
        }
        // The comparison uses the possibly shortened label, so a long label whose first sixteen
        // characters already match the cache sends no command.
        if (!label.equals(devData.settings.output_labels[cored_ordinal])) {
            Command command = new SetOutputLabel(this, cored_ordinal, label);
            commandInvoker.addHighPriorityCommand(this, command);
        }

        // Mute is checked last; the order of the checks is also the order in which the commands
        // reach the invoker for a single edit.
        boolean mute = channelOut.getMute();
        if (mute != devData.settings.mute[cored_ordinal]) {
            Command command = new SetOutputMute(this, cored_ordinal, mute);
            commandInvoker.addHighPriorityCommand(this, command);
        }
    }

    /**
     * Mapped input indices fall into bands: below 448 are hardware inputs, 450–451 sine
     * generators, 452–453 white-noise generators and 454–455 pink-noise generators. An index of
     * 448 or 449, or one of 456 and above, matches no branch and is ignored without any command.
     */
    public void channelInChanged(ChannelIn channelIn) {
        int ordinal = channelIn.getOrdinal();
        // A negative result from the input mapping means the model channel has no device
        // counterpart, and the method returns before touching any cache array.
        int cored_ordinal = devData.getConstants().alvetroToCoredIn(ordinal);

        if (cored_ordinal < 0) {
            return;
        }

        if (cored_ordinal < 448) { // IO Inputs
            // This test uses the model ordinal, not the mapped index, so the analog gain, pad and
            // phantom controls apply to the first sixty-four model inputs whatever the mapping
            // returns for them.
            if (ordinal < 64) { // Analog inputs
                // Eight channels per slot: model ordinal 19 gives slot 2 and channel 3, and
                // ordinal 63 gives slot 7 and channel 7, the last analog position.
                int slot = ordinal / 8;
                int channel = ordinal % 8;

                // The level is truncated to a whole number before comparison, because the analog
                // gain is handled as an integer: a level of 12.7 is compared and sent as 12, and
                // -3.9 becomes -3.
                Integer level = channelIn.getLevel().intValue();
                if (!level.equals(devData.settings.slot_settings[slot].channels[channel].analog_gain)) {
                    Command command = new SetInputGain(this, slot, channel, level);
                    commandInvoker.addHighPriorityCommand(this, command);
                }

                // Pad and phantom power are checked against the same slot and channel entry as the
                // gain, so all three analog controls refer to one physical input.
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

            // Trim, phase, mute and label apply to every hardware input below 448, analog or not,
            // and they are indexed by the mapped index rather than by slot and channel.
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

            // The same sixteen-character limit as for outputs applies, and the shortened label is
            // written back and re-buffered at low priority through the input-channel path of
            // EventTimeoutBuffer.
            String label = channelIn.getLabel();
            if (label.length() >= 16) {
                label = label.substring(0, 16);
                channelIn.setLabel(label);
                EventTimeoutBuffer.setChannelInLowPriority(channelIn);
            }
            if (!label.equals(devData.settings.input_labels[cored_ordinal])) {
                Command command = new SetInputLabel(this, cored_ordinal, label);
                commandInvoker.addHighPriorityCommand(this, command);
            }

        } else if (cored_ordinal >= 450 && cored_ordinal < 452) { // Sine Generators
            // Subtracting the band start turns the mapped index into a generator number, for
            // example 451 becomes sine generator 1; the noise bands below do the same with their
            // own starting values.
            int idx = cored_ordinal - 450;

            // Generator level is sent as a Double without truncation, unlike the analog gain, and
            // is compared with the cached generator gain.
            Double level = channelIn.getLevel();
            if (!level.equals(devData.settings.sine_tone_generators[idx].gain)) {
                Command command = new SetSineGeneratorGain(this, idx, level);
                commandInvoker.addHighPriorityCommand(this, command);
            }

            // The model stores mute while the cache stores enabled, so the check compares mute
            // with the negated flag: an enabled generator with mute false sends nothing, and an
            // enabled generator with mute true sends SetSineGeneratorMute(true).
            Boolean mute = channelIn.getMute();
            if (!mute.equals(!devData.settings.sine_tone_generators[idx].enabled)) {
                Command command = new SetSineGeneratorMute(this, idx, mute);
                commandInvoker.addHighPriorityCommand(this, command);
            }

        } else if (cored_ordinal >= 452 && cored_ordinal < 454) { // White Noise Generators
            // White-noise generators use the same level and negated-enable mute rule as the sine
            // generators; mapped index 453 becomes white-noise generator 1.
            int idx = cored_ordinal - 452;

            Double level = channelIn.getLevel();
            if (!level.equals(devData.settings.white_noise_generators[idx].gain)) {
                Command command = new SetWhiteNoiseGeneratorGain(this, idx, level);
                commandInvoker.addHighPriorityCommand(this, command);
            }

            Boolean mute = channelIn.getMute();
            // As with the sine generators, a muted model channel matches a cached generator whose
            // enabled flag is false, so no command is sent then.
            if (!mute.equals(!devData.settings.white_noise_generators[idx].enabled)) {
                Command command = new SetWhiteNoiseGeneratorMute(this, idx, mute);
                commandInvoker.addHighPriorityCommand(this, command);
            }

        } else if (cored_ordinal >= 454 && cored_ordinal < 456) { // Pink Noise Generators
            // Pink-noise generators follow the same pattern; mapped index 454 becomes pink-noise
            // generator 0.
            int idx = cored_ordinal - 454;

            Double level = channelIn.getLevel();
            if (!level.equals(devData.settings.pink_noise_generators[idx].gain)) {
                Command command = new SetPinkNoiseGeneratorGain(this, idx, level);
                commandInvoker.addHighPriorityCommand(this, command);
            }

            Boolean mute = channelIn.getMute();
            // The mute test uses the negated enabled flag here too, and a null mute from the
            // channel would throw on the equals call.
            if (!mute.equals(!devData.settings.pink_noise_generators[idx].enabled)) {
                Command command = new SetPinkNoiseGeneratorMute(this, idx, mute);
                commandInvoker.addHighPriorityCommand(this, command);
            }
        }
    }

    /**
     * Maps a property key to one device command, using exact key matches for fixed settings and
     * regular expressions for numbered families. Nothing is compared with the cache here, so every
     * recognised change is forwarded. After the first if-else chain and its switch, a second chain
     * for monitoring keys runs for any key that did not return early; keys that match nothing in
     * either place send no command.
     */
    public void propertyChanged(Property property) {
        // The key must be non-null, because equals and matches are called on it directly; each
        // value is cast to the type its command expects, so a value of the wrong type throws
        // ClassCastException before any command is queued.
        String key = property.getKey();
        if (key.equals("color")) {
            String value = (String) property.getValue();
            Command command = new SetDeviceColor(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;

        } else if (key.equals("fadingCoefficient")) {
            Double value = (Double) property.getValue();
            Command command = new SetGroupFadingCoefficient(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("manualSync")) {
            Integer value = (Integer) property.getValue();
            Command command = new SetManualSyncSource(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;

        } else if (key.equals("displayStableHold")) {
            Boolean value = property.getValue(Boolean.class);
            Command command = new SetDisplayStableHold(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("clockRange")) {
            // Both sync settings cast the raw value inline; the clockRange key maps to the sync
            // multiplier command rather than to a command named after the key.
            Command command = new SetSyncMultiplier(this, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("followRange")) {
            Command command = new SetSyncFollowRange(this, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madi1OutputChannelCount")) {
            // The MADI ports are numbered from zero in the commands, so madi1 keys send port 0 and
            // madi2 keys send port 1; the same rule holds for the legacy, out-dark and fast-SRC
            // keys below.
            Command command = new SetMadiChannelCount(this, 0, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madi2OutputChannelCount")) {
            Command command = new SetMadiChannelCount(this, 1, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madi1OutputFrameType")) {
            Integer value = (Integer) property.getValue();
            // The frame type arrives as a code and only the value 1 selects 96k: a value of 1
            // sends true, while 0 or any other value sends false. A null value throws when it is
            // unboxed for the comparison.
            boolean is96k = value == 1;
            Command command = new SetMadi96k(this, 0, is96k);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madi2OutputFrameType")) {
            Integer value = (Integer) property.getValue();
            boolean is96k = value == 1;
            Command command = new SetMadi96k(this, 1, is96k);
            commandInvoker.addHighPriorityCommand(this, command);
            return;

        } else if (key.equals("madi1Legacy")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiLegacy(this, 0, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madi2Legacy")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiLegacy(this, 1, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madi1OutDark")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiOutDark(this, 0, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madi2OutDark")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiOutDark(this, 1, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;

        } else if (key.matches("slot[0-9]Src[0-9]")) {
            // The digits sit at fixed positions in the key and are made zero-based: slot3Src2
            // gives slot 2 from character 4 and source 1 from character 8.
            int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            int src_num = Integer.parseInt(String.valueOf(key.charAt(8))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetInputSRC(this, slot, src_num, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("slot[0-9]AesOutDark[0-9]")) {
            int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            // In slotNAesOutDarkM the pair digit is character 15, so slot2AesOutDark4 gives slot 1
            // and pair 3; a longer slot or pair number would not match the single-digit pattern.
            int pair_num = Integer.parseInt(String.valueOf(key.charAt(15))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAESOutDark(this, slot, pair_num, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("ltcSource")) {
            Command command = new SetLTCSource(this, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("gpiOutput1")) {
            // The two GPO outputs are numbered 0 and 1 from the key's digit.
            Command command = new SetGpoOutput(this, 0, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("gpiOutput2")) {
            Command command = new SetGpoOutput(this, 1, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madiRedundancyMode")) {
            Command command = new SetMadiRedundancyMode(this, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madiRedundancyForceSource")) {
            Command command = new SetMadiRedundancyForceSource(this, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("madiToGpo")) {
            Command command = new SetMadiRedundancyToGpo(this, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("gpo1Polarity")) {
            // Polarity uses one index space for all four ports: gpi1 is 0, gpi2 is 1, gpo1 is 2
            // and gpo2 is 3, so the two output keys deliberately come after the inputs.
            Command command = new SetGPIOPolarity(this, 2, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("gpo2Polarity")) {
            Command command = new SetGPIOPolarity(this, 3, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("gpi1Polarity")) {
            Command command = new SetGPIOPolarity(this, 0, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("gpi2Polarity")) {
            Command command = new SetGPIOPolarity(this, 1, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("forceMadi1Trigger")) {
            // Trigger assignments share one action index: forcing MADI 1 is 0, forcing MADI 2 is
            // 1, and the two snapshot recalls are 2 and 3.
            Command command = new SetTriggerForAction(this, 0, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("forceMadi2Trigger")) {
            Command command = new SetTriggerForAction(this, 1, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("recallSnapshot1")) {
            Command command = new SetTriggerForAction(this, 2, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.equals("recallSnapshot2")) {
            Command command = new SetTriggerForAction(this, 3, (Integer) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.matches("wck[0-2]OutTerm75")) {
            // The word-clock digit at character 3 is made zero-based, so wck1OutTerm75 addresses
            // word clock 0 and wck2OutTerm75 addresses word clock 1.
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            Command command = new SetWCKTerm(this, idx, (Boolean) property.getValue());
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        } else if (key.matches("wck[0-2]Out1FS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            boolean newValue = (Boolean) property.getValue();
            Command command = new SetWCKOut1FS(this, idx, newValue);
            commandInvoker.addHighPriorityCommand(this, command);
            return;

        } else if (key.equals("clockPriorities")) {
            // The list is cast without checking its element type, so a list holding non-Integer
            // items is passed through as is and only fails where an element is later read as an
            // Integer.
            List<Integer> list = (List<Integer>) property.getValue();
            Command command = new SetAutoClockPriorities(this, list);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("wck[0-2]AutoEnable")) {
            // Auto-enable indices are offsets into the sync-source priority table: the zero-based
            // source number is added to the code of that family's first entry, so wck2AutoEnable
            // becomes the WCK1 code plus 1.
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.WCK1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("videoAutoEnable")) {
            Boolean value = (Boolean) property.getValue();
            int code = ProdigyData.SyncSourcePriorityIndex.VIDEO.getCode();
            Command command = new SetAutoEnable(this, code, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("ltcAutoEnable")) {
            Boolean value = (Boolean) property.getValue();
            int code = ProdigyData.SyncSourcePriorityIndex.LTC.getCode();
            Command command = new SetAutoEnable(this, code, value);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.matches("madi[0-2]AutoEnable")) {
            // MADI digits sit at character 4, so madi2AutoEnable becomes the MADI1 code plus 1.
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.MADI1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("network[0-2]AutoEnable")) {
            // Networks 1 and 2 are offsets from the NETWORK1 code, while networks 3 to 6 use a
            // second base below; network2AutoEnable becomes the NETWORK1 code plus 1.
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("network[3-6]AutoEnable")) {
            // For the second network group the digit is reduced by three and added to the NETWORK3
            // code, so network5AutoEnable becomes the NETWORK3 code plus 2.
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 3;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK3.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("slot[0-9]AutoEnable")) {
            // Slot auto-enable keys use the digit at character 4 as an offset from the SLOT1 code,
            // so slot4AutoEnable becomes the SLOT1 code plus 3.
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            idx += ProdigyData.SyncSourcePriorityIndex.SLOT1.getCode();
            Boolean value = (Boolean) property.getValue();
            Command command = new SetAutoEnable(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("muteAllMadi1")) {
            // The payload depends on the device type of the current virtual device;
            // Integer.MIN_VALUE is the marker for no payload, and in that case the handler returns
            // without queueing anything. All the mute-all keys below follow this same rule.
            int payload = getMuteGroupPayload(MuteGroup.MADI1);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllMadi2")) {
            int payload = getMuteGroupPayload(MuteGroup.MADI2);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllNetwork1")) {
            int payload = getMuteGroupPayload(MuteGroup.NET1);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllNetwork2")) {
            int payload = getMuteGroupPayload(MuteGroup.NET2);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllNetwork3")) {
            int payload = getMuteGroupPayload(MuteGroup.NET3);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllNetwork4")) {
            int payload = getMuteGroupPayload(MuteGroup.NET4);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllNetwork5")) {
            int payload = getMuteGroupPayload(MuteGroup.NET5);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllNetwork6")) {
            int payload = getMuteGroupPayload(MuteGroup.NET6);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("muteAllSlots")) {
            int payload = getMuteGroupPayload(MuteGroup.ALL_SLOTS);
            if (payload == Integer.MIN_VALUE) {
                return;
            }
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMuteGroup(this, payload, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("silentMode")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetSilentMode(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("tempThreshold")) {
            Integer value = (Integer) property.getValue();
            Command command = new SetTempThreshold(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("displayBrightness")) {
            Integer value = (Integer) property.getValue();
            Command command = new SetDisplayBrightness(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("screensaverTimeout")) {
            Integer value = (Integer) property.getValue();
            Command command = new SetScreenTimeout(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("slotsOutputBitTransparent")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetSlotsBitTransparency(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("settingsMode")) {
            Integer value = (Integer) property.getValue();
            Command command = new SetSettingsMode(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMadiBitTransparency(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("network[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            Boolean value = (Boolean) property.getValue();
            Command command = new SetNetworkBitTransparency(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("frontPanelAutoLock")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetFrontPanelAutoLock(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("frontPanelLockTimeout")) {
            Integer value = (Integer) property.getValue();
            Command command = new SetFrontPanelLockTimeout(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("earsPort[1-6]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(8))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetEARSPort(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("earsPortDr[1-6]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(10))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetEARSDR(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("earsPriority[1-6]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(12))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetEARSPriority(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.matches("earsForce[1-6]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(9))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetEARSForce(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("meterStreamSpeed")) {
            ProdigyData.MeterStreamSpeed value = ProdigyData.MeterStreamSpeed.getFromCode((Integer) property.getValue());
            // The meter speed is not a device command: the setter runs on the shared executor
            // instead of the command invoker, while the code lookup itself runs at once on the
            // caller's thread. An exception thrown inside the task stays with its future and is
            // not seen here.
            Executor.getExecutor().submit(() -> {
                socketLevelMeterManager.setSpeed(value);
            });
        } else if (key.matches("toneFrequency[1-2]")) {
            // Tone frequency keys carry the generator digit at character 13, so toneFrequency2
            // sets the frequency of sine generator 1.
            int idx = Integer.parseInt(String.valueOf(key.charAt(13))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetSineGeneratorFrequency(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else if (key.equals("loudnessMode")) {
            Integer value = property.getValue(Integer.class);
            Command command = new SetLoudnessMode(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        } else switch (key) {
            case "madi1InFastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMadiInFastSRC(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madi1OutFastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMadiOutFastSRC(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madi1AutoFastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMadiAutoFastSRC(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madi2InFastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMadiInFastSRC(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madi2OutFastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMadiOutFastSRC(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madi2AutoFastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetMadiAutoFastSRC(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            // Only the first network has fast-SRC and SRC keys here, each sent with network index
            // 0.
            case "network1FastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetNetworkFastSRC(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "network1AutoFastSrc": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetNetworkAutoFastSRC(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madi1FastSrcFS": {
                Integer value = (Integer) property.getValue();
                Command command = new SetMadiFastSRCFS(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "madi2FastSrcFS": {
                Integer value = (Integer) property.getValue();
                Command command = new SetMadiFastSRCFS(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "videoBase": {
                Integer value = (Integer) property.getValue();
                Command command = new SetVideoBase(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "network1Src": {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetNetworkSRC(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
        }

        // The monitoring chain is evaluated on its own after the first chain, for every key that
        // did not return earlier, so it must keep key patterns that the first chain does not also
        // act on.
        if (key.matches("phones[0-2]RoutingSource")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
            Integer value = (Integer) property.getValue();
            Command command = new SetMonitoringRouting(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.matches("monitor[0-2]RoutingSource")) {
            // Phones and monitors share one routing index space: phones1 is 0 and phones2 is 1,
            // while monitor1 becomes 0 plus 2 and monitor2 becomes 1 plus 2; the label keys below
            // use the same offset of two.
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            idx += 2;
            Integer value = (Integer) property.getValue();
            Command command = new SetMonitoringRouting(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.matches("phones[0-2]Label")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
            String value = (String) property.getValue();
            Command command = new SetMonitoringLabel(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.matches("monitor[0-2]Label")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            idx += 2;
            String value = (String) property.getValue();
            Command command = new SetMonitoringLabel(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("monitor1LeftChannel")) {
            Integer value = (Integer) property.getValue();
            // The value here is a model output ordinal, so it is mapped to the device output index
            // before sending; the left channel is position 0 and the right channel position 1 of
            // that monitor source.
            int coredOut = devData.getConstants().alvetroToCoredOut(value);
            Command command = new SetMonitoringSource1(this, 0, coredOut);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("monitor1RightChannel")) {
            Integer value = (Integer) property.getValue();
            int coredOut = devData.getConstants().alvetroToCoredOut(value);
            Command command = new SetMonitoringSource1(this, 1, coredOut);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("monitor2LeftChannel")) {
            Integer value = (Integer) property.getValue();
            int coredOut = devData.getConstants().alvetroToCoredOut(value);
            Command command = new SetMonitoringSource2(this, 0, coredOut);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("monitor2RightChannel")) {
            Integer value = (Integer) property.getValue();
            int coredOut = devData.getConstants().alvetroToCoredOut(value);
            Command command = new SetMonitoringSource2(this, 1, coredOut);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("midiProtocol")) {
            Integer newValue = (Integer) property.getValue();
            Command command = new SetMidiProtocol(this, newValue);
            commandInvoker.addHighPriorityCommand(this, command);

        } else if (key.equals("midiPtOffset")) {
            Boolean value = (Boolean) property.getValue();
            Command command = new SetMidiPtOffset(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
    }

    /**
     * Looks up the virtual device in EventTimeoutBuffer by this controller's id and asks the mute
     * group for the payload that matches the device's type string.
     */
    private int getMuteGroupPayload(MuteGroup muteGroup) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        String deviceType = virtualDevice.getDeviceType();
        return muteGroup.getPayload(deviceType);
    }

    public void directOutChanged(DirectOut directOut) {

    }

    /**
     * Dispatches a network command by name in two stages: an exact-name switch first, then prefix
     * checks that run for every message afterwards. Commands with a family of variants, such as
     * reset_loudness_ followed by a suffix, are forwarded whole by the prefix checks; payload
     * fields are read only for the commands that use them.
     */
    public void processMessage(NetworkMessage message) {
        // A null command name makes the string switch throw NullPointerException, so each message
        // must carry its command field.
        String cmd = message.getPayload(NetworkMessage.NETWORK_CMD, String.class);

        // Cases without braces share one scope, which is why newContent is declared in the
        // w_osc_settings case and only reassigned in later cases; removing that declaration breaks
        // the cases that reuse the name.
        switch (cmd) {
            case "recallSnapshot": {
                Integer snapshotOrdinal = message.getPayload("snapshotOrdinal", Integer.class);
                commandInvoker.addHighPriorityCommand(this, new RecallSnapshot(this, snapshotOrdinal));
                break;
            }
            case "resetPenalty": {
                Integer code = message.getPayload("code", Integer.class);
                commandInvoker.addHighPriorityCommand(this, new ResetPenalty(this, code));
                break;
            }
            case "flash":
                LogManager.getLogger().info("Identify device!");
                commandInvoker.addHighPriorityCommand(this, new IdentifyDevice(this));
                break;
            case "reset_psu":
                commandInvoker.addHighPriorityCommand(this, new GenericCommand(this, "reset_psu"));
                break;
            case "reset_labels":
                LogManager.getLogger().info("Reset Labels!");
                commandInvoker.addHighPriorityCommand(this, new ResetLabels(this));
                break;
            case "reset_device":
                LogManager.getLogger().info("Reset Device!");
                commandInvoker.addHighPriorityCommand(this, new ResetDevice(this));
                break;
            case "reset_settings":
                LogManager.getLogger().info("Reset Settings!");
                commandInvoker.addHighPriorityCommand(this, new ResetSettings(this));
                break;
            case "enableDHCP":
                commandInvoker.addHighPriorityCommand(this, new EnableDHCP(this));
                break;
            case "changeIP":
                String newAddress = message.getPayload("address", String.class);
                String newNetmask = message.getPayload("netmask", String.class);
                String newGateway = message.getPayload("gateway", String.class);
                commandInvoker.addHighPriorityCommand(this, new SetIP(this, newAddress, newNetmask, newGateway));
                break;
            // Push queues two commands in a fixed order, IdentifyDevice first and then
            // DisableChecks.
            case "push":
                getCommandInvoker().addHighPriorityCommand(this, new IdentifyDevice(this));
                commandInvoker.addHighPriorityCommand(this, new DisableChecks(this));
                break;
            case "reset_front_panel_pin":
                commandInvoker.addHighPriorityCommand(this, new FrontPanelResetCommand(this));
                break;
            case "lock_front_panel":
                // The new PIN is read from the payload key "0" rather than from a named field.
                String newPin = message.getPayload("0", String.class);
                commandInvoker.addHighPriorityCommand(this, new FrontPanelLockCommand(this, newPin));
                break;
            case "unlock_front_panel":
                commandInvoker.addHighPriorityCommand(this, new FrontPanelUnlockCommand(this));
                break;
            case "r_osc_settings":
                commandInvoker.addHighPriorityCommand(this, new ReadOSCSettings(this));
                break;
            case "d_osc_settings":
                commandInvoker.addHighPriorityCommand(this, new DeleteOSCSettings(this));
                break;
            case "w_osc_settings":
                String newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                commandInvoker.addHighPriorityCommand(this, new WriteOSCSettings(this, newContent));
                break;
            case "r_osc_clients":
                commandInvoker.addHighPriorityCommand(this, new ReadOSCClients(this));
                break;
            case "align_osc_clients":
                commandInvoker.addHighPriorityCommand(this, new AlignOSCClients(this));
                break;
            case "d_osc_clients":
                commandInvoker.addHighPriorityCommand(this, new DeleteOSCClients(this));
                break;
            case "w_osc_clients":
                newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                commandInvoker.addHighPriorityCommand(this, new WriteOSCClients(this, newContent));
                break;
            case "r_osc_live_clients":
                commandInvoker.addHighPriorityCommand(this, new ReadOSCLiveClients(this));
                break;
            case "a_osc_live_client":
                newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                commandInvoker.addHighPriorityCommand(this, new AddOSCLiveClient(this, newContent));
                break;
            case "d_osc_live_client":
                newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
                commandInvoker.addHighPriorityCommand(this, new DeleteOSCLiveClient(this, newContent));
                break;
            case "dsp_demo":
                commandInvoker.addHighPriorityCommand(this, new SetDemoMode(this));
                break;
            // Both names fall through to one GenericCommand that carries the received command name
            // unchanged.
            case "shutdown":
            case "reboot_into_update_mode":
                commandInvoker.addHighPriorityCommand(this, new GenericCommand(this, cmd));
                break;
            case "clear_mirror_list":
                commandInvoker.addHighPriorityCommand(this, new ClearMirrorList(this));
                break;
            case "mirror_get_all":
                commandInvoker.addHighPriorityCommand(this, new MirrorGetAllCommand(this));
                break;
            case "w_automator_triggers": {
                String payload = message.getPayload("payload", String.class);
                commandInvoker.addHighPriorityCommand(this, new WriteAutomatorTriggers(this, payload));
                break;
            }
            case "w_automator_actions": {
                String payload = message.getPayload("payload", String.class);
                commandInvoker.addHighPriorityCommand(this, new WriteAutomatorActions(this, payload));
                break;
            }
            case "r_automator_triggers":
                commandInvoker.addHighPriorityCommand(this, new ReadAutomatorTriggers(this));
                break;
            case "r_automator_actions":
                commandInvoker.addHighPriorityCommand(this, new ReadAutomatorActions(this));
                break;
            case "fade_out": {
                Integer payload = message.getPayload("payload", Integer.class);
                commandInvoker.addHighPriorityCommand(this, new FadeoutCommand(this, payload));
                break;
            }
            case "fade_in": {
                Integer payload = message.getPayload("payload", Integer.class);
                commandInvoker.addHighPriorityCommand(this, new FadeinCommand(this, payload));
                break;
            }
            case "set_aoip_nic": {
                // Slot, nic and dhcp are unboxed into primitives, so a missing field throws
                // NullPointerException before any command is built.
                int slot = message.getPayload("slot", Integer.class);
                int nic = message.getPayload("nic", Integer.class);
                boolean dhcp = message.getPayload("dhcp", Boolean.class);

                SetAoIPNIC theCommand;
                // With DHCP the three-argument constructor is used; otherwise ip, netmask and
                // gateway are read and passed to the seven-argument constructor with its flag set
                // to false.
                if (dhcp) {
                    theCommand = new SetAoIPNIC(this, slot, nic);
                } else {
                    String ip = message.getPayload("ip", String.class);
                    String netmask = message.getPayload("netmask", String.class);
                    String gateway = message.getPayload("gateway", String.class);
                    theCommand = new SetAoIPNIC(this, slot, nic, false, ip, netmask, gateway);
                }

                commandInvoker.addHighPriorityCommand(this, theCommand);
                break;
            }
            case "reset_sync_stable": {
                Integer moduleIdx = message.getPayload("payload", Integer.class);
                commandInvoker.addHighPriorityCommand(this, new ResetSyncStable(this, moduleIdx));
                break;
            }
            case "w_snmp_config": {
                String payload = message.getPayload("payload", String.class);
                commandInvoker.addHighPriorityCommand(this, new WriteSNMPConfiguration(this, payload));
                break;
            }
            case "r_snmp_config":
                commandInvoker.addHighPriorityCommand(this, new ReadSNMPConfiguration(this));
                break;
            case "w_home_config": {
                String payload = message.getPayload("payload", String.class);
                commandInvoker.addHighPriorityCommand(this, new WriteHomeConfiguration(this, payload));
                break;
            }
            case "r_home_config":
                commandInvoker.addHighPriorityCommand(this, new ReadHomeConfiguration(this));
                break;
        }

        // The prefix checks are exclusive among themselves but independent of the switch above, so
        // a command that is both named in the switch and matches a prefix would queue two
        // commands.
        if (cmd.startsWith("reset_loudness_")) {
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));

        } else if (cmd.startsWith("resetInputManagerPenalty")) {
            // Manager and entry indices are read as boxed Integers and passed as they are to
            // ResetInputManagerPenalty.
            Integer mngIndex = message.getPayload("mngIndex", Integer.class);
            Integer entryIndex = message.getPayload("entryIndex", Integer.class);
            getCommandInvoker().addHighPriorityCommand(this, new ResetInputManagerPenalty(this, mngIndex, entryIndex));

        } else if (cmd.startsWith("inmng_auto_align_")) {
            // Each of the remaining prefixes forwards the full command name as a GenericCommand,
            // keeping the suffix that selects the target.
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));

        } else if (cmd.startsWith("reset_input_manager_")) {
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));

        } else if (cmd.startsWith("factoryResetAoIP")) {
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));

        } else if (cmd.startsWith("resetAoIP")) {
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));

        }
    }

    /**
     * The parent handler runs first, then the target class chooses one of the handlers below; a
     * target class not listed is left to the parent alone, and a null target class makes the
     * switch throw.
     */
    @Override
    protected void valueChanged(Value value) {
        super.valueChanged(value);
        String targetClass = value.getTargetClass();

        switch (targetClass) {
            case "midi_xp":
                midiXPChanged(value);
                break;
            case "loudness":
                loudnessChanged(value);
                break;
            case "group":
                groupChannelValueChanged(value);
                break;
            case "group_assign_io":
                groupOutputAssignmentValueChanged(value);
                break;
            case "group_assign_dsp":
                groupDSPAssignmentValueChanged(value);
                break;
            case "snapshot":
                snapshotValueChanged(value);
                break;
            case "license_bridge":
                systemPluginBridgeChanged(value);
                break;
            case "license_ember":
                systemPluginEmberChanged(value);
                break;
            case "license_osc":
                systemPluginOscChanged(value);
                break;
            case "license_automator":
                systemPluginAutomatorChanged(value);
                break;
            case "license_snmp":
                systemPluginSnmpChanged(value);
                break;
            case "license_home":
                systemPluginHomeChanged(value);
                break;
            case "external_routing":
                externalRoutingValueChanged(value);
                break;
            case "in_mng_facade":
                inputManagerFacadeValueChanged(value);
                break;
            case "in_mng_entries":
                inputManagerEntryValueChanged(value);
                break;
            case "mirroring":
                mirroringValueChanged(value);
                break;
            case "summing_bus":
                sumBusMasterValueChanged(value);
                break;
            case "summing_bus_plugin":
                sumBusMasterPluginValueChanged(value);
                break;
            case "sum_bus_assign_io":
                sumBusAssignIOValueChanged(value);
                break;
            case "input_slot_name":
                inputSlotNameValueChanged(value);
                break;
            case "slot_name":
                outputSlotNameValueChanged(value);
                break;
            case "madi2_module":
                madi2SrcIoModuleValueChanged(value);
                break;
            case "madi2_slot":
                madi2SrcIoSlotValueChanged(value);
                break;
            case "delay":
                delayValueChanged(value);
                break;
            case "group_delay":
                groupDelayValueChanged(value);
                break;
        }
    }

    /**
     * Only the "value" property is handled; the target ordinal is passed to SetInputSlotName
     * without any mapping, and any other property name is ignored.
     */
    protected void inputSlotNameValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "value":
                String newValue = (String) value.getValue();
                Command command = new SetInputSlotName(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the input slot-name handler for outputs, again forwarding the ordinal unmapped and
     * ignoring every property other than "value".
     */
    protected void outputSlotNameValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "value":
                String newValue = (String) value.getValue();
                Command command = new SetOutputSlotName(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            default:
                break;
        }
    }

    /**
     * The target ordinal is used directly as the module index; only the redundancy mode and the
     * forced source are handled.
     */
    private void madi2SrcIoModuleValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int moduleIdx = value.getTargetOrdinal();

        switch (targetProperty) {
            case "redundancyMode": {
                Integer newValue = value.getValue(Integer.class);
                Command command = new SetMadi2SrcIoRedundancyMode(this, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "forceSource": {
                Integer newValue = value.getValue(Integer.class);
                Command command = new SetMadi2SrcIoForceSource(this, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
        }
    }

    /**
     * Handles per-slot settings of the madi2 modules, where every setting command takes the slot
     * index before the module index.
     */
    private void madi2SrcIoSlotValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int absoluteSlotIdx = value.getTargetOrdinal();
        // Two slots per module: absolute slot 5 gives module 2 and slot 1, and absolute slot 0
        // gives module 0 and slot 0.
        int moduleIdx = absoluteSlotIdx / 2;
        int slotIdx = absoluteSlotIdx % 2;

        switch (targetProperty) {
            case "chMode": {
                Integer newValue = value.getValue(Integer.class);
                Command command = new SetMadi2SrcIoChannelMode(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "frame96k": {
                Boolean newValue = value.getValue(Boolean.class);
                Command command = new SetMadi2SrcIoFrame96k(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "legacy": {
                Boolean newValue = value.getValue(Boolean.class);
                Command command = new SetMadi2SrcIoLegacy(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "outDark": {
                Boolean newValue = value.getValue(Boolean.class);
                Command command = new SetMadi2SrcIoOutDark(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "srcFs": {
                Integer newValue = value.getValue(Integer.class);
                Command command = new SetMadi2SrcIoSrcFs(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "srcIn": {
                Boolean newValue = value.getValue(Boolean.class);
                Command command = new SetMadi2SrcIoSrcIn(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "srcOut": {
                Boolean newValue = value.getValue(Boolean.class);
                Command command = new SetMadi2SrcIoSrcOut(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
        }
    }

    /**
     * Active state and main IP are sent per target ordinal, while the scope command takes no
     * ordinal and forwards the raw value object.
     */
    private void mirroringValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "active":
                // Unboxing to a primitive boolean means a null value throws here, unlike cases
                // that keep the boxed type.
                boolean newValue = (Boolean) value.getValue();
                Command command = new SetMirroringActive(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "mainIp":
                String newValue1 = (String) value.getValue();
                Command command1 = new SetMirroringMainIp(this, targetOrdinal, newValue1);
                getCommandInvoker().addHighPriorityCommand(this, command1);
                break;
            case "scope":
                Object newValue2 = value.getValue();
                Command command2 = new SetMirroringScope(this, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
        }
    }

    /**
     * Forwards input-manager settings by target ordinal; each property casts the value to its
     * expected type, and the threshold is the only Double among them.
     */
    private void inputManagerFacadeValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "label":
                String newValue = (String) value.getValue();
                Command command = new SetInputManagerLabel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "manual":
                int newValue1 = (Integer) value.getValue();
                Command command1 = new SetInputManagerManual(this, targetOrdinal, newValue1);
                getCommandInvoker().addHighPriorityCommand(this, command1);
                break;
            case "coherencyDetection":
                boolean newValue2 = (Boolean) value.getValue();
                Command command2 = new SetInputManagerCoherencyDetection(this, targetOrdinal, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "priorities":
                List<Integer> newValue3 = (List<Integer>) value.getValue();
                Command command3 = new SetInputManagerPriorities(this, targetOrdinal, newValue3);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
            case "stereo":
                Boolean newValue4 = (Boolean) value.getValue();
                Command command4 = new SetInputManagerStereo(this, targetOrdinal, newValue4);
                getCommandInvoker().addHighPriorityCommand(this, command4);
                break;
            case "enableTime":
                Integer newValue5 = (Integer) value.getValue();
                Command command5 = new SetInputManagerEnableTime(this, targetOrdinal, newValue5);
                getCommandInvoker().addHighPriorityCommand(this, command5);
                break;
            case "failureTime":
                Integer newValue6 = (Integer) value.getValue();
                Command command6 = new SetInputManagerFailureTime(this, targetOrdinal, newValue6);
                getCommandInvoker().addHighPriorityCommand(this, command6);
                break;
            case "mode":
                Integer newValue7 = (Integer) value.getValue();
                Command command7 = new SetInputManagerMode(this, targetOrdinal, newValue7);
                getCommandInvoker().addHighPriorityCommand(this, command7);
                break;
            case "threshold":
                Double newValue8 = (Double) value.getValue();
                Command command8 = new SetInputManagerThreshold(this, targetOrdinal, newValue8);
                getCommandInvoker().addHighPriorityCommand(this, command8);
                break;
            case "coherencyTh":
                Integer newValue9 = (Integer) value.getValue();
                Command command9 = new SetInputManagerCoherencyTh(this, targetOrdinal, newValue9);
                getCommandInvoker().addHighPriorityCommand(this, command9);
                break;
        }
    }

    /**
     * Entries are flattened six per manager, and an entry's source is mapped from a model input
     * ordinal to the device input index before sending.
     */
    private void inputManagerEntryValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        // Target ordinal 14 gives manager 2 and entry 2; ordinal 5 gives manager 0 and entry 5.
        int entryOrdinal = targetOrdinal % 6;
        int inputManagerOrdinal = targetOrdinal / 6;

        switch (targetProperty) {
            case "autoResume":
                boolean newValue = (Boolean) value.getValue();
                Command command = new SetInputManagerEntryAutoResume(this, inputManagerOrdinal, entryOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "source":
                int newValue1 = (Integer) value.getValue();
                // An unmapped source returns a negative index from the mapping, and that value is
                // sent as it is, since no check is made here.
                int coredNewValue = constants.alvetroToCoredIn(newValue1);
                Command command1 = new SetInputManagerEntrySource(this, inputManagerOrdinal, entryOrdinal, coredNewValue);
                getCommandInvoker().addHighPriorityCommand(this, command1);
                break;
        }
    }

    /**
     * Forwards summing-bus master settings by target ordinal; the "meter" property is sent as a
     * meter-source command.
     */
    private void sumBusMasterValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "level":
                Double levelValue = (Double) value.getValue();
                Command command = new SetSumBusMasterLevel(this, targetOrdinal, levelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "mute":
                Boolean muteValue = (Boolean) value.getValue();
                Command command2 = new SetSumBusMasterMute(this, targetOrdinal, muteValue);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "phase":
                Boolean phaseValue = (Boolean) value.getValue();
                Command command3 = new SetSumBusMasterPhase(this, targetOrdinal, phaseValue);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
            case "label":
                String labelValue = (String) value.getValue();
                Command command4 = new SetSumBusMasterLabel(this, targetOrdinal, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command4);
                break;
            case "meter":
                Integer meterValue = (Integer) value.getValue();
                Command command5 = new SetSumBusMasterMeterSource(this, targetOrdinal, meterValue);
                getCommandInvoker().addHighPriorityCommand(this, command5);
                break;

        }
    }

    /**
     * Plugins are flattened four per summing-bus channel; the reference case passes a
     * PluginReference and the bypass case a Boolean.
     */
    private void sumBusMasterPluginValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        // Target ordinal 9 gives channel 2 and plugin slot 1.
        int chIdx = targetOrdinal / 4;
        int pluginIdx = targetOrdinal % 4;

        switch (targetProperty) {
            case "reference":
                PluginReference pluginReferenceValue = (PluginReference) value.getValue();
                Command command = new SetSumBusMasterPluginData(this, chIdx, pluginIdx, pluginReferenceValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "bypass":
                Boolean bypassValue = (Boolean) value.getValue();
                Command command1 = new SetSumBusMasterPluginBypass(this, chIdx, pluginIdx, bypassValue);
                getCommandInvoker().addHighPriorityCommand(this, command1);
                break;
        }
    }

    /**
     * Only the "assign" property is handled; the flat ordinal is split into a bus number and a
     * segment before sending.
     */
    private void sumBusAssignIOValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        // With a segment size of N, ordinal k·N + s maps to summing bus k and segment s; for
        // example, with N equal to 4, ordinal 9 gives bus 2 and segment 1.
        int summingBus = targetOrdinal / ProdigyDevData.SUM_BUS_IO_SIZE;
        int segment = targetOrdinal % ProdigyDevData.SUM_BUS_IO_SIZE;

        switch (targetProperty) {
            case "assign":
                Integer assignValue = (Integer) value.getValue();
                Command command = new SetSumBusAssignIO(this, summingBus, segment, assignValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Each subclass decides how external routing values are turned into commands, since the base
     * dispatcher only calls this hook.
     */
    protected abstract void externalRoutingValueChanged(Value value);

    /**
     * Forwards snapshot metadata by snapshot ordinal; scope and data are passed as raw objects,
     * while creation time must be a Long.
     */
    private void snapshotValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "name":
                String newValue = (String) value.getValue();
                Command command = new SetSnapshotName(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "author":
                String newValue1 = (String) value.getValue();
                Command command1 = new SetSnapshotAuthor(this, targetOrdinal, newValue1);
                getCommandInvoker().addHighPriorityCommand(this, command1);
                break;
            case "description":
                String newValue2 = (String) value.getValue();
                Command command2 = new SetSnapshotDescription(this, targetOrdinal, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "locked":
                Boolean newValue3 = (Boolean) value.getValue();
                Command command3 = new SetSnapshotLocked(this, targetOrdinal, newValue3);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
            case "valid":
                Boolean newValue4 = (Boolean) value.getValue();
                Command command4 = new SetSnapshotValid(this, targetOrdinal, newValue4);
                getCommandInvoker().addHighPriorityCommand(this, command4);
                break;
            case "position":
                Integer newValue5 = (Integer) value.getValue();
                Command command5 = new SetSnapshotPosition(this, targetOrdinal, newValue5);
                getCommandInvoker().addHighPriorityCommand(this, command5);
                break;
            case "scope":
                Object newValue6 = value.getValue();
                Command command6 = new SetSnapshotScopeset(this, targetOrdinal, newValue6);
                getCommandInvoker().addHighPriorityCommand(this, command6);
                break;
            case "data":
                Object newValue7 = value.getValue();
                Command command7 = new SetSnapshotDataset(this, targetOrdinal, newValue7);
                getCommandInvoker().addHighPriorityCommand(this, command7);
                break;
            case "creationTimestamp":
                Long newValue8 = (Long) value.getValue();
                Command command8 = new SetSnapshotCreationTimestamp(this, targetOrdinal, newValue8);
                getCommandInvoker().addHighPriorityCommand(this, command8);
                break;
        }
    }

    /**
     * Forwards group settings by group ordinal without mapping; the fade target level is sent
     * through the fade-out target-level command.
     */
    private void groupChannelValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "level":
                Double newValue = (Double) value.getValue();
                Command command = new SetGroupLevel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "mute":
                Boolean newValue2 = (Boolean) value.getValue();
                Command command2 = new SetGroupMute(this, targetOrdinal, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "label":
                String newValue3 = (String) value.getValue();
                Command command3 = new SetGroupLabel(this, targetOrdinal, newValue3);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
            case "fadeOut":
                Boolean newValue4 = (Boolean) value.getValue();
                Command command4 = new SetGroupFadeout(this, targetOrdinal, newValue4);
                getCommandInvoker().addHighPriorityCommand(this, command4);
                break;
            case "fadeOutTime":
                Integer newValue5 = (Integer) value.getValue();
                Command command5 = new SetGroupFadeoutTime(this, targetOrdinal, newValue5);
                getCommandInvoker().addHighPriorityCommand(this, command5);
                break;
            case "fadeInTime":
                Integer newValue6 = (Integer) value.getValue();
                Command command6 = new SetGroupFadeinTime(this, targetOrdinal, newValue6);
                getCommandInvoker().addHighPriorityCommand(this, command6);
                break;
            case "fadeTargetLevel":
                Double newValue7 = (Double) value.getValue();
                Command command7 = new SetGroupFadeoutTargetLevel(this, targetOrdinal, newValue7);
                getCommandInvoker().addHighPriorityCommand(this, command7);
                break;
        }
    }

    /**
     * Only the "value" property is handled, with the group ordinal passed unmapped.
     */
    private void groupDSPAssignmentValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "value":
                Integer newValue = (Integer) value.getValue();
                Command command = new SetGroupDSPAssignment(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Unlike the other group handlers, the target ordinal here is a model output and is mapped to
     * the device output index before SetGroupOutputAssignment is built.
     */
    private void groupOutputAssignmentValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "value":
                Integer newValue = (Integer) value.getValue();
                int coredTargetOrdinal = devData.getConstants().alvetroToCoredOut(targetOrdinal);
                Command command = new SetGroupOutputAssignment(this, coredTargetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Delay enable, samples and unit go to per-channel delay commands, with the ordinal passed
     * unmapped; the unit is read through the typed getter, not through a cast.
     */
    private void delayValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "enabled":
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetDelayEnable(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "samples":
                Integer newValue2 = (Integer) value.getValue();
                Command command2 = new SetDelaySamples(this, targetOrdinal, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "unit":
                Integer newValue3 = value.getValue(Integer.class);
                Command command3 = new SetDelayUnit(this, targetOrdinal, newValue3);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
        }
    }

    /**
     * Same three properties as channel delay, but sent to the group delay commands.
     */
    private void groupDelayValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "enabled":
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetGroupDelayEnable(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "samples":
                Integer newValue2 = (Integer) value.getValue();
                Command command2 = new SetGroupDelaySamples(this, targetOrdinal, newValue2);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "unit":
                Integer newValue3 = value.getValue(Integer.class);
                Command command3 = new SetGroupDelayUnit(this, targetOrdinal, newValue3);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
        }
    }

    /**
     * Only the "source" property is handled, with the target ordinal used as the crosspoint index
     * of the MIDI matrix.
     */
    private void midiXPChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "source":
                Integer xpValue = (Integer) value.getValue();
                Command command = new SetMidiMatrixXP(this, targetOrdinal, xpValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Each license handler acts only on ordinal 0 and only on the "active" property; other
     * ordinals return at once.
     */
    private void systemPluginBridgeChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        if (targetOrdinal != 0) {
            return;
        }

        switch (targetProperty) {
            case "active":
                Boolean nowActive = (Boolean) value.getValue();
                Command command = new SetSystemPluginBridgeActive(this, nowActive);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Same rule as the bridge license: ordinal 0 only, "active" only.
     */
    private void systemPluginEmberChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        if (targetOrdinal != 0) {
            return;
        }

        switch (targetProperty) {
            case "active":
                Boolean nowActive = (Boolean) value.getValue();
                Command command = new SetSystemPluginEmberActive(this, nowActive);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Same rule again for the OSC license.
     */
    private void systemPluginOscChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        if (targetOrdinal != 0) {
            return;
        }

        switch (targetProperty) {
            case "active":
                Boolean nowActive = (Boolean) value.getValue();
                Command command = new SetSystemPluginOscActive(this, nowActive);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Same rule for the automator license.
     */
    private void systemPluginAutomatorChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        if (targetOrdinal != 0) {
            return;
        }

        switch (targetProperty) {
            case "active":
                Boolean nowActive = (Boolean) value.getValue();
                Command command = new SetSystemPluginAutomatorActive(this, nowActive);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Same rule for the SNMP license.
     */
    private void systemPluginSnmpChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        if (targetOrdinal != 0) {
            return;
        }

        switch (targetProperty) {
            case "active":
                Boolean nowActive = (Boolean) value.getValue();
                Command command = new SetSystemPluginSnmpActive(this, nowActive);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Same rule for the home license, except that the flag is read with the typed getter.
     */
    private void systemPluginHomeChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        if (targetOrdinal != 0) {
            return;
        }

        switch (targetProperty) {
            case "active":
                Boolean nowActive = value.getValue(Boolean.class);
                Command command = new SetSystemPluginHomeActive(this, nowActive);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Loudness settings are sent per meter ordinal; only the source is mapped, from a model input
     * ordinal to the device input index.
     */
    private void loudnessChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
            case "source":
                Integer source = (Integer) value.getValue();
                int coredIn = constants.alvetroToCoredIn(source);
                Command command = new SetLoudnessSource(this, targetOrdinal, coredIn);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "active":
                Boolean active = (Boolean) value.getValue();
                Command command2 = new SetLoudnessActive(this, targetOrdinal, active);
                getCommandInvoker().addHighPriorityCommand(this, command2);
                break;
            case "unit":
                Integer unit = (Integer) value.getValue();
                Command command3 = new SetLoudnessUnit(this, targetOrdinal, unit);
                getCommandInvoker().addHighPriorityCommand(this, command3);
                break;
            case "scale":
                Integer scale = (Integer) value.getValue();
                Command command4 = new SetLoudnessScale(this, targetOrdinal, scale);
                getCommandInvoker().addHighPriorityCommand(this, command4);
                break;
            case "label":
                String label = (String) value.getValue();
                Command command5 = new SetLoudnessLabel(this, targetOrdinal, label);
                getCommandInvoker().addHighPriorityCommand(this, command5);
                break;
        }
    }

    /**
     * The meter client is started for any version string that begins with "v", while the loudness
     * client is skipped for the v0, v1 and v2.0 series. Each start has its own try, so a failure
     * in one does not stop the other. Without a usable version the method schedules itself again
     * after five seconds, and keeps doing so until one appears.
     */
    @Override
    protected void initSockets() {
        String versionString = getCoredVersion();
        if (versionString != null && versionString.startsWith("v")) {
            try {
                socketLevelMeterManager.startClient(ip);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

            try {
                // Examples: "v2.0.7" and "v1.12.3" match the pattern and only log a message,
                // "v2.1.0" starts the loudness client, and "v10.0.0" matches none of the
                // alternatives, since the pattern is matched against the whole string.
                if (versionString.matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.0\\.\\d+)")) {
                    LogManager.getLogger().info("Cored version is '" + versionString + "' , loudness not implemented!");
                } else {
                    socketLoudnessService.startClient(ip);
                }
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

        } else {
            // Cored version not known yet, retry later
            Executor.getScheduledExecutorService().schedule(this::initSockets, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Reads the version through two EventTimeoutBuffer lookups: the virtual device's status map
     * gives the id of the coredVersion property, and that property's value is cast to String.
     */
    private String getCoredVersion() {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        // If the map has no coredVersion entry, the id is null and that null is handed to
        // getProperty; the cast that follows expects a String value.
        Long coredVersionId = statusPropertyMap.get("coredVersion");
        Property property = EventTimeoutBuffer.getProperty(coredVersionId);
        String coredVersion = (String) property.getValue();
        return coredVersion;
    }

    /**
     * The order of steps matters: devData must be assigned before init runs, because init reads
     * its class to configure the meter service.
     */
    public ProdigyController(String ip, long virtualDeviceId, ProdigyConstants constants, T devData) {
        super(ip, virtualDeviceId);
        this.devData = devData;
        // The constants are attached to devData as well as stored in the field, so handlers that
        // call devData.getConstants() and handlers that use the field see the same mapping.
        this.devData.setConstants(constants);
        this.constants = constants;
        // Because init is overridable and called from this constructor, a subclass override runs
        // before that subclass's own field initialisers have run.
        init();
    }

    /**
     * After the parent init, creates both socket services for this virtual device id without
     * starting them; initSockets starts them later.
     */
    @Override
    protected void init() {
        super.init();
        long virtualDeviceId = getVirtualDeviceId();
        // The check is exact class equality, so only instances of exactly ProdigyMPDevData or
        // ProdigyMXDevData set the meter service flag, and a subclass of either would not.
        boolean isProdigyMp = devData.getClass().equals(ProdigyMPDevData.class);
        boolean isProdigyMx = devData.getClass().equals(ProdigyMXDevData.class);

        socketLevelMeterManager = new SocketLevelMeterService(virtualDeviceId, isProdigyMp || isProdigyMx);
        socketLoudnessService = new SocketLoudnessService(virtualDeviceId);
    }

    /**
     * Each call builds a new walker over the same cached devData, so all walkers share one state
     * object.
     */
    @Override
    protected ObjWalker buildObjWalker() {
        long virtualDeviceId = getVirtualDeviceId();
        return new ProdigyObjWalker(devData, virtualDeviceId);
    }

    /**
     * Returns null until setProdigySnapshotBuilder has been called.
     */
    public ProdigySnapshotBuilder getProdigySnapshotBuilder() {
        return prodigySnapshotBuilder;
    }
}
