package pro.alvetro.directout.controller.json.maven.snapshot;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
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
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Gain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginData;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64PanLaw;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceEnable;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Stereo;
import pro.alvetro.directout.controller.json.maven.MavenRoutingHelper;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetInputManagerPriorities;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupBias;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupSpeed;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayUnit;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelTimeAdjust;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateSoftness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterQ;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterType;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyDetection;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyTh;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEnableTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntryAutoResume;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntrySource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerFailureTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerManual;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerThreshold;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSingleEasyModeFlexChannelRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignDSP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginData;
import pro.alvetro.directout.controller.json.snapshot.ASMValueSnapshotBuilder;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Snapshot builder for Maven devices. It maps each snapshot Value, identified by target class,
 * property and ordinal, to a device command target, and writes the value into the data sink.
 * Compound ordinals are split into their parts before the target is built.
 */
public class MavenValueSnapshotBuilder extends ASMValueSnapshotBuilder {

    /**
     * This default is written raw for a custom filter whose points value is null.
     */
    private static String EMPTY_CUSTOM_FILTER_POINTS_ARRAY = "[0,0,0,0]";
    private static final ObjectMapper MAPPER = new ObjectMapper(new JsonFactory());
    private static final Logger LOGGER = LogManager.getLogger(MavenValueSnapshotBuilder.class);

