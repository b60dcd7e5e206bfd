/*
 * Turns changes made in the host application into commands queued for a PRODIGY.MX device, on top
 * of the shared Prodigy controller behaviour. Changes arrive through three entry points.
 * propertyChanged takes device-wide keys, valueChanged takes per-item values grouped by target
 * class, and processMessage takes reset commands from network messages. Each entry point lets the
 * superclass handle the input first, then builds one command for each change it recognises.
 * valueChanged sends each target class to a private handler, which reads the target property,
 * splits packed ordinals into indices and reads the value as the type the command needs. Every
 * command goes to the invoker at high priority with this controller as owner, and the routing
 * handlers use a helper kept per virtual device id, which disconnect removes.
 */
package pro.alvetro.directout.device.prodigyMX.controller;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.directout.controller.json.command.GenericSetDeviceName;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorMute;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelTrim;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelTrim;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Gain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMeterSource;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginData;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64PanLaw;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceEnable;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Stereo;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.ProdigyMXEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMXDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMXConstants;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupBias;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupSpeed;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicCompOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicDryOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderMaxGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderRatio;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicKey;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicRatio;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicSideChain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSDR;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPort;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixContribution;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMeterSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelTimeAdjust;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateSoftness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterQ;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterType;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertReturn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertSend;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLinkGeneric;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoFrame96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcFs;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcIn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMixer64SourceRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSingleEasyModeFlexChannelRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloBusEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloMonitoringMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignDSP;
import pro.alvetro.directout.device.prodigyMX.controller.command.SetDelaySource;
import pro.alvetro.directout.device.prodigyMX.controller.command.SetEasyModeExternalRouting;
import pro.alvetro.directout.device.prodigyMX.controller.snapshot.ProdigyMXSnapshotBuilder;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;

/**
 * Implements specific controller for:
 * <ul>
 * <li>PRODIGY.MX
 * </ul>
 */
public class ProdigyMXController extends ProdigyController<ProdigyMXDevData> {

    /**
     * Passes a fresh ProdigyMXDevData to the superclass, then builds the MX snapshot builder over
     * the object returned by getDevData. The snapshot builder therefore works on the same data
     * object this controller holds. The builder can only be made after super has run, which is
     * also why it is set through setSnapshotBuilder instead of being passed to the superclass.
     */
    public ProdigyMXController(String deviceIP, long virtualDeviceId, ProdigyMXConstants constants) {
        super(deviceIP, virtualDeviceId, constants, new ProdigyMXDevData());

        ProdigySnapshotBuilder prodigySnapshotBuilder = new ProdigyMXSnapshotBuilder(virtualDeviceId, (ProdigyDevData) getDevData());
        setSnapshotBuilder(prodigySnapshotBuilder);
    }

