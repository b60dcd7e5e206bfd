/*
 * Turns edits made in the controlling application into queued device commands for one device,
 * identified by an IP address and a virtual device id. Property changes carry device-wide
 * settings, and propertyChanged looks them up by key. Value changes carry a target class, a target
 * property and one flat target ordinal. valueChanged picks a handler by target class, the handler
 * picks a command by target property, and several handlers first split the flat ordinal into two
 * or three indices using division and remainder. Every command is built with this controller as
 * its owner and handed to the shared CommandInvoker at high priority. The system mode chosen at
 * construction is sent before the device is read, and the per-device easy-routing helper is
 * dropped on disconnect.
 */
package pro.alvetro.directout.device.prodigyMP.controller;

import java.util.List;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.command.dsp.SetBussingMode;
import pro.alvetro.directout.controller.json.command.dsp.SetFirCustomLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomContribution;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighEcf;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighFrequency;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighLimitBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomInverted;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowEcf;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowFrequency;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowLimitBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomMaxBoost;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomPlot;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomPoints;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomSmoothing;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterFrequency1;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterFrequency2;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterQ1;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterQ2;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterType;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqLayerEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqOverallGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirGroupLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupEqAssignment;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterFrequency1;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterFrequency2;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterQ1;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterQ2;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterType;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqLayerEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqOverallGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerLabel;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterLabel;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterMeterSource;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterMute;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterPluginData;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMute;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerSourceLabel;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerSourceRouting;
import pro.alvetro.directout.controller.json.command.dsp.SetPanLaw;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.ProdigyMPEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingTargetLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingThreshold;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertReturn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertSend;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLinkGeneric;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSingleEasyModeFlexChannelRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloBusEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloMonitoringMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignDSP;
import pro.alvetro.directout.device.prodigyMP.controller.command.SetSingleEasyModeExternalRouting;
import pro.alvetro.directout.device.prodigyMP.controller.command.SetSystemMode;
import pro.alvetro.directout.device.prodigyMP.controller.snapshot.ProdigyMPSnapshotBuilder;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.message.NetworkMessage;

/**
 * Extends ProdigyController typed on ProdigyMPDevData. The superclass supplies
 * getCommandInvoker(), getDevData(), getVirtualDeviceId(), the inherited constants field used for
 * renumbering, and the connection life cycle. Each override here calls the superclass version
 * first and then adds its own device-specific steps.
 */
public class ProdigyMPController extends ProdigyController<ProdigyMPDevData>
{
    /**
     * Set once at construction and never reassigned. It decides the code sent in
     * execPreGetCommands, and whether matrixSourceValueChanged drops writes to every fourth mixer.
     * The systemMode property case sends a new code to the device but does not change this field,
     * so those two uses keep the constructor's mode.
     */
    private final ProdigyMPData.SystemMode mode;

    /**
     * Creates the device data object inside the super call, then attaches a snapshot builder over
     * the data that getDevData() returns. The builder can only be made after super has returned,
     * because a Java constructor must call super before it uses any inherited method.
     */
    public ProdigyMPController(String ip, long virtualDeviceId, ASMConstants constants, ProdigyMPData.SystemMode mode)
    {
        super(ip, virtualDeviceId, constants, new ProdigyMPDevData());
        this.mode = mode;

        // The builder gets the virtual device id and the data object from getDevData(). It is
        // stored through setSnapshotBuilder, so snapshots are produced from the state that this
        // controller's superclass fills in.
        ProdigySnapshotBuilder prodigySnapshotBuilder = new ProdigyMPSnapshotBuilder(virtualDeviceId, getDevData());
        setSnapshotBuilder(prodigySnapshotBuilder);
    }

    /**
     * Runs the superclass's pre-get steps first, then queues a SetSystemMode carrying
     * mode.getCode(). This means every call re-sends the constructor's mode. If super throws, the
     * method stops before the mode command is queued, and the exception passes to the caller.
     */
    @Override
    protected void execPreGetCommands() throws Exception
    {
        super.execPreGetCommands();
        // mode.getCode() supplies the integer the command takes. The propertyChanged case for
        // systemMode sends the same kind of command, but with a raw Integer taken from the
        // property.
        getCommandInvoker().addHighPriorityCommand(this, new SetSystemMode(this, mode.getCode()));
    }

    /**
     * Closes through the superclass first, then deletes the easy-routing helper registered under
     * this virtual device id. getInstance calls in the routing handlers use that same key. If
     * super.disconnect() throws, the helper is not deleted.
     */
    @Override
    public void disconnect()
    {
        super.disconnect();
        ProdigyMPEasyRoutingHelper.deleteInstance(getVirtualDeviceId());
    }