    public MavenValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    /**
     * Each branch casts valueObj to the type its command expects. A value of another type throws a
     * ClassCastException, and a null boxed value throws on unboxing wherever it is converted or
     * tested.
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        // The base class writes its part of the data set first. This method then adds the
        // Maven-specific writes for the same value, so both may emit output for one Value.
        super.doWriteDataSet(dataSink, value, valueObj);
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        // One variable is reused for every command target string. Each branch assigns it before
        // writing, so no value carries over between branches.
        String theObj;
        // Switching on a null target class throws a NullPointerException. A target class or
        // property not listed here writes nothing beyond what the base class wrote, with no error.
        switch (targetClass) {
            // External routing is handled by the inherited routing writer, which is given the
            // value as an Integer.
            case "routing" -> doWriteExternRoutingDataSet(dataSink, value, (Integer) valueObj);
            case "ears" -> {
                // An unknown EARS property falls through without writing anything.
                switch (targetProperty) {
                    case "port" -> {
                        theObj = SetEARSPort.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "portDR" -> {
                        theObj = SetEARSDR.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "priority" -> {
                        theObj = SetEARSPriority.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "force" -> {
                        theObj = SetEARSForce.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "madi4_module" -> {
                switch (targetProperty) {
                    case "redundancyMode" -> {
                        // Redundancy mode and forced source apply to the whole MADI4 module, so
                        // they use the plain ordinal without the slot split.
                        theObj = SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "forceSource" -> {
                        theObj = SetMadi4SrcIoForceSource.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "madi4_slot" -> {
                // 2 Slots per module
                int absoluteSlotIdx = value.getTargetOrdinal();
                // Each MADI4 module has two slots, so the absolute slot ordinal is split into a
                // module and a slot. For example, ordinal 5 gives module 2 and slot 1. Note that
                // the buildObj calls below take the slot index first and the module index second.
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode" -> {
                        theObj = SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "frame96k" -> {
                        theObj = SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "legacy" -> {
                        theObj = SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "outDark" -> {
                        theObj = SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "srcFs" -> {
                        theObj = SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "srcIn" -> {
                        theObj = SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "srcOut" -> {
                        theObj = SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "dsp_channel" -> {
                switch (targetProperty) {
                    case "level" -> {
                        theObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "mute" -> {
                        theObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "label" -> {
                        theObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                    case "phase" -> {
                        theObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // Polarity is sent as 1 or 0 rather than a boolean. A null value fails on
                        // unboxing before anything is written.
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                    case "style" -> {
                        theObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "timeAdjust" -> {
                        theObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "automixGroup" -> {
                        theObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "automixContribution" -> {
                        theObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "automixPriority" -> {
                        theObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "automixMode" -> {
                        theObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "group_assign_delay" -> {
                switch (targetProperty) {
                    case "value" -> {
                        // Group assignments for delay and EQ are written as integers.
                        theObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "group_assign_eq" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetGroupEqAssignment.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "insert" -> {
                switch (targetProperty) {
                    case "name" -> {
                        theObj = SetInsertName.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                    case "send" -> {
                        // Insert sends are outputs, so the stored value is converted with
                        // alvetroToCoredOut from global numbering to the device's output numbering
                        // before it is written.
                        ASMConstants constants = devData.getConstants();
                        theObj = SetInsertSend.buildObj(targetOrdinal);
                        write(dataSink, theObj, constants.alvetroToCoredOut((Integer) valueObj));
                    }
                    case "return" -> {
                        // Insert returns are inputs, so they are converted with alvetroToCoredIn,
                        // not with the output mapping used for sends.
                        ASMConstants constants = devData.getConstants();
                        theObj = SetInsertReturn.buildObj(targetOrdinal);
                        write(dataSink, theObj, constants.alvetroToCoredIn((Integer) valueObj));
                    }
                }
            }
            case "eq" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        // The FIR EQ commands take their path root as an argument. The per-channel
                        // EQ uses "eq", and the group EQ uses the two-segment group path.
                        theObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "groupLayer" -> {
                        // The group-layer and custom-layer switches take only the EQ ordinal, with
                        // no path argument.
                        theObj = SetFirGroupLayer.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "overallGain" -> {
                        theObj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "customLayer" -> {
                        theObj = SetFirCustomLayer.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "layer" -> {
                // Each FIR EQ has 3 layers. For example, ordinal 7 gives EQ 2, layer 1. The same
                // split is used for "group_layer".
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled" -> {
                        theObj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "filter" -> {
                // Each FIR EQ has 32 filters. For example, ordinal 70 gives EQ 2, filter 6. The
                // same split is used for "group_filter".
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type" -> {
                        theObj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "gain" -> {
                        theObj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "lowFrequency" -> {
                        theObj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "highFrequency" -> {
                        theObj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "lowQ" -> {
                        theObj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "highQ" -> {
                        theObj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "layer" -> {
                        theObj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "enabled" -> {
                        theObj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "customFilter" -> {
                switch (targetProperty) {
                    case "points" -> {
                        theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        // The cast is unchecked. A list whose inner elements are not Double only
                        // fails later, inside fromCustomFilterPointsToString, and not here.
                        @SuppressWarnings("unchecked")
                        List<List<Double>> castObj = (List<List<Double>>) valueObj;
                        // A null points list is not cast-checked further. It is replaced by the
                        // fixed default string, so a cleared custom filter still produces a write.
                        String pointsString = EMPTY_CUSTOM_FILTER_POINTS_ARRAY;
                        if (!Objects.isNull(castObj)) {
                            pointsString = fromCustomFilterPointsToString(castObj);
                        }
                        // writeRaw is used rather than write because the points string is already
                        // a JSON array. It goes into the output as-is instead of being treated as
                        // a single scalar value.
                        writeRaw(dataSink, theObj, pointsString);
                    }
                    case "smoothing" -> {
                        theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "contribution" -> {
                        theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
                        // Contribution and the gain, frequency and edge-correction values of the
                        // custom filter are doubles. Smoothing is an integer.
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "inverted" -> {
                        theObj = SetFirEqCustomInverted.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "gain" -> {
                        theObj = SetFirEqCustomGain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "maxBoost" -> {
                        theObj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "lowFrequency" -> {
                        theObj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "highFrequency" -> {
                        theObj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "lowEdgeCorrection" -> {
                        theObj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "highEdgeCorrection" -> {
                        theObj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "plot" -> {
                        theObj = SetFirEqCustomPlot.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "bypassLowLimit" -> {
                        theObj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "bypassHighLimit" -> {
                        theObj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "iirEq" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        theObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "iirFilter" -> {
                // Each IIR EQ has 6 filters. For example, ordinal 13 gives EQ 2, filter 1.
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type" -> {
                        theObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "gain" -> {
                        theObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "frequency" -> {
                        theObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "Q" -> {
                        theObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "enabled" -> {
                        theObj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "delay" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        theObj = SetDelayEnable.buildObj("delay",targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "samples" -> {
                        theObj = SetDelaySamples.buildObj("delay",targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "unit" -> {
                        theObj = SetDelayUnit.buildObj("delay",targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "group_delay" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        // This path literal contains an escaped quote, comma, quote sequence. Its
                        // text is group","delay, so when it is placed between quotes it reads as
                        // two quoted path segments, "group" and "delay", instead of one. The same
                        // pattern is used for "group","eq_fir" below. Keep the escapes if this
                        // string is edited.
                        theObj = SetGroupDelayEnable.buildObj("group\",\"delay",targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "samples" -> {
                        theObj = SetGroupDelaySamples.buildObj("group\",\"delay",targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "unit" -> {
                        // The group delay unit reuses SetDelayUnit, the same command class as the
                        // per-channel delay. Only the path argument tells the two targets apart.
                        theObj = SetDelayUnit.buildObj("group\",\"delay",targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "group_eq" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        theObj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir",targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "overallGain" -> {
                        theObj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir",targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                }
            }
            case "group_layer" -> {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled" -> {
                        theObj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "group_filter" -> {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                // All group FIR filter commands share this two-segment path, so it is built once
                // here.
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type" -> {
                        theObj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "gain" -> {
                        theObj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "lowFrequency" -> {
                        theObj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "highFrequency" -> {
                        theObj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "lowQ" -> {
                        theObj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "highQ" -> {
                        theObj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "layer" -> {
                        theObj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "enabled" -> {
                        theObj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "dynamic" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        theObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "ratio" -> {
                        theObj = SetDynamicRatio.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "attack" -> {
                        theObj = SetDynamicAttack.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "hold" -> {
                        theObj = SetDynamicHold.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "release" -> {
                        theObj = SetDynamicRelease.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "threshold" -> {
                        theObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "compressedOutput" -> {
                        theObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "dryOutput" -> {
                        theObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "sideChain" -> {
                        theObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "key" -> {
                        ASMConstants constants = devData.getConstants();
                        theObj = SetDynamicKey.buildObj(targetOrdinal);
                        // The side-chain key source is an input and is converted to device input
                        // numbering like the insert return.
                        int coredIn = constants.alvetroToCoredIn((Integer) valueObj);
                        write(dataSink, theObj, coredIn);
                    }
                    case "stereo" -> {
                        theObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "gateOutput" -> {
                        theObj = SetGateOutput.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "mode" -> {
                        theObj = SetDynamicMode.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "softness" -> {
                        theObj = SetGateSoftness.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "expEnabled" -> {
                        theObj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "expRatio" -> {
                        theObj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "expAttack" -> {
                        theObj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "expHold" -> {
                        theObj = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "expRelease" -> {
                        theObj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "expThreshold" -> {
                        theObj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "expMaxGain" -> {
                        theObj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        // Expander max gain is written as an integer, while the other expander
                        // times and levels are doubles.
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "channel_plugin" -> {
                // Each flex channel has 4 plugin slots. For example, ordinal 9 gives channel 2,
                // plugin slot 1.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference" -> {
                        // A plugin reference is written as two separate values, the plugin index
                        // and the plugin type. Each has its own target, so a single snapshot value
                        // produces two writes. Here the index is written before the type; the
                        // master and summing bus plugins below write the type first.
                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
                        // A null reference throws a NullPointerException when its getters are
                        // called, so a "reference" value must always carry a PluginReference.
                        PluginReference pluginReference = (PluginReference) valueObj;
                        write(dataSink, idxObj, pluginReference.getIdx());
                        write(dataSink, typeObj, pluginReference.getType());
                    }
                    case "bypass" -> {
                        theObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "matrix_stereo_config" -> {
                switch (targetProperty) {
                    case "stereo" -> {
                        // Stereo configuration and pan law are both integer-coded.
                        theObj = SetMixer64Stereo.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "panLaw" -> {
                        theObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "matrix_source" -> {
                switch (targetProperty) {
                    case "level" -> {
                        // Mixer64 source level uses the gain command with a double value.
                        theObj = SetMixer64Gain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "mute" -> {
                        theObj = SetMixer64Mute.buildObj(targetOrdinal);
                        // Mixer64 source mute is sent as 1 or 0, while the mixer64 master mute
                        // below is written as a boolean. The two encodings are not
                        // interchangeable.
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                    case "assigned" -> {
                        theObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        // Source assignment is also sent as 1 or 0.
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                }
            }
            case "matrix_shared_values" -> {
                switch (targetProperty) {
                    case "label" -> {
                        theObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                }
            }
            case "matrix_master" -> {
                switch (targetProperty) {
                    case "level" -> {
                        theObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "mute" -> {
                        theObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        // Master mute keeps the boolean form, unlike source mute.
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "phase" -> {
                        theObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        // Master polarity is sent as 1 or 0, like the flex-channel polarity.
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                    case "label" -> {
                        theObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                }
            }
            case "matrix_master_plugin" -> {
                // Each mixer64 master has 4 plugin slots, split the same way as channel plugins.
                // For example, ordinal 9 gives master 2, slot 1.
                int master = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference" -> {
                        PluginReference pluginReference = (PluginReference) valueObj;

                        String typeObj = SetMixer64MasterPluginData.buildTypeObj(master, plugin);
                        String idxObj = SetMixer64MasterPluginData.buildIdxObj(master, plugin);
                        write(dataSink, typeObj, pluginReference.getType());
                        write(dataSink, idxObj, pluginReference.getIdx());
                    }
                    case "bypass" -> {
                        theObj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "summing_bus_plugin" -> {
                // Each summing bus has 4 plugin slots. For example, ordinal 6 gives bus 1, slot 2.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference" -> {
                        PluginReference pluginReference = (PluginReference) valueObj;

                        String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
                        String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
                        write(dataSink, typeObj, pluginReference.getType());
                        write(dataSink, idxObj, pluginReference.getIdx());
                    }
                    case "bypass" -> {
                        theObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "sum_bus_assign_dsp" -> {
                // 31 segments per summing_bus
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch (targetProperty) {
                    case "assign" -> {
                        theObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            // A "dsp_routing" value is addressed by its identifier, not by its target ordinal. The
            // MavenRoutingHelper for this virtual device turns that identifier into a global
            // destination ordinal, and the destination alone decides which DSP input command is
            // written.
            case "dsp_routing" -> {
                Long identifier = value.getIdentifier();
                MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // the DSP inputs are rebased starting at 0
                Integer coredIn = (Integer) valueObj;
                // DSP destinations are numbered from 2048 in the global output space, so
                // subtracting 2048 gives a DSP-local index starting at 0. For example, global
                // ordinal 2050 gives coredOut 2, and 2120 gives coredOut 72.
                int coredOut = alvetroDestinationOrdinal - 2048;

                // easy mode flex-channel inputs
                if (coredOut < 64) {
                    // DSP-local indexes 0 to 63 are the 64 easy-mode flex-channel inputs. The flex
                    // channel is addressed directly by coredOut, so 2050 routes into flex channel
                    // 2.
                    theObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    // coredIn is written unchanged here, without going through alvetroToCoredIn as
                    // the insert return, dynamic key and input manager source values do.
                    write(dataSink, theObj, coredIn);
                }
                // mixer64 source inputs
                else {
                    // Indexes from 64 upward are mixer64 sources, rebased by another 64. For
                    // example, coredOut 72 becomes mixer64 source channel 8. Changing the 64
                    // boundary moves the split between the two command families.
                    int channel = coredOut - 64;
                    theObj = SetMixer64SourceRouting.buildObj(channel);
                    write(dataSink, theObj, coredIn);
                }
            }
            case "link_enable" -> {
                switch (targetProperty) {
                    case "value" -> {
                        // All link flags go through one generic command. The first argument
                        // selects which link field is set, and the ordinal selects the link.
                        theObj = SetLinkGeneric.buildObj("enable", targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "link_level" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetLinkGeneric.buildObj("level", targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "link_mute" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetLinkGeneric.buildObj("mute", targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "link_plugin_1" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "link_plugin_2" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "link_plugin_3" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "link_plugin_4" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "automix_groups" -> {
                switch (targetProperty) {
                    case "label" -> {
                        theObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                    case "speed" -> {
                        theObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "bias" -> {
                        theObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                }
            }
            case "in_mng_facade" -> {
                switch (targetProperty) {
                    case "label" -> {
                        theObj = SetInputManagerLabel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                    case "manual" -> {
                        theObj = SetInputManagerManual.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "coherencyDetection" -> {
                        theObj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "priorities" -> {
                        // The cast is unchecked. A list holding non-Integer elements only fails
                        // when an element is read in the loop.
                        @SuppressWarnings("unchecked")
                        List<Integer> snapshotPriorities = (List<Integer>) valueObj;

                        // Each list element is written to its own priority position i under this
                        // input manager. An empty list writes nothing, and a null list throws a
                        // NullPointerException at size().
                        for (int i = 0; i < snapshotPriorities.size(); i++) {
                            Integer priority = snapshotPriorities.get(i);
                            String priorityObj = MavenSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                            write(dataSink, priorityObj, priority);
                        }
                    }
                    case "stereo" -> {
                        theObj = SetInputManagerStereo.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "enableTime" -> {
                        theObj = SetInputManagerEnableTime.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "failureTime" -> {
                        theObj = SetInputManagerFailureTime.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "mode" -> {
                        theObj = SetInputManagerMode.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "threshold" -> {
                        theObj = SetInputManagerThreshold.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "coherencyTh" -> {
                        theObj = SetInputManagerCoherencyTh.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "in_mng_entries" -> {
                // target ordinal is set to inputManagerIdx * numEntries + entryIdx
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume" -> {
                        theObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "source" -> {
                        // The entry source is an input number and is converted to device input
                        // numbering before it is written.
                        ASMConstants constants = devData.getConstants();
                        theObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        write(dataSink, theObj, constants.alvetroToCoredIn((Integer) valueObj));
                    }
                }
            }
            case "output_slot_name" -> {
                switch (targetProperty) {
                    case "value" -> {
                        // Output slot names use the Maven-specific command, while input slot names
                        // below use the shared one.
                        theObj = SetMavenOutputSlotName.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                }
            }
            case "input_slot_name" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetInputSlotName.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                }
            }
        }

    }

}