    /**
     * Returns a regular expression with three alternatives: any v0.x.y, any v1.x.y, and v2.x.y
     * whose minor number is a single digit from 0 to 7, where x and y are one or more digits. For
     * example v1.0.0 and v2.7.12 match, while v2.8.0 and v3.1.0 do not. The pattern has no
     * anchors, so how a caller applies it decides whether text around a version string is allowed.
     */
    protected String getLoudnessObsoleteCored() {
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)";
    }

    @Override
    public void processMessage(NetworkMessage message) {
        // The superclass handles the message first; the prefix checks below only add forwarding of
        // reset commands and do not replace that handling.
        super.processMessage(message);

        // The command name is read from the payload as a String and tested with startsWith. The
        // full string, suffix included, is what gets wrapped, so whatever follows the prefix
        // reaches GenericCommand unchanged.
        String cmd = message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
        if(cmd.startsWith("reset_iir_")) {
            // Any reset_iir_ command is wrapped as-is in a GenericCommand and queued at high
            // priority.
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
        }
        else if(cmd.startsWith("reset_delay_")) {
            // Delay resets take the same path: the whole command string is wrapped and queued, not
            // just the part after the prefix.
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
        }
        else if(cmd.startsWith("reset_dynamic_")) {
            // Dynamics resets are forwarded the same way. A command that matches none of the three
            // prefixes is left to the superclass alone.
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
        }
    }

    /**
     * Only the name is taken from the changed virtual device and pushed as a GenericSetDeviceName
     * command. This method uses the inherited commandInvoker field directly instead of
     * getCommandInvoker, so that field must already be set when a virtual device change arrives.
     */
    protected void virtualDeviceChanged(VirtualDevice virtualDevice) {
        String name = virtualDevice.getName();

        Command command = new GenericSetDeviceName(this, name);
        commandInvoker.addHighPriorityCommand(this, command);
    }

    @Override
    public void propertyChanged(Property property) {
        // Device-wide properties reach the superclass first. The key is then tested once against
        // the fixed names in the switch, and afterwards against two numbered key patterns. A key
        // can therefore produce at most one command here.
        super.propertyChanged(property);

        String key = property.getKey();
        CommandInvoker commandInvoker = getCommandInvoker();

        // Variables declared in an early case (value, command, iValue) stay in scope for the later
        // cases of this switch block. The later cases reassign them without declaring them again,
        // so removing or reordering the first cases means moving those declarations too.
        switch (key) {
            case "muteAllDsp":
                Boolean value = property.getValue(Boolean.class);
                // Muting all DSP is sent as DSP mute group 0, with the boolean as the mute state.
                Command command = new SetDspMuteGroup(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "soloBus":
                value = property.getValue(Boolean.class);
                // The solo bus flag is passed on as a plain on/off setting with no index.
                command = new SetSoloBusEnabled(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "soloBusMonitoringModePH1":
                Integer iValue = property.getValue(Integer.class);
                // The four solo monitoring keys differ only in the index passed: PH1 is 0, PH2 is
                // 1, MON1 is 2 and MON2 is 3. The integer mode is sent unchanged in each case.
                command = new SetSoloMonitoringMode(this, 0, iValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "soloBusMonitoringModePH2":
                iValue = property.getValue(Integer.class);
                command = new SetSoloMonitoringMode(this, 1, iValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "soloBusMonitoringModeMON1":
                iValue = property.getValue(Integer.class);
                command = new SetSoloMonitoringMode(this, 2, iValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "soloBusMonitoringModeMON2":
                iValue = property.getValue(Integer.class);
                command = new SetSoloMonitoringMode(this, 3, iValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
        }

        // Network bit transparency
        if(key.matches("network[3-6]OutputBitTransparent")) {
            // The word network has seven letters, so charAt(7) is the single digit right after it.
            // Subtracting one gives a zero-based index, e.g. network4OutputBitTransparent gives 4
            // - 1 = 3, and the accepted keys give indices 2 to 5.
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            // The raw value is cast instead of being read with getValue(Boolean.class), so it must
            // already be a Boolean, or the cast throws ClassCastException.
            Boolean value = (Boolean) property.getValue();

            Command command = new SetNetworkBitTransparency(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }

        // Network SRC
        if(key.matches("network[2-6]Src")) {
            // Same digit extraction as the bit transparency block, but this pattern also admits
            // network2Src, so the index runs from 1 to 5; e.g. network2Src gives 2 - 1 = 1.
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            // Cast from the raw value like the bit transparency flag, so the same Boolean
            // requirement applies.
            Boolean value = (Boolean) property.getValue();

            Command command = new SetNetworkSRC(this, idx, value);
            commandInvoker.addHighPriorityCommand(this, command);
        }
    }

    @Override
    protected void valueChanged(Value value) {
        // After the superclass has seen the value, the target class picks exactly one handler. A
        // class not listed in this switch gets no MX-specific command.
        super.valueChanged(value);

        // Each handler then switches on the target property, so a value produces a command only
        // when both its class and its property are recognised.
        String targetClass = value.getTargetClass();
        switch (targetClass) {
            case "input":
                inputChanged(value);
            break;
            case "generators":
                generatorChanged(value);
            break;
            case "output":
                outputChanged(value);
            break;
            case "monitor":
                phonesChanged(value);
            break;
            case "routing":
                // The routing class covers external destinations, with both ends converted through
                // constants. dsp_routing below instead rebases the destination by a fixed offset.
                externalRoutingValueChanged(value);
            break;
            case "delay_source":
                delaySourcesChanged(value);
            break;
            case "ears":
                earsChanged(value);
            break;
            case "insert":
                insertValueChanged(value);
            break;
            case "dsp_channel":
                dspChannelValueChanged(value);
            break;
            case "channel_plugin":
                dspChannelPluginValueChanged(value);
            break;
            case "automix_groups":
                automixGroupsValueChanged(value);
            break;
            case "sum_bus_assign_dsp":
                sumBusAssignDSPValueChanged(value);
            break;
            case "dsp_routing":
                dspRoutingValueChanged(value);
            break;
            case "iirEq":
                iirEqValueChanged(value);
            break;
            case "iirFilter":
                iirFilterValueChanged(value);
            break;
            case "dynamic":
                dynamicValueChanged(value);
            break;
            case "link_enable":
                // The six link classes each go to a small handler. The handlers differ only in the
                // tag string they pass to SetLinkGeneric.
                linkEnableValueChanged(value);
            break;
            case "link_level":
                linkLevelValueChanged(value);
            break;
            case "link_mute":
                linkMuteValueChanged(value);
            break;
            case "link_plugin_1":
                linkPlugin1ValueChanged(value);
            break;
            case "link_plugin_2":
                linkPlugin2ValueChanged(value);
            break;
            case "link_plugin_3":
                linkPlugin3ValueChanged(value);
            break;
            case "link_plugin_4":
                linkPlugin4ValueChanged(value);
            break;
            case "matrix_source":
                matrixSourceValueChanged(value);
            break;
            case "matrix_master":
                matrixMasterValueChanged(value);
            break;
            case "matrix_master_plugin":
                matrixMasterPluginValueChanged(value);
            break;
            case "matrix_shared_values":
                // Mixer source labels arrive under matrix_shared_values instead of matrix_source,
                // so they are handled apart from source level, mute and assignment.
                matrixSourceLabelValueChanged(value);
            break;
            case "matrix_stereo_config":
                matrixStereoConfigValueChanged(value);
            break;
            case "group_assign_delay":
                groupDelayAssignmentValueChanged(value);
            break;

            case "madi4_module":
                madi4SrcIoModuleValueChanged(value);
                break;

            case "madi4_slot":
                madi4SrcIoSlotValueChanged(value);
                break;
        }
    }

    /**
     * Sends a new input slot name for the value property only. The ordinal is a slot index,
     * converted by ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType, and the command receives
     * the converted number instead of the raw ordinal.
     */
    protected void inputSlotNameValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        // The conversion runs before the property check, so it happens even when the property is
        // not value and no command follows.
        int actualOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);

        Command command;
        switch(targetProperty) {
            case "value":
                String newValue = value.getValue(String.class);

                command = new SetInputSlotName(this, actualOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Mirror of inputSlotNameValueChanged for output slots. It uses the same slot-index conversion
     * and the same single value property, but sends a SetOutputSlotName command.
     */
    protected void outputSlotNameValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int actualOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);

        Command command;
        switch(targetProperty) {
            case "value":
                String newValue = value.getValue(String.class);

                command = new SetOutputSlotName(this, actualOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Per-input-channel changes, each addressed by the unchanged target ordinal. mute and phase
     * are read as Boolean, label as String and trim as Double, and each becomes its own command.
     */
    private void inputChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Boolean newValue;
        Double newDoubleValue;
        String newStringValue;
        Command command;

        // Any property other than these four is dropped without a command.
        switch (targetProperty) {
            case "mute":
                newValue = value.getValue(Boolean.class);
                command = new SetInputValueChannelMute(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "label":
                newStringValue = value.getValue(String.class);
                command = new SetInputValueChannelLabel(this, targetOrdinal, newStringValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "trim":
                newDoubleValue = value.getValue(Double.class);
                command = new SetInputValueChannelTrim(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "phase":
                newValue = value.getValue(Boolean.class);
                command = new SetInputValueChannelPhase(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }

    }

    /**
     * Generator ordinals come in pairs. block = ordinal / 2 picks the generator kind (1 sine, 2
     * white noise, 3 pink noise), and offset = ordinal % 2 picks which of its two instances. For
     * example, ordinal 5 gives block 2 and offset 1, the second white noise generator.
     */
    private void generatorChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        // Ordinals 0 and 1 give block 0, and ordinals from 8 upwards give block 4 or more. Neither
        // matches a case, so no command is built for them.
        int block = targetOrdinal / 2;
        int offset = targetOrdinal % 2;

        Double newGain;
        Boolean newMute;
        // Starts as null so the check after the switch can tell whether any property and block
        // combination matched.
        Object generatorCommand = null;
        switch (targetProperty) {
            case "level":
                newGain = value.getValue(Double.class);
                switch (block) {
                    case 1:
                        generatorCommand = new GenericSetSineGeneratorGain(this, offset, newGain);
                    break;
                    case 2:
                        generatorCommand = new GenericSetWhiteNoiseGeneratorGain(this, offset, newGain);
                    break;
                    case 3:
                        generatorCommand = new GenericSetPinkNoiseGeneratorGain(this, offset, newGain);
                    break;
                }
            break;
            case "mute":
                newMute = value.getValue(Boolean.class);
                switch (block) {
                    case 1:
                        generatorCommand = new GenericSetSineGeneratorMute(this, offset, newMute);
                    break;
                    case 2:
                        generatorCommand = new GenericSetWhiteNoiseGeneratorMute(this, offset, newMute);
                    break;
                    case 3:
                        generatorCommand = new GenericSetPinkNoiseGeneratorMute(this, offset, newMute);
                    break;
                }
            break;
        }

        // Only a level or mute change with block 1 to 3 reaches the invoker; the stored object is
        // cast to Command at this point.
        if(generatorCommand != null) {
            getCommandInvoker().addHighPriorityCommand(this, (Command) generatorCommand);
        }
    }

    /**
     * Output channel changes addressed by the unchanged ordinal. level is sent as a gain command;
     * mute, label, trim and phase each have their own command.
     */
    private void outputChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Boolean newValue;
        Double newDoubleValue;
        String newStringValue;
        Command command;

        switch (targetProperty) {
            case "level":
                newDoubleValue = value.getValue(Double.class);
                command = new SetOutputValueChannelGain(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "mute":
                newValue = value.getValue(Boolean.class);
                command = new SetOutputValueChannelMute(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "label":
                newStringValue = value.getValue(String.class);
                command = new SetOutputValueChannelLabel(this, targetOrdinal, newStringValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "trim":
                newDoubleValue = value.getValue(Double.class);
                command = new SetOutputValueChannelTrim(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "phase":
                newValue = value.getValue(Boolean.class);
                command = new SetOutputValueChannelPhase(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * MADI module settings. The ordinal is used directly as the module index, unlike the slot
     * handler, which splits it. redundancyMode and forceSource are both read as Integer.
     */
    private void madi4SrcIoModuleValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int moduleIdx = value.getTargetOrdinal();

        Command command;
        switch(targetProperty) {
            case "redundancyMode":
                Integer newValue = value.getValue(Integer.class);
                command = new SetMadi4SrcIoRedundancyMode(this, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "forceSource":
                newValue = value.getValue(Integer.class);
                command = new SetMadi4SrcIoForceSource(this, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Headphone and monitor outputs reuse the regular output gain, mute and label commands, with
     * only the channel number shifted. Unlike outputChanged, there is no trim or phase handling.
     */
    private void phonesChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        // Phones outputs follow the regular output channels
        int targetOrdinal = value.getTargetOrdinal() + 1664;

        Double newDoubleValue;
        Boolean newValue;
        String newStringValue;
        Command command;

        // With the shift applied, monitor ordinal 0 goes out as output channel 1664 and ordinal 3
        // as 1667, for every property below.
        switch (targetProperty) {
            case "level":
                newDoubleValue = value.getValue(Double.class);
                command = new SetOutputValueChannelGain(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "mute":
                newValue = value.getValue(Boolean.class);
                command = new SetOutputValueChannelMute(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "label":
                newStringValue = value.getValue(String.class);
                command = new SetOutputValueChannelLabel(this, targetOrdinal, newStringValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Slot settings are packed two per module: moduleIdx = ordinal / 2 and slotIdx = ordinal % 2.
     * For example, ordinal 5 is slot 1 of module 2, and ordinal 4 is slot 0 of the same module.
     */
    private void madi4SrcIoSlotValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int absoluteSlotIdx = value.getTargetOrdinal();
        int moduleIdx = absoluteSlotIdx / 2;
        int slotIdx = absoluteSlotIdx % 2;

        Command command;
        switch(targetProperty) {
            case "chMode":
                Integer newValue = value.getValue(Integer.class);
                // Every command in this switch takes slotIdx before moduleIdx. Both are plain
                // ints, so a swapped pair would still compile but address the wrong slot.
                command = new SetMadi4SrcIoChannelMode(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "frame96k":
                Boolean newBooleanValue = value.getValue(Boolean.class);
                command = new SetMadi4SrcIoFrame96k(this, slotIdx, moduleIdx, newBooleanValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "legacy":
                newBooleanValue = value.getValue(Boolean.class);
                command = new SetMadi4SrcIoLegacy(this, slotIdx, moduleIdx, newBooleanValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "outDark":
                newBooleanValue = value.getValue(Boolean.class);
                command = new SetMadi4SrcIoOutDark(this, slotIdx, moduleIdx, newBooleanValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "srcFs":
                // srcFs is the only Integer setting besides chMode; frame96k, legacy, outDark,
                // srcIn and srcOut are Booleans.
                newValue = value.getValue(Integer.class);
                command = new SetMadi4SrcIoSrcFs(this, slotIdx, moduleIdx, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "srcIn":
                newBooleanValue = value.getValue(Boolean.class);
                command = new SetMadi4SrcIoSrcIn(this, slotIdx, moduleIdx, newBooleanValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "srcOut":
                newBooleanValue = value.getValue(Boolean.class);
                command = new SetMadi4SrcIoSrcOut(this, slotIdx, moduleIdx, newBooleanValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
        }
    }

    /**
     * Delay source choices: only the value property is handled, sent as an Integer with the
     * ordinal unchanged through the MX-specific SetDelaySource command.
     */
    private void delaySourcesChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetDelaySource(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * EARS settings, with one command each for port, portDR, priority and force. All are Integers
     * addressed by the unchanged ordinal. Like virtualDeviceChanged, this queues through the
     * inherited commandInvoker field instead of getCommandInvoker.
     */
    protected void earsChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newIntValue;
        switch (targetProperty) {
            case "port":
                newIntValue = value.getValue(Integer.class);
                command = new SetEARSPort(this, targetOrdinal, newIntValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "portDR":
                newIntValue = value.getValue(Integer.class);
                command = new SetEARSDR(this, targetOrdinal, newIntValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "priority":
                newIntValue = value.getValue(Integer.class);
                command = new SetEARSPriority(this, targetOrdinal, newIntValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
            case "force":
                newIntValue = value.getValue(Integer.class);
                command = new SetEARSForce(this, targetOrdinal, newIntValue);
                commandInvoker.addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Insert points addressed by the unchanged ordinal: name takes a String, while send and return
     * take Integers.
     */
    private void insertValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        String newStringValue;
        switch (targetProperty) {
            case "name":
                newStringValue = value.getValue(String.class);
                command = new SetInsertName(this, targetOrdinal, newStringValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "send":
                newValue = value.getValue(Integer.class);
                command = new SetInsertSend(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "return":
                newValue = value.getValue(Integer.class);
                command = new SetInsertReturn(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * DSP channel properties are sent as flex channel commands, with the ordinal as channel index.
     * Several names change on the way: phase becomes polarity, style becomes mode and meter
     * becomes meter source.
     */
    private void dspChannelValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Double levelValue;
        Command command;
        switch (targetProperty) {
            case "level":
                levelValue = value.getValue(Double.class);
                command = new SetFlexChannelLevel(this, targetOrdinal, levelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "mute":
                Boolean muteValue = value.getValue(Boolean.class);
                command = new SetFlexChannelMute(this, targetOrdinal, muteValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "label":
                String labelValue = value.getValue(String.class);
                command = new SetFlexChannelLabel(this, targetOrdinal, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "phase":
                Boolean phaseValue = value.getValue(Boolean.class);
                command = new SetFlexChannelPolarity(this, targetOrdinal, phaseValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "style":
                // modeValue is declared here and reused by the automixMode case further down,
                // which relies on the shared scope of this switch block.
                Integer modeValue = value.getValue(Integer.class);
                command = new SetFlexChannelMode(this, targetOrdinal, modeValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "timeAdjust":
                Integer timeValue = value.getValue(Integer.class);
                command = new SetFlexChannelTimeAdjust(this, targetOrdinal, timeValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "meter":
                Integer meterValue = value.getValue(Integer.class);
                command = new SetFlexChannelMeterSource(this, targetOrdinal, meterValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "automixGroup":
                Integer groupValue = value.getValue(Integer.class);
                command = new SetFlexChannelAutomixGroup(this, targetOrdinal, groupValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "automixContribution":
                Integer contributionValue = value.getValue(Integer.class);
                command = new SetFlexChannelAutomixContribution(this, targetOrdinal, contributionValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "automixPriority":
                // automixPriority is the only automix value read as a Double; group, contribution
                // and mode are Integers.
                Double priorityValue = value.getValue(Double.class);
                command = new SetFlexChannelAutomixPriority(this, targetOrdinal, priorityValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "automixMode":
                modeValue = value.getValue(Integer.class);
                command = new SetFlexChannelAutomixMode(this, targetOrdinal, modeValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Each DSP channel has four plugin positions packed into the ordinal: channel = ordinal / 4
     * and plugin = ordinal % 4. For example, ordinal 9 is plugin 1 of channel 2.
     */
    private void dspChannelPluginValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int channel = targetOrdinal / 4;
        int plugin = targetOrdinal % 4;

        Command command;
        switch (targetProperty) {
            case "reference":
                // reference sends the PluginReference object and bypass sends a Boolean; both
                // address the same channel and plugin pair.
                PluginReference pluginReferenceValue = value.getValue(PluginReference.class);
                command = new SetFlexChannelPluginData(this, channel, plugin, pluginReferenceValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "bypass":
                Boolean bypassValue = value.getValue(Boolean.class);
                command = new SetFlexChannelPluginBypass(this, channel, plugin, bypassValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Summing bus assignments are packed 32 segments per bus, so ordinal 70 gives summingBus 2 and
     * segment 6. Only the assign property, an Integer, is sent.
     */
    private void sumBusAssignDSPValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int summingBus = targetOrdinal / 32;
        int segment = targetOrdinal % 32;

        Command command;
        switch (targetProperty) {
            case "assign":
                Integer assignValue = value.getValue(Integer.class);
                command = new SetSumBusAssignDSP(this, summingBus, segment, assignValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Routes a source onto a DSP destination. The destination comes from the value's identifier
     * through the routing helper for this virtual device, and the source comes from the value
     * itself.
     */
    private void dspRoutingValueChanged(Value value) {
        long virtualDeviceId = getVirtualDeviceId();
        ProdigyMXEasyRoutingHelper easyRoutingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);

        // getOutputOrdinal resolves the destination from the identifier; the value's target
        // ordinal is not read by this handler.
        int alvetroDestinationOrdinal = easyRoutingHelper.getOutputOrdinal(value.getIdentifier());
        Integer alvetroSourceOrdinal = (Integer) value.getValue(Integer.class);

        // The source ordinal is converted with constants.alvetroToCoredIn, the same conversion
        // used for external routing and for dynamics keys.
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        // The destination is rebased by subtracting 2048 instead of going through constants. For
        // example, destination ordinal 2050 gives coredOut 2, which is below 64 and so takes the
        // first branch.
        int coredOut = alvetroDestinationOrdinal - 2048;

        // The first 64 DSP destinations are flex channels, the rest are mixer 64 sources
        Command command;
        if(coredOut < 64) {
            command = new SetSingleEasyModeFlexChannelRouting(this, coredOut, coredIn);
            getCommandInvoker().addHighPriorityCommand(this, command);
        } else {
            // Rebased a second time so mixer sources count from zero: destination 2120 gives 2120
            // - 2048 = 72, then 72 - 64 = 8.
            coredOut -= 64;
            command = new SetMixer64SourceRouting(this, coredOut, coredIn);
            getCommandInvoker().addHighPriorityCommand(this, command);
        }
    }

    /**
     * Mixer master settings addressed by the unchanged ordinal. level is sent as gain, phase as
     * polarity and meter as meter source; mute and label keep their names.
     */
    private void matrixMasterValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        switch (targetProperty) {
            case "level":
                Double levelValue = value.getValue(Double.class);
                command = new SetMixer64MasterGain(this, targetOrdinal, levelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "mute":
                Boolean muteValue = value.getValue(Boolean.class);
                command = new SetMixer64MasterMute(this, targetOrdinal, muteValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "label":
                String labelValue = value.getValue(String.class);
                command = new SetMixer64MasterLabel(this, targetOrdinal, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "meter":
                Integer meterValue = value.getValue(Integer.class);
                command = new SetMixer64MasterMeterSource(this, targetOrdinal, meterValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "phase":
                Boolean phaseValue = value.getValue(Boolean.class);
                command = new SetMixer64MasterPolarity(this, targetOrdinal, phaseValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Master plugin slots use the same four-per-item packing as channel plugins: master = ordinal
     * / 4 and plugin = ordinal % 4. For example, ordinal 6 is plugin 2 of master 1.
     */
    private void matrixMasterPluginValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int master = targetOrdinal / 4;
        int plugin = targetOrdinal % 4;

        Command command;
        switch (targetProperty) {
            case "reference":
                PluginReference pluginReferenceValue = value.getValue(PluginReference.class);
                command = new SetMixer64MasterPluginData(this, master, plugin, pluginReferenceValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "bypass":
                Boolean bypassValue = value.getValue(Boolean.class);

                command = new SetMixer64MasterPluginBypass(this, master, plugin, bypassValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Per-source mixer settings keyed by pos, the raw ordinal. level is sent as gain, mute as
     * mute, and assigned as a source enable flag.
     */
    private void matrixSourceValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int pos = value.getTargetOrdinal();

        Command command;
        switch(targetProperty) {
            case "level":
                Double gainValue = value.getValue(Double.class);
                command = new SetMixer64Gain(this, pos, gainValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "mute":
                Boolean muteValue = value.getValue(Boolean.class);
                command = new SetMixer64Mute(this, pos, muteValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "assigned":
                Boolean enableValue = value.getValue(Boolean.class);
                command = new SetMixer64SourceEnable(this, pos, enableValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Sets a mixer source label from the label property, passing the ordinal unchanged.
     */
    private void matrixSourceLabelValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        switch (targetProperty) {
            case "label":
                String newValue = value.getValue(String.class);

                command = new SetMixer64SourceLabel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Stereo and pan law settings of the mixer, both read as Integers and sent for the unchanged
     * ordinal.
     */
    private void matrixStereoConfigValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        switch (targetProperty) {
            case "stereo":
                Integer stereoValue = value.getValue(Integer.class);
                command = new SetMixer64Stereo(this, targetOrdinal, stereoValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "panLaw":
                Integer panValue = value.getValue(Integer.class);
                command = new SetMixer64PanLaw(this, targetOrdinal, panValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Group delay assignment: the value property, an Integer, goes out for the unchanged ordinal.
     */
    private void groupDelayAssignmentValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetGroupDelayAssignment(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Automix group settings. Unlike most handlers here, this one casts the raw value. speed and
     * bias are also unboxed into primitive int and double, so the value must be present and of
     * exactly that wrapper type, or the call throws.
     */
    private void automixGroupsValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        switch (targetProperty) {
            case "label":
                String labelValue = (String) value.getValue();
                command = new SetAutomixGroupLabel(this, targetOrdinal, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "speed":
                int releaseValue = (Integer) value.getValue();
                command = new SetAutomixGroupSpeed(this, targetOrdinal, releaseValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "bias":
                double biasValue = (Double) value.getValue();
                command = new SetAutomixGroupBias(this, targetOrdinal, biasValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Turns a whole IIR EQ on or off; enabled is the only property acted on. Individual filter
     * bands are handled by iirFilterValueChanged.
     */
    private void iirEqValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Boolean newValue;

        switch (targetProperty) {
            case "enabled":
                newValue = value.getValue(Boolean.class);
                command = new SetIirEqEnable(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Filter bands are packed six per EQ: eqOrdinal = ordinal / 6 and filterOrdinal = ordinal % 6.
     * For example, ordinal 13 is filter 1 of EQ 2, and ordinal 6 is filter 0 of EQ 1.
     */
    private void iirFilterValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int eqOrdinal = targetOrdinal / 6;
        int filterOrdinal = targetOrdinal % 6;

        Command command;
        Boolean newValue;
        Integer newIntValue;

        switch (targetProperty) {
            case "type":
                newIntValue = (Integer) value.getValue(Integer.class);
                command = new SetIirEqFilterType(this, eqOrdinal, filterOrdinal, newIntValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "gain":
                // Gain and Q arrive as Double but are narrowed to float for their commands, so
                // digits beyond float precision are lost. Frequency stays a double.
                float newFloatValue = ((Double) value.getValue(Double.class)).floatValue();
                command = new SetIirEqFilterGain(this, eqOrdinal, filterOrdinal, newFloatValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "frequency":
                double newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetIirEqFilterFrequency(this, eqOrdinal, filterOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "Q":
                newFloatValue = ((Double) value.getValue(Double.class)).floatValue();
                command = new SetIirEqFilterQ(this, eqOrdinal, filterOrdinal, newFloatValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "enabled":
                newValue = (Boolean) value.getValue(Boolean.class);
                command = new SetIirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Dynamics settings for the unchanged ordinal. Ratio, attack, hold, release, threshold and the
     * compressed and dry output levels are Doubles. The exp-prefixed properties feed the separate
     * expander commands.
     */
    private void dynamicValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Boolean newValue;
        Double newDoubleValue;

        switch (targetProperty) {
            case "enabled":
                newValue = (Boolean) value.getValue(Boolean.class);
                command = new SetDynamicEnabled(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "ratio":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicRatio(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "attack":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicAttack(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "hold":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicHold(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "release":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicRelease(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "threshold":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicThreshold(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "compressedOutput":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicCompOut(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "dryOutput":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicDryOut(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "sideChain":
                newValue = (Boolean) value.getValue(Boolean.class);
                command = new SetDynamicSideChain(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "key":
                // The key input is a routing source, so it goes through constants.alvetroToCoredIn
                // like the sources in the routing handlers, and only the converted int is sent.
                Integer alvetroSourceOrdinal = (Integer) value.getValue(Integer.class);
                int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
                command = new SetDynamicKey(this, targetOrdinal, coredIn);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "stereo":
                newValue = (Boolean) value.getValue(Boolean.class);
                command = new SetDynamicStereo(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "gateOutput":
                // gateOutput, mode and softness are cast to primitives, so a missing value fails
                // on unboxing instead of being passed on.
                double newGateOut = (double) value.getValue(Double.class);
                command = new SetGateOutput(this, targetOrdinal, newGateOut);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "mode":
                int newMode = (int) value.getValue(Integer.class);
                command = new SetDynamicMode(this, targetOrdinal, newMode);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "softness":
                int newSoftness = (int) value.getValue(Integer.class);
                command = new SetGateSoftness(this, targetOrdinal, newSoftness);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "expEnabled":
                newValue = (Boolean) value.getValue(Boolean.class);
                command = new SetDynamicExpanderEnabled(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "expRatio":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicExpanderRatio(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "expAttack":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicExpanderAttack(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "expHold":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicExpanderHold(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "expRelease":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicExpanderRelease(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "expThreshold":
                newDoubleValue = (Double) value.getValue(Double.class);
                command = new SetDynamicExpanderThreshold(this, targetOrdinal, newDoubleValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
            case "expMaxGain":
                // expMaxGain is the one expander setting read as an Integer; the other expander
                // values are Doubles or a Boolean.
                Integer newMaxGain = (Integer) value.getValue(Integer.class);
                command = new SetDynamicExpanderMaxGain(this, targetOrdinal, newMaxGain);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Link handlers all have one shape: only the value property is acted on, and SetLinkGeneric
     * receives a tag naming the link field, here enable, plus the ordinal and the Integer value.
     */
    private void linkEnableValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetLinkGeneric(this, "enable", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Same shape as the enable handler, with the tag level.
     */
    private void linkLevelValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetLinkGeneric(this, "level", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Same shape, with the tag mute.
     */
    private void linkMuteValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetLinkGeneric(this, "mute", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * The plugin link handlers use the tags plugin_1 to plugin_4; this one sends plugin_1.
     */
    private void linkPlugin1ValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetLinkGeneric(this, "plugin_1", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Same as plugin_1 but with the tag plugin_2.
     */
    private void linkPlugin2ValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetLinkGeneric(this, "plugin_2", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Same as plugin_1 but with the tag plugin_3.
     */
    private void linkPlugin3ValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetLinkGeneric(this, "plugin_3", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Same as plugin_1 but with the tag plugin_4.
     */
    private void linkPlugin4ValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        Command command;
        Integer newValue;
        switch (targetProperty) {
            case "value":
                newValue = value.getValue(Integer.class);
                command = new SetLinkGeneric(this, "plugin_4", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
            break;
        }
    }

    /**
     * Routes a source to an external destination. Unlike dspRoutingValueChanged, both ends go
     * through constants, alvetroToCoredIn for the source and alvetroToCoredOut for the
     * destination. The result is sent as one SetEasyModeExternalRouting command.
     */
    protected void externalRoutingValueChanged(Value value) {
        ProdigyMXEasyRoutingHelper routingHelper = ProdigyMXEasyRoutingHelper.getInstance(getVirtualDeviceId());

        // As in the DSP routing handler, the destination is found from the value's identifier, not
        // from its target ordinal.
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        Integer alvetroSourceOrdinal = (Integer) value.getValue(Integer.class);

        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        Command command = new SetEasyModeExternalRouting(this, coredOut, coredIn);
        getCommandInvoker().addHighPriorityCommand(this, command);
    }

    @Override
    public void disconnect() {
        // The superclass disconnect runs first.
        super.disconnect();

        long virtualDeviceId = getVirtualDeviceId();
        // The routing helper held under this virtual device id is removed, so both routing
        // handlers look it up again through getInstance on their next use.
        ProdigyMXEasyRoutingHelper.deleteInstance(virtualDeviceId);
    }
}