    /**
     * Lets the superclass handle the property first, then matches the key against the device-wide
     * settings known here and queues one command when it matches. Keys that are not listed fall to
     * default and do nothing more. As with any Java string switch, a null key throws
     * NullPointerException. Cases that use a direct cast throw ClassCastException when the value
     * has another type.
     */
    @Override
    public void propertyChanged(Property property)
    {
        super.propertyChanged(property);

        String key = property.getKey();
        // Fetched once before the switch so every case queues on the same invoker. The Value
        // handlers below call getCommandInvoker() inside each case instead.
        CommandInvoker commandInvoker = getCommandInvoker();
        switch (key)
        {
            case "systemMode":
            {
                // The value is cast to Integer, so a raw mode code is expected here, not a
                // SystemMode. The mode field keeps its constructor value, which matters for the
                // EASY check in matrixSourceValueChanged.
                Command command = new SetSystemMode(this, (Integer) property.getValue());
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "muteAllDsp":
            {
                Boolean value = (Boolean) property.getValue();
                // The mute-all switch is sent as DSP mute group 0. The Boolean is passed as given,
                // including null, to the command constructor.
                Command command = new SetDspMuteGroup(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "network2FastSrc":
            {
                Boolean value = (Boolean) property.getValue();
                // All three network2 keys address network index 1, counting from zero. This switch
                // handles no key for index 0. Each Boolean is passed boxed.
                Command command = new SetNetworkFastSRC(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "network2AutoFastSrc":
            {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetNetworkAutoFastSRC(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "network2Src":
            {
                Boolean value = (Boolean) property.getValue();
                Command command = new SetNetworkSRC(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "soloBus":
            {
                // soloBus reads through the typed getValue(Boolean.class) getter instead of a
                // cast, as do the four monitoring-mode cases below.
                Boolean value = property.getValue(Boolean.class);
                Command command = new SetSoloBusEnabled(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "soloBusMonitoringModePH1":
            {
                Integer value = property.getValue(Integer.class);
                // The four monitoring-mode keys map to fixed indices: PH1 to 0, PH2 to 1, MON1 to
                // 2 and MON2 to 3. A further monitored output needs its own case with the next
                // index. Nothing here derives the index from the key text.
                Command command = new SetSoloMonitoringMode(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "soloBusMonitoringModePH2":
            {
                Integer value = property.getValue(Integer.class);
                Command command = new SetSoloMonitoringMode(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "soloBusMonitoringModeMON1":
            {
                Integer value = property.getValue(Integer.class);
                Command command = new SetSoloMonitoringMode(this, 2, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            case "soloBusMonitoringModeMON2":
            {
                Integer value = property.getValue(Integer.class);
                Command command = new SetSoloMonitoringMode(this, 3, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            // Keys not listed here were already passed to the superclass call at the top, so
            // falling through is not an error.
            default:
                break;
        }
    }

    /**
     * Passes the value to the superclass, then hands it to one handler chosen by target class. The
     * handlers return nothing; their only effect is queueing commands. A target class with no case
     * is ignored here, and a null target class throws NullPointerException from the string switch.
     */
    @Override
    protected void valueChanged(Value value)
    {
        super.valueChanged(value);

        // The target class selects the handler. Inside the handler, getTargetProperty picks the
        // setting and getTargetOrdinal gives the element, which is sometimes packed.
        String targetClass = value.getTargetClass();

        switch (targetClass)
        {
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
            case "matrix":
                matrixValueChanged(value);
                break;
            case "matrix_source":
                matrixSourceValueChanged(value);
                break;
            case "matrix_shared_values":
                matrixSharedValuesChanged(value);
                break;
            case "matrix_master":
                matrixMasterValueChanged(value);
                break;
            case "matrix_master_plugin":
                matrixMasterPluginValueChanged(value);
                break;
            // dsp_routing does not use the target property at all. Its handler reads the
            // identifier and the value, and derives the destination through the routing helper.
            case "dsp_routing":
                dspRoutingValueChanged(value);
                break;
            // eq, customFilter, group_eq and iirEq use the target ordinal directly as the EQ
            // index. The layer, filter, group_layer, group_filter and iirFilter classes below pack
            // two indices into one ordinal, which their handlers split.
            case "eq":
                firEqValueChanged(value);
                break;
            case "customFilter":
                firCustomFilterValueChanged(value);
                break;
            case "group_eq":
                groupFirEqValueChanged(value);
                break;
            case "iirEq":
                iirEqValueChanged(value);
                break;
            case "dynamic":
                dynamicValueChanged(value);
                break;
            case "layer":
                firLayerValueChanged(value);
                break;
            case "group_layer":
                groupFirLayerValueChanged(value);
                break;
            case "filter":
                firFilterValueChanged(value);
                break;
            case "group_filter":
                groupFirFilterValueChanged(value);
                break;
            case "iirFilter":
                iirFilterValueChanged(value);
                break;
            case "group_assign_delay":
                groupDelayAssignmentValueChanged(value);
                break;
            case "group_assign_eq":
                groupEqAssignmentValueChanged(value);
                break;
            // The six link classes share one shape. Each handler accepts only the value property
            // and differs from the others only in the parameter name it passes to SetLinkGeneric.
            case "link_enable":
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
            default:
                break;
        }

    }

    /**
     * Maps the value's identifier to a destination ordinal through the helper for this virtual
     * device. It renumbers the destination with alvetroToCoredOut and the source with
     * alvetroToCoredIn, then queues one SetSingleEasyModeExternalRouting with the output first and
     * the input second.
     */
    protected void externalRoutingValueChanged(Value value)
    {
        // getInstance is keyed by the virtual device id, which is the same key disconnect passes
        // to deleteInstance.
        ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(getVirtualDeviceId());
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());
        Integer alvetroSourceOrdinal = (Integer) value.getValue();
        // alvetroToCoredIn unboxes the Integer, so a null source value throws NullPointerException
        // here.
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        // The destination is converted to device output numbering here. dspRoutingValueChanged
        // instead works out its destination by subtracting an offset.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        Command command = new SetSingleEasyModeExternalRouting(this, coredOut, coredIn);
        getCommandInvoker().addHighPriorityCommand(this, command);
    }

    /**
     * Only the value property is sent. The Integer goes unchanged into SetGroupDelayAssignment,
     * with the target ordinal as the index. Any other property name is ignored.
     */
    private void groupDelayAssignmentValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetGroupDelayAssignment(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same shape as groupDelayAssignmentValueChanged, but sends SetGroupEqAssignment. The ordinal
     * is not split and the Integer is not renumbered.
     */
    private void groupEqAssignmentValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetGroupEqAssignment(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles the dynamics block at the unsplit target ordinal, mapping each property name to one
     * command: compressor timing and levels, gate, expander and the agcDucking settings. Most
     * values are cast to Double, Boolean or Integer and passed boxed. gateOutput, mode and
     * softness are unboxed to primitives at once, so for those a null value throws
     * NullPointerException here, before any command exists.
     */
    private void dynamicValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "enabled":
            {
                // enabled, sideChain and stereo are the Boolean switches of this block. A null
                // passes through boxed to the command constructor.
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetDynamicEnabled(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "ratio":
            {
                // The compressor timing and level values (ratio, attack, hold, release, threshold
                // and the two outputs) must arrive as Double. An Integer such as 3 instead of 3.0
                // throws ClassCastException.
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicRatio(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "attack":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicAttack(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "hold":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicHold(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "release":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicRelease(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "threshold":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicThreshold(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            // compressedOutput and dryOutput map to SetDynamicCompOut and SetDynamicDryOut. The
            // property names and the command names differ, so searching for one name will not find
            // the other.
            case "compressedOutput":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicCompOut(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "dryOutput":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicDryOut(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "sideChain":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetDynamicSideChain(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "key":
            {
                // key is the only dynamics value that is renumbered. alvetroToCoredIn turns the
                // application's source ordinal into the device input number before it is sent, so
                // the key must hold a source ordinal, not an input number.
                Integer alvetroSourceOrdinal = (Integer) value.getValue();
                int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
                Command command = new SetDynamicKey(this, targetOrdinal, coredIn);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "stereo":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetDynamicStereo(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "gateOutput":
            {
                // Unboxed to double straight away. A null or a non-Double value fails before
                // SetGateOutput is built.
                double newGateOut = (Double) value.getValue();
                Command command = new SetGateOutput(this, targetOrdinal, newGateOut);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "mode":
            {
                // In Java, casting an Object with (int) first casts to Integer and then unboxes.
                // So mode and softness need Integer values: a Double such as 2.0 throws
                // ClassCastException, and null throws NullPointerException.
                int newMode = (int) value.getValue();
                Command command = new SetDynamicMode(this, targetOrdinal, newMode);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "softness":
            {
                int newSoftness = (int) value.getValue();
                Command command = new SetGateSoftness(this, targetOrdinal, newSoftness);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            // The expander settings mirror the compressor ones with an exp prefix. Each has its
            // own command, and all of them use the same unsplit target ordinal.
            case "expEnabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetDynamicExpanderEnabled(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "expRatio":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicExpanderRatio(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "expAttack":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicExpanderAttack(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "expHold":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicExpanderHold(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "expRelease":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicExpanderRelease(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "expThreshold":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetDynamicExpanderThreshold(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "expMaxGain":
            {
                // expMaxGain is cast to Integer, while the other expander settings are Doubles. A
                // fractional value from the application would fail here.
                Integer newMaxGain = (Integer) value.getValue();
                Command command = new SetDynamicExpanderMaxGain(this, targetOrdinal, newMaxGain);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "agcDuckingMode":
            {
                // The agcDucking cases read through the typed getValue(Class) getter, and the
                // outer cast repeats that type. Mode, threshold, gain and target level are
                // Integers; attack, hold and release are Doubles.
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetAgcDuckingMode(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "agcDuckingThreshold":
            {
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetAgcDuckingThreshold(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "agcDuckingGain":
            {
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetAgcDuckingGain(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "agcDuckingTargetLevel":
            {
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetAgcDuckingTargetLevel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "agcDuckingAttack":
            {
                Double newValue = (Double) value.getValue(Double.class);
                Command command = new SetAgcDuckingAttack(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "agcDuckingHold":
            {
                Double newValue = (Double) value.getValue(Double.class);
                Command command = new SetAgcDuckingHold(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "agcDuckingRelease":
            {
                Double newValue = (Double) value.getValue(Double.class);
                Command command = new SetAgcDuckingRelease(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles insert points by their unsplit ordinal. The name is passed as given. The send and
     * return ordinals are renumbered before sending: send through alvetroToCoredOut (output
     * numbering) and return through alvetroToCoredIn (input numbering). A null send or return
     * fails inside the conversion call.
     */
    private void insertValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "name":
            {
                // The name is not null-checked here, unlike the mixer label in matrixValueChanged.
                String newValue = (String) value.getValue();
                Command command = new SetInsertName(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "send":
            {
                Integer newValue = (Integer) value.getValue();
                int coredIn = constants.alvetroToCoredOut(newValue);
                Command command = new SetInsertSend(this, targetOrdinal, coredIn);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "return":
            {
                // The return source follows the same input numbering as the dynamics key and the
                // routing sources.
                Integer newValue = (Integer) value.getValue();
                int coredIn = constants.alvetroToCoredIn(newValue);
                Command command = new SetInsertReturn(this, targetOrdinal, coredIn);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets per-channel values for the channel at the unsplit target ordinal, each property with
     * its own SetFlexChannel command. All values are passed boxed, so a null reaches the command
     * constructor unchanged. A value of the wrong wrapper type throws ClassCastException at the
     * cast.
     */
    private void dspChannelValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "level":
            {
                // level is a Double, as are the matrix and master levels further down. Link levels
                // travel as Integer instead.
                Double levelValue = (Double) value.getValue();
                Command command = new SetFlexChannelLevel(this, targetOrdinal, levelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "mute":
            {
                Boolean muteValue = (Boolean) value.getValue();
                Command command = new SetFlexChannelMute(this, targetOrdinal, muteValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "label":
            {
                String labelValue = (String) value.getValue();
                Command command = new SetFlexChannelLabel(this, targetOrdinal, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "phase":
            {
                // phase is sent as a polarity command and style as a mode command. The
                // application's property names differ from the command names in these two cases.
                Boolean phaseValue = (Boolean) value.getValue();
                Command command = new SetFlexChannelPolarity(this, targetOrdinal, phaseValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "style":
            {
                Integer modeValue = (Integer) value.getValue();
                Command command = new SetFlexChannelMode(this, targetOrdinal, modeValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "timeAdjust":
            {
                // timeAdjust is an Integer, so the application must send whole units. A Double
                // throws ClassCastException here.
                Integer timeValue = (Integer) value.getValue();
                Command command = new SetFlexChannelTimeAdjust(this, targetOrdinal, timeValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "meter":
            {
                Integer meterValue = (Integer) value.getValue();
                Command command = new SetFlexChannelMeterSource(this, targetOrdinal, meterValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "automixGroup":
            {
                // The four automix properties set this channel's membership and behaviour within a
                // group. The group's own label, speed and bias come through
                // automixGroupsValueChanged.
                Integer groupValue = (Integer) value.getValue();
                Command command = new SetFlexChannelAutomixGroup(this, targetOrdinal, groupValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "automixContribution":
            {
                Integer contributionValue = (Integer) value.getValue();
                Command command = new SetFlexChannelAutomixContribution(this, targetOrdinal, contributionValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "automixPriority":
            {
                // automixPriority is cast to Double, while the other automix channel settings are
                // Integers.
                Double priorityValue = (Double) value.getValue();
                Command command = new SetFlexChannelAutomixPriority(this, targetOrdinal, priorityValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "automixMode":
            {
                Integer modeValue = (Integer) value.getValue();
                Command command = new SetFlexChannelAutomixMode(this, targetOrdinal, modeValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Each channel owns four plugin slots packed into one ordinal. For example, ordinal 13 gives
     * channel 3, slot 1; ordinal 4 gives channel 1, slot 0; ordinal 3 gives channel 0, slot 3.
     */
    private void dspChannelPluginValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int channel = (targetOrdinal / 4);
        // For a negative ordinal, Java's remainder keeps the sign, so the slot would come out
        // negative as well.
        int plugin = (targetOrdinal % 4);

        switch (targetProperty)
        {
            case "reference":
            {
                // The PluginReference object is handed to SetFlexChannelPluginData without
                // conversion. Channel and slot come from the split above.
                PluginReference pluginReferenceValue = (PluginReference) value.getValue();
                Command command = new SetFlexChannelPluginData(this, channel, plugin, pluginReferenceValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "bypass":
            {
                Boolean bypassValue = (Boolean) value.getValue();
                Command command = new SetFlexChannelPluginBypass(this, channel, plugin, bypassValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Splits the ordinal by ProdigyMPConstants.SUM_BUS_DSP_SIZE: the quotient picks the summing
     * bus and the remainder the segment within it. With a size of N and 5 below N, ordinal 2N + 5
     * gives bus 2, segment 5. Only the assign property sends anything.
     */
    private void sumBusAssignDSPValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int summingBus = targetOrdinal / ProdigyMPConstants.SUM_BUS_DSP_SIZE;
        int segment = targetOrdinal % ProdigyMPConstants.SUM_BUS_DSP_SIZE;

        switch (targetProperty)
        {
            case "assign":
            {
                // The assignment Integer is passed as given. It is not renumbered through the
                // constants, unlike routing sources.
                Integer assignValue = (Integer) value.getValue();
                Command command = new SetSumBusAssignDSP(this, summingBus, segment, assignValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets per-mixer values using the target ordinal as the mixer index. Only bussingMode and
     * panLaw send an Integer. The label is the one value in this file that gets a null substitute.
     */
    private void matrixValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "label":
            {
                String labelValue = (String) value.getValue();
                // Replacing null with an empty string means SetMixerLabel never receives null,
                // whatever the application sent.
                labelValue = labelValue == null ? "" : labelValue;
                Command command = new SetMixerLabel(this, targetOrdinal, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "mixerMode":
            {
                // mixer mode changes are not sent to the device
                break;
            }
            case "bussingMode":
            {
                // bussingMode and panLaw are passed as Integers without conversion. The index is
                // the raw mixer ordinal, not split.
                Integer bussingModeValue = (Integer) value.getValue();
                Command command = new SetBussingMode(this, targetOrdinal, bussingModeValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "panLaw":
            {
                Integer panLawValue = (Integer) value.getValue();
                Command command = new SetPanLaw(this, targetOrdinal, panLawValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each mixer has 64 source positions. For example, ordinal 130 gives mixer 2, position 2, and
     * ordinal 200 gives mixer 3, position 8. The EASY check runs before the property switch, so in
     * that mode both level and mute writes to the affected mixers are dropped: ordinal 200 is
     * dropped, ordinal 130 is not.
     */
    private void matrixSourceValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int matrix = targetOrdinal / 64;
        int pos = (targetOrdinal % 64);

        // The test reads the mode field fixed at construction, so a later systemMode property
        // change does not alter which writes are dropped.
        if (matrix % 4 == 3 && mode.equals(ProdigyMPData.SystemMode.EASY))
        {
            return; //easy mode ignores mixers 3,7,11...
        }

        switch (targetProperty)
        {
            case "level":
            {
                // The level is cast to Double and passed boxed, with the split mixer and position
                // indices.
                Double gainValue = (Double) value.getValue();
                Command command = new SetMixerGain(this, matrix, pos, gainValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "mute":
            {
                Boolean muteValue = (Boolean) value.getValue();
                Command command = new SetMixerMute(this, matrix, pos, muteValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets group-wide automix values using the target ordinal as the group index. speed and bias
     * are unboxed into int and double locals, so a null or mistyped value fails there. label is
     * passed as given, including null.
     */
    private void automixGroupsValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "label":
            {
                String labelValue = (String) value.getValue();
                Command command = new SetAutomixGroupLabel(this, targetOrdinal, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "speed":
            {
                // The local is named releaseValue, but it carries the speed property into
                // SetAutomixGroupSpeed.
                int releaseValue = (Integer) value.getValue();
                Command command = new SetAutomixGroupSpeed(this, targetOrdinal, releaseValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "bias":
            {
                double biasValue = (Double) value.getValue();
                Command command = new SetAutomixGroupBias(this, targetOrdinal, biasValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Source labels use eight slots per mixer, unlike the 64 level and mute positions in
     * matrixSourceValueChanged. Ordinal 19 gives mixer 2, source 3, and ordinal 8 gives mixer 1,
     * source 0.
     */
    private void matrixSharedValuesChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int mixer = targetOrdinal / 8;
        int source = targetOrdinal % 8;

        switch (targetProperty)
        {
            case "label":
            {
                // The label goes out as given, without the null-to-empty step used for mixer
                // labels.
                String mixerSourceLabelValue = (String) value.getValue();
                Command command = new SetMixerSourceLabel(this, mixer, source, mixerSourceLabelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each mixer has eight masters. Ordinal 10 is mixer 1, master 2, and ordinal 7 is mixer 0,
     * master 7. The master label is passed without a null check, and meter is an Integer.
     */
    private void matrixMasterValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int mixer = targetOrdinal / 8;
        int master = targetOrdinal % 8;

        switch (targetProperty)
        {
            case "level":
            {
                Double levelValue = (Double) value.getValue();
                Command command = new SetMixerMasterGain(this, mixer, master, levelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "mute":
            {
                Boolean muteValue = (Boolean) value.getValue();
                Command command = new SetMixerMasterMute(this, mixer, master, muteValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "phase":
            {
                Boolean phaseValue = (Boolean) value.getValue();
                Command command = new SetMixerMasterPolarity(this, mixer, master, phaseValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "label":
            {
                String labelValue = (String) value.getValue();
                Command command = new SetMixerMasterLabel(this, mixer, master, labelValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "meter":
            {
                Integer meterValue = (Integer) value.getValue();
                Command command = new SetMixerMasterMeterSource(this, mixer, master, meterValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Packs 32 slots per mixer: eight masters with four plugins each. Ordinal 45 gives mixer 1,
     * master (45 - 32) / 4 = 3 and plugin 45 % 4 = 1. Ordinal 31 gives mixer 0, master 7, plugin
     * 3.
     */
    private void matrixMasterPluginValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int mixer = targetOrdinal / 32;
        // Subtracting mixer * 32 gives the same result as ordinal % 32 for non-negative ordinals.
        // Dividing that by four then selects the master.
        int master = (targetOrdinal - (mixer * 32)) / 4;
        // Taking the remainder of the whole ordinal by 4 gives the plugin slot, because 32 is a
        // multiple of 4 and so the mixer part adds nothing to the remainder.
        int plugin = targetOrdinal % 4;

        switch (targetProperty)
        {
            case "reference":
            {
                PluginReference pluginReferenceValue = (PluginReference) value.getValue();
                Command command = new SetMixerMasterPluginData(this, mixer, master, plugin, pluginReferenceValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "bypass":
            {
                Boolean bypassValue = (Boolean) value.getValue();
                Command command = new SetMixerMasterPluginBypass(this, mixer, master, plugin, bypassValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets FIR EQ values for the EQ at the unsplit ordinal. groupLayer and customLayer are Boolean
     * switches sent by their own commands. The per-layer enable flags come through
     * firLayerValueChanged, and the individual filters through firFilterValueChanged.
     */
    private void firEqValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty)
        {
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirEqEnable(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "groupLayer":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirGroupLayer(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "overallGain":
            {
                // overallGain stays a Double here. Per-filter gains in firFilterValueChanged are
                // narrowed to float.
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqOverallGain(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "customLayer":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirCustomLayer(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets the custom FIR filter at the unsplit ordinal. Most values are passed boxed, and each
     * property maps to one SetFirEqCustom command.
     */
    private void firCustomFilterValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty)
        {
            case "points":
            {
                // The raw List is cast without checks to a list of Double lists. Java does not
                // verify the element types here, so a wrong element type fails later, only when an
                // element is read as a Double.
                List<List<Double>> newValue = (List) value.getValue();
                Command command = new SetFirEqCustomPoints(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "smoothing":
            {
                // smoothing is an Integer, while contribution, gain, maxBoost and the frequencies
                // are Doubles.
                Integer newValue = (Integer) value.getValue();
                Command command = new SetFirEqCustomSmoothing(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "contribution":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqCustomContribution(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "inverted":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirEqCustomInverted(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "gain":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqCustomGain(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "maxBoost":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqCustomMaxBoost(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "lowFrequency":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqCustomLowFrequency(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "highFrequency":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqCustomHighFrequency(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            // lowEdgeCorrection and highEdgeCorrection map to the LowEcf and HighEcf commands. The
            // application names and the command names differ here.
            case "lowEdgeCorrection":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqCustomLowEcf(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "highEdgeCorrection":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetFirEqCustomHighEcf(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "plot":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirEqCustomPlot(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "bypassLowLimit":
            {
                // bypassLowLimit and bypassHighLimit are Booleans sent to separate low and high
                // bypass commands.
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirEqCustomLowLimitBypass(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "bypassHighLimit":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirEqCustomHighLimitBypass(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Group FIR EQs accept only enabled and overallGain in this handler. Their layers and filters
     * arrive through the group_layer and group_filter classes.
     */
    private void groupFirEqValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty)
        {
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetGroupFirEqEnable(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "overallGain":
            {
                Double newValue = (Double) value.getValue();
                Command command = new SetGroupFirEqOverallGain(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the enabled switch is sent for each IIR EQ. Its six filters are set through
     * iirFilterValueChanged.
     */
    private void iirEqValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        switch (targetProperty)
        {
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetIirEqEnable(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each EQ has three layers packed into one ordinal. Ordinal 7 gives EQ 2, layer 1; ordinal 3
     * gives EQ 1, layer 0; ordinal 2 gives EQ 0, layer 2.
     */
    private void firLayerValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int eqOrdinal = targetOrdinal / 3;
        int layerOrdinal = targetOrdinal % 3;
        switch (targetProperty)
        {
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirEqLayerEnable(this, eqOrdinal, layerOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses the same three-layer split as firLayerValueChanged, but sends group EQ commands.
     * Ordinal 5 gives group EQ 1, layer 2.
     */
    private void groupFirLayerValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int eqOrdinal = targetOrdinal / 3;
        int layerOrdinal = targetOrdinal % 3;
        switch (targetProperty)
        {
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetGroupFirEqLayerEnable(this, eqOrdinal, layerOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each FIR EQ has 32 filters packed into one ordinal. Ordinal 70 gives EQ 2, filter 6, and
     * ordinal 31 gives EQ 0, filter 31. Gain and both Q values are narrowed from Double to float
     * before sending, both frequencies stay double, and layer is an Integer index.
     */
    private void firFilterValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int eqOrdinal = targetOrdinal / 32;
        int filterOrdinal = targetOrdinal % 32;

        switch (targetProperty)
        {
            case "type":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetFirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "gain":
            {
                // floatValue() narrows the Double to float. Digits beyond float precision are
                // dropped, and values beyond float range become infinity. Frequencies skip this
                // step.
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetFirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "lowFrequency":
            {
                // Unboxing into a primitive double means a null frequency throws
                // NullPointerException here, rather than passing null on as the boxed cases do.
                double newValue = (Double) value.getValue();
                Command command = new SetFirEqFilterFrequency1(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "highFrequency":
            {
                double newValue = (Double) value.getValue();
                Command command = new SetFirEqFilterFrequency2(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "lowQ":
            {
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetFirEqFilterQ1(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "highQ":
            {
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetFirEqFilterQ2(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "layer":
            {
                // layer is an Integer layer index sent for one filter. The layer's own enable flag
                // is handled separately.
                Integer newValue = (Integer) value.getValue();
                Command command = new SetFirEqFilterLayer(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetFirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same 32-filter split and type handling as firFilterValueChanged, but sent with the group
     * commands. Ordinal 33 gives group EQ 1, filter 1.
     */
    private void groupFirFilterValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int eqOrdinal = targetOrdinal / 32;
        int filterOrdinal = targetOrdinal % 32;

        switch (targetProperty)
        {
            case "type":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetGroupFirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "gain":
            {
                // Group filter gain and Q are narrowed to float just as for channel filters.
                // Frequencies stay double.
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetGroupFirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "lowFrequency":
            {
                double newValue = (Double) value.getValue();
                Command command = new SetGroupFirEqFilterFrequency1(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "highFrequency":
            {
                double newValue = (Double) value.getValue();
                Command command = new SetGroupFirEqFilterFrequency2(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "lowQ":
            {
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetGroupFirEqFilterQ1(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "highQ":
            {
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetGroupFirEqFilterQ2(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "layer":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetGroupFirEqFilterLayer(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetGroupFirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each IIR EQ has six filters packed into one ordinal. Ordinal 14 gives EQ 2, filter 2, and
     * ordinal 5 gives EQ 0, filter 5. The property name Q is a single capital letter, unlike the
     * lowQ and highQ names used for FIR filters.
     */
    private void iirFilterValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();
        int eqOrdinal = targetOrdinal / 6;
        int filterOrdinal = targetOrdinal % 6;

        switch (targetProperty)
        {
            case "type":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetIirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "gain":
            {
                // Gain and Q are narrowed to float, and frequency stays double, matching the FIR
                // filter handling.
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetIirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "frequency":
            {
                double newValue = (Double) value.getValue();
                Command command = new SetIirEqFilterFrequency(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "Q":
            {
                float newValue = ((Double) value.getValue()).floatValue();
                Command command = new SetIirEqFilterQ(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            case "enabled":
            {
                Boolean newValue = (Boolean) value.getValue();
                Command command = new SetIirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Routes one source to a DSP destination, using the ordinal the helper maps from the value's
     * identifier. The destination decides the command: indices below 32 after the offset are
     * easy-mode channels, and the rest are mixer inputs packed eight per mixer. The target
     * property is not read.
     */
    private void dspRoutingValueChanged(Value value)
    {
        // This is the same per-virtual-device helper that disconnect deletes through
        // deleteInstance.
        ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(getVirtualDeviceId());
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());
        Integer alvetroSourceOrdinal = (Integer) value.getValue();
        // The source is converted before any destination arithmetic. A null value therefore fails
        // here and no command is queued.
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        // The helper maps the value's identifier to a destination ordinal, and subtracting 512
        // turns it into a channel or mixer-input index. Unlike externalRoutingValueChanged, the
        // destination is not sent through alvetroToCoredOut; only the source goes through
        // alvetroToCoredIn.
        int coredOut = alvetroDestinationOrdinal - 512;
        if (coredOut < 32) // channel ordinal = alvetroDestinationOrdinal - 512, if channel ordinal < 32 (easy mode channels), set easy mode channel routing
        {
            // Destination ordinal 520 becomes channel 8. An ordinal below 512 gives a negative
            // index, which is also below 32 and so takes this branch too.
            Command command = new SetSingleEasyModeFlexChannelRouting(this, coredOut, coredIn);
            getCommandInvoker().addHighPriorityCommand(this, command);
        }
        else//(alvetroDestinationOrdinal - 512) >= 32 indicates mixer ordinal: set mixer routing according to ordinal
        {
            // After the 32 channel slots are removed, mixer = index / 8 and input = index % 8.
            // Destination 555 gives 43, then 11, so mixer 1, input 3. Destination 544 gives mixer
            // 0, input 0.
            coredOut -= 32;
            int mixer = coredOut / 8;
            int channel = coredOut % 8;
            Command command = new SetMixerSourceRouting(this, mixer, channel, coredIn);
            getCommandInvoker().addHighPriorityCommand(this, command);
        }
    }

    /**
     * Sends the enable setting of the link at the unsplit ordinal through SetLinkGeneric, with the
     * parameter name enable. The Integer is passed as given.
     */
    private void linkEnableValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetLinkGeneric(this, "enable", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same shape as linkEnableValueChanged, with the parameter name level. The level travels as an
     * Integer, unlike the Double levels of channels and mixers.
     */
    private void linkLevelValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetLinkGeneric(this, "level", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Link mute is also sent as an Integer, not a Boolean, because each SetLinkGeneric call in
     * this file passes one Integer.
     */
    private void linkMuteValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetLinkGeneric(this, "mute", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The four plugin link handlers differ only in the name string, plugin_1 to plugin_4. Each
     * uses the unsplit ordinal.
     */
    private void linkPlugin1ValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetLinkGeneric(this, "plugin_1", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Parameter name plugin_2. Otherwise identical to linkPlugin1ValueChanged.
     */
    private void linkPlugin2ValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetLinkGeneric(this, "plugin_2", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Parameter name plugin_3. Otherwise identical to linkPlugin1ValueChanged.
     */
    private void linkPlugin3ValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetLinkGeneric(this, "plugin_3", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Parameter name plugin_4. Otherwise identical to linkPlugin1ValueChanged.
     */
    private void linkPlugin4ValueChanged(Value value)
    {
        String targetProperty = value.getTargetProperty();
        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty)
        {
            case "value":
            {
                Integer newValue = (Integer) value.getValue();
                Command command = new SetLinkGeneric(this, "plugin_4", targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            default:
                break;
        }
    }

    /**
     * After the superclass has processed the message, reads its cmd payload. Any cmd that starts
     * with reset_eq_, reset_iir_, reset_delay_ or reset_dynamic_ is forwarded unchanged as a
     * GenericCommand at high priority. The four branches queue the same thing, so the prefix list
     * is the only rule, and any other cmd is left to the superclass.
     */
    @Override
    public void processMessage(NetworkMessage message)
    {
        super.processMessage(message);

        String cmd = message.getPayload("cmd", String.class);

        // startsWith matches only at the beginning, so a text such as x_reset_eq_1 is not
        // forwarded. If getPayload returns null, this call throws NullPointerException.
        if (cmd.startsWith("reset_eq_"))
        {
            // The full cmd text, suffix included, is passed to the command, so whatever follows
            // the prefix reaches the device untouched.
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
        }
        else if (cmd.startsWith("reset_iir_"))
        {
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
        }
        else if (cmd.startsWith("reset_delay_"))
        {
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
        }
        else if (cmd.startsWith("reset_dynamic_"))
        {
            getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
        }

    }

}
