/*
 * Translates device values between their snapshot form and the text entries a DataSink receives or
 * a DataSetSource holds, for one virtual device, on top of the generic handling in
 * ASMValueSnapshotBuilder. Four parallel switches on a Value's target class and property do the
 * work: doWriteDataSet writes a value, doWriteScopeSet writes an in-scope flag, doReadDataSet
 * rebuilds the value into a map, and getObjFromValue lists the entry keys. Each switch builds its
 * key with the same command-class builder and ordinal split, so a key change must be made in all
 * four for written entries to be found again on reading. Routing targets take their destination
 * from MavenRoutingHelper and convert ids with the device's ASMConstants, and custom filter points
 * travel as a JSON array of little-endian bytes through the two static converters.
 */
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
import java.util.ArrayList;
import java.util.Map;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.stream.IntStream;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenRouting;

/**
 * Adds device-specific target classes to the inherited builder; the inherited virtualDeviceId
 * selects the MavenRoutingHelper instance and the inherited devData supplies the ASMConstants used
 * for id conversion.
 */
public class MavenValueSnapshotBuilder extends ASMValueSnapshotBuilder {

    /**
     * JSON text of four zero bytes, the same shape as an encoded point list with a pair count of
     * zero; it is written when the points value is null and returned when serialization throws.
     */
    private static String EMPTY_CUSTOM_FILTER_POINTS_ARRAY = "[0,0,0,0]";
    /**
     * Shared by both custom-filter converters: it turns the boxed byte list into JSON text and
     * parses that text back into a byte array.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper(new JsonFactory());
    /**
     * Used only in the catch blocks of the two converters; the size-mismatch and invalid-write
     * messages go through LogManager.getLogger() instead.
     */
    private static final Logger LOGGER = LogManager.getLogger(MavenValueSnapshotBuilder.class);

    /**
     * Both arguments go straight to the superclass, which owns them; nothing here is computed at
     * construction, so every helper lookup happens per call.
     */
    public MavenValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    /**
     * Calls the superclass first and then writes the device-specific entry for the same Value; a
     * class or property with no case here writes nothing from this method. Each case casts
     * valueObj to the type its property stores, so a value of another runtime type throws
     * ClassCastException, and the casts that unbox (routing, phase, mute, assigned) throw
     * NullPointerException on null.
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        super.doWriteDataSet(dataSink, value, valueObj);
        // Class, ordinal and property are read once and shared by every case; the ordinal is
        // either used directly or split into two indices below.
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        // Holds the key built by the matched case; each case assigns it before its write, so it is
        // never read unset.
        String theObj;
        switch (targetClass) {
            // The cast Integer is unboxed into the int parameter of doWriteExternRoutingDataSet,
            // which converts both the source and the destination before writing.
            case "routing" -> doWriteExternRoutingDataSet(dataSink, value, (Integer) valueObj);
            // Each of the four properties has its own key builder indexed by the ordinal, and all
            // of them carry integer values; doReadDataSet reads all four back with putInt.
            case "ears" -> {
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
            // Module-level settings are indexed by the plain ordinal, unlike madi4_slot below,
            // which splits its ordinal into module and slot.
            case "madi4_module" -> {
                switch (targetProperty) {
                    case "redundancyMode" -> {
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
                // Two slots per module: ordinal 5 gives moduleIdx 5 / 2 = 2 and slotIdx 5 % 2 = 1.
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode" -> {
                        // The builders take the slot index first and the module index second; all
                        // four switches keep this order, and swapping it would address a different
                        // slot.
                        theObj = SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "frame96k" -> {
                        theObj = SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        // frame96k, legacy, outDark, srcIn and srcOut carry Boolean values, while
                        // chMode and srcFs carry integers; doReadDataSet uses putBool and putInt
                        // to match.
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
            // Flex channel settings, indexed directly by ordinal; the value type differs per
            // property and must match the put helper used for it in doReadDataSet.
            case "dsp_channel" -> {
                switch (targetProperty) {
                    case "level" -> {
                        theObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        // Level is a Double and is read back with putDouble.
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "mute" -> {
                        theObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "label" -> {
                        theObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        // Labels are written as String; the read side restores them with
                        // putString.
                        write(dataSink, theObj, (String) valueObj);
                    }
                    case "phase" -> {
                        theObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // Polarity is stored as the integer 1 for true and 0 for false rather than
                        // as a Boolean, and doReadDataSet reads it with putBoolExpanded instead of
                        // putBool; a null value throws NullPointerException on unboxing.
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                    case "style" -> {
                        theObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        // The style property writes through SetFlexChannelMode with an integer
                        // value.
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
                        // The contribution is cast to Integer here and read back with putInt,
                        // while the automix priority below uses Double.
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
            // Group assignments carry a single property named value; any other property name
            // writes nothing.
            case "group_assign_delay" -> {
                switch (targetProperty) {
                    case "value" -> {
                        theObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "group_assign_eq" -> {
                switch (targetProperty) {
                    case "value" -> {
                        // The EQ group assignment mirrors the delay assignment above: one integer
                        // per ordinal, read back with putInt.
                        theObj = SetGroupEqAssignment.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            // Insert name, send and return share the ordinal; only the send and return values are
            // converted between numbering schemes.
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
                        // The key is still built from the raw insert ordinal; only the written
                        // value passes through the output mapping.
                        theObj = SetInsertSend.buildObj(targetOrdinal);
                        write(dataSink, theObj, constants.alvetroToCoredOut((Integer) valueObj));
                    }
                    case "return" -> {
                        // Insert returns are inputs, so they are converted with alvetroToCoredIn,
                        // not with the output mapping used for sends.
                        ASMConstants constants = devData.getConstants();
                        // doReadDataSet reverses this with coredToAlvetroIn, so the two mappings
                        // must stay inverse for a round trip to return the original id.
                        theObj = SetInsertReturn.buildObj(targetOrdinal);
                        write(dataSink, theObj, constants.alvetroToCoredIn((Integer) valueObj));
                    }
                }
            }
            // Whole-EQ settings pass the literal path "eq" to the builders that take one;
            // SetFirGroupLayer and SetFirCustomLayer take only the ordinal.
            case "eq" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        // The "eq" path literal is repeated in every switch, and a typo in one of
                        // them would produce a key the other methods never build.
                        theObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "groupLayer" -> {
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
                // Three layers per EQ: ordinal 7 gives eqOrdinal 7 / 3 = 2 and layerOrdinal 7 % 3
                // = 1.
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
                // Thirty-two filters per EQ: ordinal 70 gives eqOrdinal 70 / 32 = 2 and
                // filterOrdinal 70 % 32 = 6.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type" -> {
                        // Type and layer are integers, enabled is a Boolean, and gain, both
                        // frequencies and both Q values are Doubles; doReadDataSet uses the
                        // matching put helpers.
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
            // The custom filter is indexed directly by ordinal; only the points property needs
            // conversion, and the rest are plain scalar writes.
            case "customFilter" -> {
                switch (targetProperty) {
                    case "points" -> {
                        theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        // The cast is unchecked, so the element types are not verified here; a
                        // list holding non-Double elements fails later with ClassCastException
                        // inside the converter.
                        @SuppressWarnings("unchecked")
                        List<List<Double>> castObj = (List<List<Double>>) valueObj;
                        // Starts from the four-zero-byte constant so a null point list is stored
                        // as a list with zero pairs instead of being skipped.
                        String pointsString = EMPTY_CUSTOM_FILTER_POINTS_ARRAY;
                        if (!Objects.isNull(castObj)) {
                            // The converter returns null when the frequency and magnitude lists
                            // differ in size, and that null is passed on to writeRaw unchanged.
                            pointsString = fromCustomFilterPointsToString(castObj);
                        }
                        // writeRaw puts the JSON byte array text into the sink verbatim instead of
                        // handing it to write as a string value.
                        writeRaw(dataSink, theObj, pointsString);
                    }
                    case "smoothing" -> {
                        theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "contribution" -> {
                        theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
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
            // The IIR EQ has only an enable flag at this level; its filters are addressed
            // separately under iirFilter.
            case "iirEq" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        theObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            case "iirFilter" -> {
                // Six filters per IIR EQ: ordinal 13 gives eqOrdinal 13 / 6 = 2 and filterOrdinal
                // 13 % 6 = 1; the builders take no path, unlike the FIR filters.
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
            // The per-channel delay passes the path "delay" to each builder; enabled is a Boolean,
            // and samples and unit are integers.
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
                        // The path literal has a quote-comma-quote embedded between group and
                        // delay; it is passed to the builders as is, and every switch uses the
                        // identical literal, so the keys match.
                        theObj = SetGroupDelayEnable.buildObj("group\",\"delay",targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "samples" -> {
                        theObj = SetGroupDelaySamples.buildObj("group\",\"delay",targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "unit" -> {
                        // The unit key comes from SetDelayUnit, the same builder as the plain
                        // delay, and only the path literal separates the two keys; the other three
                        // switches use the same pairing.
                        theObj = SetDelayUnit.buildObj("group\",\"delay",targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "group_eq" -> {
                switch (targetProperty) {
                    case "enabled" -> {
                        // Group EQ settings use the path literal with eq_fir after the embedded
                        // quote-comma-quote, in place of the plain "eq" path used for channel EQs.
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
                // Same three-layer split as the channel EQ: ordinal 5 gives eqOrdinal 1 and
                // layerOrdinal 2.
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
                // Same thirty-two-filter split as the channel filters, with the group path held in
                // a local so every case passes the identical literal.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                // Declared inside this case block, so the name path can also be declared in other
                // cases without a clash.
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
            // Compressor, gate and expander settings of one dynamics block, indexed directly by
            // ordinal; only the key input is converted before writing.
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
                        // The key is an input id, so it is mapped with alvetroToCoredIn before
                        // writing; doReadDataSet reverses it with coredToAlvetroIn.
                        ASMConstants constants = devData.getConstants();
                        theObj = SetDynamicKey.buildObj(targetOrdinal);
                        int coredIn = constants.alvetroToCoredIn((Integer) valueObj);
                        write(dataSink, theObj, coredIn);
                    }
                    case "stereo" -> {
                        theObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    // Gate output is a Double, while mode and softness below are integers.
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
                        // The expander max gain is cast to Integer, unlike the other expander
                        // values, and doReadDataSet reads it with putInt to match.
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "channel_plugin" -> {
                // Four plugin slots per channel: ordinal 9 gives channel 9 / 4 = 2 and plugin 9 %
                // 4 = 1.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference" -> {
                        // A plugin reference is split across two entries, an index key and a type
                        // key, built from the same channel and plugin pair.
                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
                        // A null reference throws NullPointerException on the getIdx call below,
                        // before either entry is written.
                        PluginReference pluginReference = (PluginReference) valueObj;
                        // The write order does not matter to the reader: doReadDataSet looks up
                        // each key separately and rebuilds PluginReference(type, idx).
                        write(dataSink, idxObj, pluginReference.getIdx());
                        write(dataSink, typeObj, pluginReference.getType());
                    }
                    case "bypass" -> {
                        // Bypass uses the same channel and plugin split as the reference, under
                        // its own key.
                        theObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                }
            }
            // Stereo configuration entries of the 64-channel mixer; both properties are integers
            // indexed by ordinal.
            case "matrix_stereo_config" -> {
                switch (targetProperty) {
                    case "stereo" -> {
                        theObj = SetMixer64Stereo.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    case "panLaw" -> {
                        theObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            // Mixer source settings; level is a Double, while mute and assigned are stored as 1 or
            // 0 rather than as Booleans.
            case "matrix_source" -> {
                switch (targetProperty) {
                    case "level" -> {
                        theObj = SetMixer64Gain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "mute" -> {
                        theObj = SetMixer64Mute.buildObj(targetOrdinal);
                        // Booleans become 1 or 0 for the device, and doReadDataSet converts them
                        // back with putBoolExpanded; a null value throws NullPointerException on
                        // unboxing.
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                    case "assigned" -> {
                        theObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                }
            }
            // Shared source labels write through SetMixer64SourceLabel and carry only the label
            // property.
            case "matrix_shared_values" -> {
                switch (targetProperty) {
                    case "label" -> {
                        theObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                }
            }
            // Mixer master settings: mute goes out as a Boolean, but phase goes out as 1 or 0, and
            // the read side mirrors this with putBool and putBoolExpanded respectively.
            case "matrix_master" -> {
                switch (targetProperty) {
                    case "level" -> {
                        theObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    case "mute" -> {
                        theObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "phase" -> {
                        theObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj ? 1 : 0);
                    }
                    case "label" -> {
                        theObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        write(dataSink, theObj, (String) valueObj);
                    }
                }
            }
            case "matrix_master_plugin" -> {
                // Four plugin slots per master, split like channel_plugin: ordinal 6 gives master
                // 1 and plugin 2.
                int master = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference" -> {
                        // Type is written before index here, the reverse of channel_plugin; each
                        // entry has its own key, so the order has no effect on reading.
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
                // Summing bus plugins use the same four-slot split, with channel as the bus index.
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
                        // The builder takes the bus first and the segment second, and the integer
                        // value is read back with putInt.
                        theObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                }
            }
            case "dsp_routing" -> {
                // The destination comes from the Value's identifier through the routing helper
                // rather than from the target ordinal.
                Long identifier = value.getIdentifier();
                // The helper instance is chosen by this builder's virtualDeviceId, so routing
                // lookups are per virtual device.
                MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // the DSP inputs are rebased starting at 0
                Integer coredIn = (Integer) valueObj;
                // Destination 2050 gives coredOut 2, a flex channel; destination 2130 gives
                // coredOut 82, which the else branch turns into mixer channel 18. No ASMConstants
                // conversion is applied to the destination here, unlike external routing.
                int coredOut = alvetroDestinationOrdinal - 2048;

                // easy mode flex-channel inputs
                if (coredOut < 64) {
                    // Below 64 the destination selects an easy-mode flex channel, and the key is
                    // indexed by coredOut directly.
                    theObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    // coredIn is written unchanged here, without going through alvetroToCoredIn as
                    // the insert return, dynamic key and input manager source values do.
                    write(dataSink, theObj, coredIn);
                }
                // mixer64 source inputs
                else {
                    // At 64 and above the offset is rebased to the mixer's own channel numbering:
                    // coredOut 64 becomes channel 0.
                    int channel = coredOut - 64;
                    theObj = SetMixer64SourceRouting.buildObj(channel);
                    write(dataSink, theObj, coredIn);
                }
            }
            // The link_* classes share SetLinkGeneric, differing only in the first argument, and
            // each carries a single integer property named value.
            case "link_enable" -> {
                switch (targetProperty) {
                    case "value" -> {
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
                        // The plugin_1 to plugin_4 names select the link entry for each plugin
                        // slot; the ordinal is passed straight through.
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
            // Automix group label, speed and bias are indexed directly by ordinal as String,
            // Integer and Double.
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
            // Input manager settings as a whole; only priorities expands into several entries, and
            // everything else is one entry per property.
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
                        @SuppressWarnings("unchecked")
                        List<Integer> snapshotPriorities = (List<Integer>) valueObj;

                        // Writes one entry per list element, keyed by manager ordinal and
                        // position; doReadDataSet and getObjFromValue assume six positions, so the
                        // list is expected to hold six priorities.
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
                        // Threshold is a Double; the other timing, mode and coherency values here
                        // are integers.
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
                        // The builders take the manager first and the entry second, the reverse of
                        // the order in which the two indices are computed above.
                        theObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    case "source" -> {
                        ASMConstants constants = devData.getConstants();
                        theObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        // An entry source is an input id, so it is mapped with alvetroToCoredIn,
                        // and doReadDataSet reverses it with coredToAlvetroIn.
                        write(dataSink, theObj, constants.alvetroToCoredIn((Integer) valueObj));
                    }
                }
            }
            case "output_slot_name" -> {
                switch (targetProperty) {
                    case "value" -> {
                        // Output slot names use the Maven-specific builder, while input slot names
                        // below use SetInputSlotName; both are plain strings.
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

    /**
     * Writes the in-scope flag under the same keys that doWriteDataSet uses, after the superclass
     * has done its part. It covers fewer properties than the data-set switch, and a class or
     * property without a case writes nothing from this class. Values that are converted on write
     * need no conversion here, because only the flag is written.
     */
    @Override
    protected void doWriteScopeSet(DataSink ds, Value v, Boolean on) {
        // check superclass (implements the general handling)
        super.doWriteScopeSet(ds, v, on);

        // determine specific commands (or more complex actions) based on the target info
        String targetClass    = v.getTargetClass();
        // All case-local variables below share one switch block scope, which is why several names
        // carry numeric suffixes and why channel and plugin are reassigned rather than redeclared
        // in later cases.
        int    targetOrdinal  = v.getTargetOrdinal();
        String targetProperty = v.getTargetProperty();

        switch(targetClass) {
            case "routing":
                // Delegates to doWriteExternalRoutingScopeSet, which builds the routing key from
                // the converted destination.
                doWriteExternalRoutingScopeSet(ds, v, on);
                break;
            case "ears":
                switch(targetProperty) {
                    case "port":
                        // The flag uses the same keys as the data set, so a value and its scope
                        // state sit under one key.
                        write(ds, SetEARSPort.buildObj(targetOrdinal), on);
                        break;
                    case "portDR":
                        write(ds, SetEARSDR.buildObj(targetOrdinal), on);
                        break;
                    case "priority":
                        write(ds, SetEARSPriority.buildObj(targetOrdinal), on);
                        break;
                    case "force":
                        write(ds, SetEARSForce.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "madi4_module":
                switch(targetProperty) {
                    case "redundancyMode":
                        write(ds, SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal), on);
                        break;
                    case "forceSource":
                        write(ds, SetMadi4SrcIoForceSource.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "madi4_slot":
                // Declared in the switch block, so absoluteSlotIdx, moduleIdx and slotIdx cannot
                // be declared again by a later case of this switch.
                int absoluteSlotIdx = v.getTargetOrdinal();
                // two slots per module
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;

                switch(targetProperty) {
                    case "chMode":
                        // Keeps the slot-then-module argument order of the data-set switch, so the
                        // flag lands on the same key as the value.
                        write(ds, SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "frame96k":
                        write(ds, SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "legacy":
                        write(ds, SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "outDark":
                        write(ds, SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "srcFs":
                        write(ds, SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "srcIn":
                        write(ds, SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "srcOut":
                        write(ds, SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "dsp_channel":
                switch(targetProperty) {
                    case "level":
                        // Dsp_channel scope flags cover the properties listed here; a property
                        // without a case, such as style, writes no flag.
                        write(ds, SetFlexChannelLevel.buildObj(targetOrdinal), on);
                        break;
                    case "mute":
                        write(ds, SetFlexChannelMute.buildObj(targetOrdinal), on);
                        break;
                    case "label":
                        write(ds, SetFlexChannelLabel.buildObj(targetOrdinal), on);
                        break;
                    case "phase":
                        write(ds, SetFlexChannelPolarity.buildObj(targetOrdinal), on);
                        break;
                    case "timeAdjust":
                        write(ds, SetFlexChannelTimeAdjust.buildObj(targetOrdinal), on);
                        break;
                    case "automixGroup":
                        write(ds, SetFlexChannelAutomixGroup.buildObj(targetOrdinal), on);
                        break;
                    case "automixContribution":
                        write(ds, SetFlexChannelAutomixContribution.buildObj(targetOrdinal), on);
                        break;
                    case "automixPriority":
                        write(ds, SetFlexChannelAutomixPriority.buildObj(targetOrdinal), on);
                        break;
                    case "automixMode":
                        write(ds, SetFlexChannelAutomixMode.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "insert":
                switch(targetProperty) {
                    case "name":
                        // Only the insert name has a scope entry in this switch; send and return
                        // have none.
                        write(ds, SetInsertName.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "eq":
                switch(targetProperty) {
                    case "enabled":
                        // Uses the same "eq" path literal as the data-set switch so the flag key
                        // matches the value key.
                        write(ds, SetFirEqEnable.buildObj("eq", targetOrdinal), on);
                        break;
                    case "groupLayer":
                        write(ds, SetFirGroupLayer.buildObj(targetOrdinal), on);
                        break;
                    case "overallGain":
                        write(ds, SetFirEqOverallGain.buildObj("eq", targetOrdinal), on);
                        break;
                    case "customLayer":
                        write(ds, SetFirCustomLayer.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "layer":
                // Named eqOrdinal1 because eqOrdinal is declared in the filter case of the same
                // switch block; ordinal 4 gives EQ 1, layer 1.
                int eqOrdinal1 = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetFirEqLayerEnable.buildObj("eq", eqOrdinal1, layerOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "filter":
                // Declares eqOrdinal and filterOrdinal for this case; later cases use suffixed
                // names so the declarations do not collide.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;

                switch(targetProperty) {
                    case "type":
                        write(ds, SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "gain":
                        write(ds, SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "lowFrequency":
                        write(ds, SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "highFrequency":
                        write(ds, SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "lowQ":
                        write(ds, SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "highQ":
                        write(ds, SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "layer":
                        write(ds, SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "enabled":
                        write(ds, SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "customFilter":
                switch(targetProperty) {
                    case "points":
                        // A plain flag is written with write here; writeRaw is needed only for the
                        // encoded points text in the data-set switch.
                        write(ds, SetFirEqCustomPoints.buildObj(targetOrdinal), on);
                        break;
                    case "smoothing":
                        write(ds, SetFirEqCustomSmoothing.buildObj(targetOrdinal), on);
                        break;
                    case "contribution":
                        write(ds, SetFirEqCustomContribution.buildObj(targetOrdinal), on);
                        break;
                    case "inverted":
                        write(ds, SetFirEqCustomInverted.buildObj(targetOrdinal), on);
                        break;
                    case "gain":
                        write(ds, SetFirEqCustomGain.buildObj(targetOrdinal), on);
                        break;
                    case "maxBoost":
                        write(ds, SetFirEqCustomMaxBoost.buildObj(targetOrdinal), on);
                        break;
                    case "lowFrequency":
                        write(ds, SetFirEqCustomLowFrequency.buildObj(targetOrdinal), on);
                        break;
                    case "highFrequency":
                        write(ds, SetFirEqCustomHighFrequency.buildObj(targetOrdinal), on);
                        break;
                    case "lowEdgeCorrection":
                        write(ds, SetFirEqCustomLowEcf.buildObj(targetOrdinal), on);
                        break;
                    case "highEdgeCorrection":
                        write(ds, SetFirEqCustomHighEcf.buildObj(targetOrdinal), on);
                        break;
                    case "plot":
                        write(ds, SetFirEqCustomPlot.buildObj(targetOrdinal), on);
                        break;
                    case "bypassLowLimit":
                        write(ds, SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal), on);
                        break;
                    case "bypassHighLimit":
                        write(ds, SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do here
                        break;
                }
                break;
            case "iirEq":
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetIirEqEnable.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "iirFilter":
                // Suffixed names again avoid clashing with the filter case; ordinal 13 gives IIR
                // EQ 2, filter 1.
                int eqOrdinal2 = targetOrdinal / 6;
                int filterOrdinal2 = targetOrdinal % 6;

                switch(targetProperty) {
                    case "type":
                        write(ds, SetIirEqFilterType.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "gain":
                        write(ds, SetIirEqFilterGain.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "frequency":
                        write(ds, SetIirEqFilterFrequency.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "Q":
                        write(ds, SetIirEqFilterQ.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "enabled":
                        write(ds, SetIirEqFilterEnable.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "delay":
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetDelayEnable.buildObj("delay", targetOrdinal), on);
                        break;
                    case "samples":
                        write(ds, SetDelaySamples.buildObj("delay", targetOrdinal), on);
                        break;
                    case "unit":
                        write(ds, SetDelayUnit.buildObj("delay", targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "group_delay":
                switch(targetProperty) {
                    case "enabled":
                        // The embedded-quote group path must equal the data-set literal character
                        // for character, or the flag key will not match the value key.
                        write(ds, SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal), on);
                        break;
                    case "samples":
                        write(ds, SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal), on);
                        break;
                    case "unit":
                        // As in the data-set switch, the group unit flag is keyed through
                        // SetDelayUnit with the group path.
                        write(ds, SetDelayUnit.buildObj("group\",\"delay", targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "group_eq":
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal), on);
                        break;
                    case "overallGain":
                        write(ds, SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "group_layer":
                // eqOrdinal3 and layerOrdinal2 follow the suffix scheme forced by the shared
                // switch scope.
                int eqOrdinal3 = targetOrdinal / 3;
                int layerOrdinal2 = targetOrdinal % 3;
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal3, layerOrdinal2), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "group_filter":
                int eqOrdinal4 = targetOrdinal / 32;
                int filterOrdinal4 = targetOrdinal % 32;
                // Declared once in this switch, so no other case may declare a variable named
                // path.
                String path = "group\",\"eq_fir";

                switch(targetProperty) {
                    case "type":
                        write(ds, SetGroupFirEqFilterType.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "gain":
                        write(ds, SetGroupFirEqFilterGain.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "lowFrequency":
                        write(ds, SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "highFrequency":
                        write(ds, SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "lowQ":
                        write(ds, SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "highQ":
                        write(ds, SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "layer":
                        write(ds, SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "enabled":
                        write(ds, SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "dynamic":
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetDynamicEnabled.buildObj(targetOrdinal), on);
                        break;
                    case "ratio":
                        write(ds, SetDynamicRatio.buildObj(targetOrdinal), on);
                        break;
                    case "attack":
                        write(ds, SetDynamicAttack.buildObj(targetOrdinal), on);
                        break;
                    case "hold":
                        write(ds, SetDynamicHold.buildObj(targetOrdinal), on);
                        break;
                    case "release":
                        write(ds, SetDynamicRelease.buildObj(targetOrdinal), on);
                        break;
                    case "threshold":
                        write(ds, SetDynamicThreshold.buildObj(targetOrdinal), on);
                        break;
                    case "compressedOutput":
                        write(ds, SetDynamicCompOut.buildObj(targetOrdinal), on);
                        break;
                    case "dryOutput":
                        write(ds, SetDynamicDryOut.buildObj(targetOrdinal), on);
                        break;
                    case "sideChain":
                        write(ds, SetDynamicSideChain.buildObj(targetOrdinal), on);
                        break;
                    case "key":
                        // The flag for the key uses the raw ordinal-based key; the input
                        // conversion applies only to the written value, not to the key.
                        write(ds, SetDynamicKey.buildObj(targetOrdinal), on);
                        break;
                    case "stereo":
                        write(ds, SetDynamicStereo.buildObj(targetOrdinal), on);
                        break;
                    case "gateOutput":
                        write(ds, SetGateOutput.buildObj(targetOrdinal), on);
                        break;
                    case "mode":
                        write(ds, SetDynamicMode.buildObj(targetOrdinal), on);
                        break;
                    case "softness":
                        write(ds, SetGateSoftness.buildObj(targetOrdinal), on);
                        break;
                    case "expEnabled":
                        write(ds, SetDynamicExpanderEnabled.buildObj(targetOrdinal), on);
                        break;
                    case "expRatio":
                        write(ds, SetDynamicExpanderRatio.buildObj(targetOrdinal), on);
                        break;
                    case "expAttack":
                        write(ds, SetDynamicExpanderAttack.buildObj(targetOrdinal), on);
                        break;
                    case "expHold":
                        write(ds, SetDynamicExpanderHold.buildObj(targetOrdinal), on);
                        break;
                    case "expRelease":
                        write(ds, SetDynamicExpanderRelease.buildObj(targetOrdinal), on);
                        break;
                    case "expThreshold":
                        write(ds, SetDynamicExpanderThreshold.buildObj(targetOrdinal), on);
                        break;
                    case "expMaxGain":
                        write(ds, SetDynamicExpanderMaxGain.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "channel_plugin":
                // Declared here and reused by assignment in the matrix_master_plugin and
                // summing_bus_plugin cases, as the shared switch scope allows.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch(targetProperty) {
                    case "bypass":
                        // Only bypass has a scope entry for channel plugins; the two reference
                        // entries get no flag here.
                        write(ds, SetFlexChannelPluginBypass.buildObj(channel, plugin), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "matrix_stereo_config":
                switch(targetProperty) {
                    case "panLaw":
                        // Only panLaw gets a scope flag; the stereo property of this class is not
                        // handled in this switch.
                        write(ds, SetMixer64PanLaw.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "matrix_source":
                switch(targetProperty) {
                    case "level":
                        write(ds, SetMixer64Gain.buildObj(targetOrdinal), on);
                        break;
                    case "mute":
                        // The mute flag sits on the same key as the 1-or-0 mute value; the flag
                        // itself is passed as the Boolean on.
                        write(ds, SetMixer64Mute.buildObj(targetOrdinal), on);
                        break;
                    case "assigned":
                        write(ds, SetMixer64SourceEnable.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "matrix_shared_values":
                switch(targetProperty){
                    case "label":
                        write(ds, SetMixer64SourceLabel.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "matrix_master":
                switch(targetProperty) {
                    case "level":
                        write(ds, SetMixer64MasterGain.buildObj(targetOrdinal), on);
                        break;
                    case "mute":
                        write(ds, SetMixer64MasterMute.buildObj(targetOrdinal), on);
                        break;
                    case "phase":
                        write(ds, SetMixer64MasterPolarity.buildObj(targetOrdinal), on);
                        break;
                    case "label":
                        write(ds, SetMixer64MasterLabel.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "matrix_master_plugin":
                int master = targetOrdinal / 4;
                // Assigned, not declared, because the declaration in the channel_plugin case
                // already covers the whole switch block and this assignment happens before any
                // use.
                plugin = targetOrdinal % 4;
                switch(targetProperty) {
                    case "bypass":
                        write(ds, SetMixer64MasterPluginBypass.buildObj(master, plugin), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "summing_bus_plugin":
                // Both channel and plugin are reassigned here for the same scope reason; ordinal
                // 10 gives channel 2 and plugin 2.
                channel = targetOrdinal / 4;
                plugin = targetOrdinal % 4;
                switch(targetProperty) {
                    case "bypass":
                        write(ds, SetSumBusMasterPluginBypass.buildObj(channel, plugin), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "sum_bus_assign_dsp":
                // Same thirty-one-segment split as the data-set switch.
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch(targetProperty) {
                    case "assign":
                        write(ds, SetSumBusAssignDSP.buildObj(summingBus, segment), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "dsp_routing":
                Long identifier = v.getIdentifier();
                // Uses the same helper lookup and destination arithmetic as the data-set switch,
                // so the flag lands on the routing key the value was written to.
                MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(this.virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // DSP outputs start at destination ordinal 2048
                int coredOut = alvetroDestinationOrdinal - 2048;

                // Destination 2100 gives coredOut 52, a flex channel; destination 2148 gives
                // coredOut 100, which becomes mixer channel 36.
                if (coredOut < 64) { // easy channel change
                    write(ds, SetSingleEasyModeFlexChannelRouting.buildObj(coredOut), on);
                }
                else {
                    int channel64 = coredOut - 64;
                    write(ds, SetMixer64SourceRouting.buildObj(channel64), on);
                }
                break;
            case "automix_groups":
                switch(targetProperty) {
                    case "label":
                        write(ds, SetAutomixGroupLabel.buildObj(targetOrdinal), on);
                        break;
                    case "speed":
                        write(ds, SetAutomixGroupSpeed.buildObj(targetOrdinal), on);
                        break;
                    case "bias":
                        write(ds, SetAutomixGroupBias.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "in_mng_facade":
                switch(targetProperty) {
                    case "label":
                        write(ds, SetInputManagerLabel.buildObj(targetOrdinal), on);
                        break;
                    case "manual":
                        write(ds, SetInputManagerManual.buildObj(targetOrdinal), on);
                        break;
                    case "coherencyDetection":
                        write(ds, SetInputManagerCoherencyDetection.buildObj(targetOrdinal), on);
                        break;
                    case "priorities":
                        @SuppressWarnings("unchecked")
                        List<Integer> snapshotPriorities = (List<Integer>) v.getValue();

                        for(int i = 0 ; i < snapshotPriorities.size(); i++) {
                            // One flag per priority position, matching the keys the data-set
                            // switch writes for the same list.
                            write(ds, MavenSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i), on);
                        }
                        break;

                    case "stereo":
                        write(ds, SetInputManagerStereo.buildObj(targetOrdinal), on);
                        break;

                    case "enableTime":
                        write(ds, SetInputManagerEnableTime.buildObj(targetOrdinal), on);
                        break;
                    case "failureTime":
                        write(ds, SetInputManagerFailureTime.buildObj(targetOrdinal), on);
                        break;
                    case "mode":
                        write(ds, SetInputManagerMode.buildObj(targetOrdinal), on);
                        break;
                     case "threshold":
                        write(ds, SetInputManagerThreshold.buildObj(targetOrdinal), on);
                        break;
                    case "coherencyTh":
                        write(ds, SetInputManagerCoherencyTh.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "in_mng_entries":
                // Same six-entry split as the data-set switch: ordinal 7 gives manager 1, entry 1.
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch(targetProperty) {
                    case "autoResume":
                        write(ds, SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal), on);
                        break;
                    case "source":
                        // The source flag uses the unconverted key; only the data value is mapped
                        // between numbering schemes.
                        write(ds, SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "output_slot_name":
                switch(targetProperty) {
                    case "value":
                        // Slot name flags use the same builders as their values, Maven-specific
                        // for outputs and SetInputSlotName for inputs.
                        write(ds, SetMavenOutputSlotName.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "input_slot_name":
                switch(targetProperty) {
                    case "value":
                        write(ds, SetInputSlotName.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
        }
    }

	/**
	 * After the superclass, reads the stored text for the Value's key from dataSetSource and
	 * stores it in the map under "value" through a typed put helper, reversing doWriteDataSet.
	 * Cases that parse with Integer.parseInt throw NumberFormatException when the entry is absent
	 * or not a number, and converted ids are turned back into text because putInt takes a string.
	 */
	@Override
	protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
		super.doReadDataSet(value, stringObjectMap, dataSetSource);
		String targetClass = value.getTargetClass();
		int targetOrdinal = value.getTargetOrdinal();
		String targetProperty = value.getTargetProperty();
		switch (targetClass) {
			case "routing": {
				// Delegates to doReadExternalRoutingDataSet, which parses the stored input id and
				// converts it back to the ALVETRO numbering.
				doReadExternalRoutingDataSet(value, dataSetSource, stringObjectMap);
				break;
			}
			// EarsMaster
			case "ears": {
				switch (targetProperty) {
					case "port": {
						String obj = SetEARSPort.buildObj(targetOrdinal);
						// All four EARS properties are read as integers, matching the Integer
						// casts on the write side.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "portDR": {
						String obj = SetEARSDR.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "priority": {
						String obj = SetEARSPriority.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "force": {
						String obj = SetEARSForce.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// MADI4_module
			case "madi4_module": {
				switch (targetProperty) {
					case "redundancyMode": {
						String obj = SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal);
						// Module properties are integers, read with the plain ordinal as written.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "forceSource": {
						String obj = SetMadi4SrcIoForceSource.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// MADI4_slot
			// SLOT = 1,2,3,4,5,6,7,8 --> 0,1,0,1,0,1,0,1
			// MODUL_IDX = 1,2,3,4,5,6,7,8 --> 0,0,1,1,2,2,3,3
			case "madi4_slot": {
				int absoluteSlotIdx = value.getTargetOrdinal();
				int moduleIdx = absoluteSlotIdx / 2;
				int slotIdx = absoluteSlotIdx % 2;
				switch (targetProperty) {
					case "chMode": {
						String obj = SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
						// chMode and srcFs are read with putInt and the remaining slot properties
						// with putBool, mirroring the casts in doWriteDataSet.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "frame96k": {
						String obj = SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "legacy": {
						String obj = SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "outDark": {
						String obj = SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "srcFs": {
						String obj = SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "srcIn": {
						String obj = SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "srcOut": {
						String obj = SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFlexChannel
			case "dsp_channel": {
				switch (targetProperty) {
					case "level": {
						String obj = SetFlexChannelLevel.buildObj(targetOrdinal);
						// The put helper chosen for each property must match the type written for
						// it, here a Double for level.
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mute": {
						String obj = SetFlexChannelMute.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "label": {
						String obj = SetFlexChannelLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "phase": {
						String obj = SetFlexChannelPolarity.buildObj(targetOrdinal);
						// putBoolExpanded pairs with the 1-or-0 encoding written for polarity,
						// whereas mute above uses putBool for a value written as a Boolean.
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "style": {
						String obj = SetFlexChannelMode.buildObj(targetOrdinal);
						// Style is read through SetFlexChannelMode, the same builder used to write
						// it.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "timeAdjust": {
						String obj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixGroup": {
						String obj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixContribution": {
						String obj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
						// The contribution is read as an integer, matching its Integer cast on the
						// write side.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixPriority": {
						String obj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixMode": {
						String obj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspChannel
			case "group_assign_delay": {
				switch (targetProperty) {
					case "value": {
						String obj = SetGroupDelayAssignment.buildObj(targetOrdinal);
						// Read with putInt under the single value property, the only property
						// written for this class.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspChannel
			case "group_assign_eq": {
				switch (targetProperty) {
					case "value": {
						String obj = SetGroupEqAssignment.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspInsert
			case "insert": {
				switch (targetProperty) {
					case "name": {
						String obj = SetInsertName.buildObj(targetOrdinal);
						// The name needs no conversion; only send and return below translate ids.
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "send": {
						// The constants come from the device data and are fetched only in cases
						// that convert between device and ALVETRO ids.
						ASMConstants constants = devData.getConstants();
						// The key uses the raw insert ordinal; the conversion below applies to the
						// stored value only.
						String obj = SetInsertSend.buildObj(targetOrdinal);
						String val = dataSetSource.get(obj);
						// we got a coredOutput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroOutput
						int alvetroOut = constants.coredToAlvetroOut(coredValue);
						// putInt takes text, so the converted output id is formatted back with
						// Integer.toString before it is stored.
						putInt(stringObjectMap, "value", Integer.toString(alvetroOut));
						break;
					}
					case "return": {
						ASMConstants constants = devData.getConstants();
						// The return reverses the alvetroToCoredIn mapping applied on write,
						// through coredToAlvetroIn.
						String obj = SetInsertReturn.buildObj(targetOrdinal);
						String val = dataSetSource.get(obj);
						// we got a coredInput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroInput
						int alvetroIn = constants.coredToAlvetroIn(coredValue);
						putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
						break;
					}
				}
				break;
			}
			// DspFirEqAll
			case "eq": {
				switch (targetProperty) {
					case "enabled": {
						// Uses the same "eq" path literal as the write side, so the lookup finds
						// the entry written there.
						String obj = SetFirEqEnable.buildObj("eq", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "groupLayer": {
						String obj = SetFirGroupLayer.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "overallGain": {
						String obj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "customLayer": {
						String obj = SetFirCustomLayer.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFirEqLayer
			// ordinal / 3 selects the EQ, ordinal % 3 the layer
			case "layer": {
				int eqOrdinal = targetOrdinal / 3;
				int layerOrdinal = targetOrdinal % 3;
				switch (targetProperty) {
					case "enabled": {
						// Layer keys come from the same three-way split as on writing; ordinal 8
						// gives EQ 2, layer 2.
						String obj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFirEqFilter
			// ordinal / 32 selects the EQ, ordinal % 32 the filter
			case "filter": {
				int eqOrdinal = targetOrdinal / 32;
				int filterOrdinal = targetOrdinal % 32;
				switch (targetProperty) {
					case "type": {
						// Filter keys come from the thirty-two-way split; ordinal 33 gives EQ 1,
						// filter 1.
						String obj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowFrequency": {
						String obj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highFrequency": {
						String obj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowQ": {
						String obj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highQ": {
						String obj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "layer": {
						String obj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "enabled": {
						String obj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFirEqCustom
			case "customFilter": {
				switch (targetProperty) {
					case "points": {
						// The stored text is the JSON byte array produced by
						// fromCustomFilterPointsToString.
						String obj = SetFirEqCustomPoints.buildObj(targetOrdinal);
						String getValue = dataSetSource.get(obj);
						// A null entry or one that fails to parse still yields two lists, empty or
						// partly filled, because the converter catches its own exceptions.
						List<List<Double>> fromString = fromStringToCustomFilterPoints(getValue);
						// putObj stores the decoded list pair as is, since none of the scalar put
						// helpers fits a nested list.
						putObj(stringObjectMap, "value", fromString);
						break;
					}
					case "smoothing": {
						String obj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "contribution": {
						String obj = SetFirEqCustomContribution.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "inverted": {
						String obj = SetFirEqCustomInverted.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetFirEqCustomGain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "maxBoost": {
						String obj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowFrequency": {
						String obj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highFrequency": {
						String obj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowEdgeCorrection": {
						String obj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highEdgeCorrection": {
						String obj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "plot": {
						String obj = SetFirEqCustomPlot.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "bypassLowLimit": {
						String obj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "bypassHighLimit": {
						String obj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}

				}
				break;
			}
			// DspIirEqAll
			case "iirEq": {
				switch (targetProperty) {
					case "enabled": {
						// Only the enable flag is read for the IIR EQ as a whole.
						String obj = SetIirEqEnable.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspIirEqFilter
			// ordinal / 6 selects the EQ, ordinal % 6 the filter
			case "iirFilter": {
				int eqOrdinal = targetOrdinal / 6;
				int filterOrdinal = targetOrdinal % 6;
				switch (targetProperty) {
					case "type": {
						// IIR filter keys come from the six-way split with no path argument, as on
						// writing.
						String obj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "frequency": {
						String obj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "Q": {
						String obj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "enabled": {
						String obj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspPreDelay
			case "delay": {
				switch (targetProperty) {
					case "enabled": {
						// The plain delay reads with the "delay" path; enabled is a Boolean, and
						// samples and unit are integers.
						String obj = SetDelayEnable.buildObj("delay", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "samples": {
						String obj = SetDelaySamples.buildObj("delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "unit": {
						String obj = SetDelayUnit.buildObj("delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupPreDelay
			case "group_delay": {
				switch (targetProperty) {
					case "enabled": {
						// The group path literal must equal the one used on writing, embedded
						// quotes included, for the lookup to find the entry.
						String obj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "samples": {
						String obj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "unit": {
						// The unit is read through SetDelayUnit with the group path, matching the
						// builder used on writing.
						String obj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupFirEqAll
			case "group_eq": {
				switch (targetProperty) {
					case "enabled": {
						// Group EQ reads use the eq_fir group path rather than "eq".
						String obj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "overallGain": {
						String obj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupFirEqLayer
			// ordinal / 3 selects the EQ, ordinal % 3 the layer
			case "group_layer": {
				int eqOrdinal = targetOrdinal / 3;
				int layerOrdinal = targetOrdinal % 3;
				switch (targetProperty) {
					case "enabled": {
						// Same three-way split and group path as on writing.
						String obj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupFirEqFilter
			// ordinal / 32 selects the EQ, ordinal % 32 the filter
			case "group_filter": {
				int eqOrdinal = targetOrdinal / 32;
				int filterOrdinal = targetOrdinal % 32;
				String path = "group\",\"eq_fir";
				switch (targetProperty) {
					case "type": {
						// The path local keeps every group filter lookup on the identical literal
						// used by the write side.
						String obj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowFrequency": {
						String obj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highFrequency": {
						String obj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowQ": {
						String obj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highQ": {
						String obj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "layer": {
						String obj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "enabled": {
						String obj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspDynamic
			case "dynamic": {
				switch (targetProperty) {
					case "enabled": {
						String obj = SetDynamicEnabled.buildObj(targetOrdinal);
						// Dynamics values are read with the helper matching each write-side cast;
						// only the key needs id conversion.
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "ratio": {
						String obj = SetDynamicRatio.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "attack": {
						String obj = SetDynamicAttack.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "hold": {
						String obj = SetDynamicHold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "release": {
						String obj = SetDynamicRelease.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "threshold": {
						String obj = SetDynamicThreshold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "compressedOutput": {
						String obj = SetDynamicCompOut.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "dryOutput": {
						String obj = SetDynamicDryOut.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "sideChain": {
						String obj = SetDynamicSideChain.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "key": {
						ASMConstants constants = devData.getConstants();
						// The key is stored as a device input id and is converted back with
						// coredToAlvetroIn before it reaches the map.
						String obj = SetDynamicKey.buildObj(targetOrdinal);
						String val = dataSetSource.get(obj);
						// we got a coredInput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroInput
						int alvetroIn = constants.coredToAlvetroIn(coredValue);
						putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
						break;
					}
					case "stereo": {
						String obj = SetDynamicStereo.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gateOutput": {
						String obj = SetGateOutput.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mode": {
						String obj = SetDynamicMode.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "softness": {
						String obj = SetGateSoftness.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expEnabled": {
						String obj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expRatio": {
						String obj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expAttack": {
						String obj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expHold": {
						String obj = SetDynamicExpanderHold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expRelease": {
						String obj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expThreshold": {
						String obj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expMaxGain": {
						String obj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
						// Expander max gain is read as an integer, unlike the Double expander
						// settings around it.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspChannelPlugin
			case "channel_plugin": {
				int channel = targetOrdinal / 4;
				int plugin = targetOrdinal % 4;
				switch (targetProperty) {
					case "reference": {
						// Both entries must be present and numeric; a missing one makes
						// Integer.parseInt throw NumberFormatException.
						String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
						String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
						int idx = Integer.parseInt(dataSetSource.get(idxObj));
						int type = Integer.parseInt(dataSetSource.get(typeObj));
						// The constructor takes type before index, so the parsed values are passed
						// in that order regardless of the order in which the keys were built.
						PluginReference pluginReference = new PluginReference(type, idx);
						// Stored directly in the map, bypassing the put helpers, because the value
						// is a PluginReference object.
						stringObjectMap.put("value", pluginReference);
						break;
					}
					case "bypass": {
						String obj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
						// Bypass is read as a Boolean under its own key, with the same four-slot
						// split.
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixStereoConfig
			case "matrix_stereo_config": {
				switch (targetProperty) {
					case "stereo": {
						String obj = SetMixer64Stereo.buildObj(targetOrdinal);
						// Both stereo configuration properties are read as integers.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "panLaw": {
						String obj = SetMixer64PanLaw.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixSource
			case "matrix_source": {
				switch (targetProperty) {
					case "level": {
						String obj = SetMixer64Gain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mute": {
						String obj = SetMixer64Mute.buildObj(targetOrdinal);
						// Mute and assigned were written as 1 or 0, so both use putBoolExpanded.
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "assigned": {
						String obj = SetMixer64SourceEnable.buildObj(targetOrdinal);
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixSharedValues
			case "matrix_shared_values": {
				switch (targetProperty) {
					case "label": {
						String obj = SetMixer64SourceLabel.buildObj(targetOrdinal);
						// Shared labels are plain strings read through SetMixer64SourceLabel.
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixMaster
			case "matrix_master": {
				switch (targetProperty) {
					case "level": {
						String obj = SetMixer64MasterGain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mute": {
						String obj = SetMixer64MasterMute.buildObj(targetOrdinal);
						// Master mute was written as a Boolean and uses putBool, while phase below
						// was written as 1 or 0 and uses putBoolExpanded.
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "phase": {
						String obj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "label": {
						String obj = SetMixer64MasterLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixMasterPlugin
			case "matrix_master_plugin": {
				int master = targetOrdinal / 4;
				int plugin = targetOrdinal % 4;
				switch (targetProperty) {
					case "reference": {
						// Type and index come from separate keys, and each parse throws
						// NumberFormatException if its entry is absent.
						String typeObj = SetMixer64MasterPluginData.buildTypeObj(master, plugin);
						int type = Integer.parseInt(dataSetSource.get(typeObj));
						String idxObj = SetMixer64MasterPluginData.buildIdxObj(master, plugin);
						int idx = Integer.parseInt(dataSetSource.get(idxObj));
						// The reference object is placed in the map directly with type first, as
						// in channel_plugin.
						stringObjectMap.put("value", new PluginReference(type, idx));
						break;
					}
					case "bypass": {
						String obj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspSumBusPlugin
			case "summing_bus_plugin": {
				int channel = targetOrdinal / 4;
				int plugin = targetOrdinal % 4;
				switch (targetProperty) {
					case "reference": {
						// Summing bus plugin references are rebuilt the same way: two parsed keys
						// combined into PluginReference(type, idx).
						String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
						String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
						int idx = Integer.parseInt(dataSetSource.get(idxObj));
						int type = Integer.parseInt(dataSetSource.get(typeObj));
						PluginReference pluginReference = new PluginReference(type, idx);
						stringObjectMap.put("value", pluginReference);
						break;
					}
					case "bypass": {
						String obj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			/*
			 * SumBusAssignDSP
			 */
			case "sum_bus_assign_dsp": {
				// ordinal / 31 selects the summing bus
				int summingBus = targetOrdinal / 31;
				// delocalize the Assign Segment ordinal
				int segment = targetOrdinal % 31;
				switch (targetProperty) {
					case "assign": {
						// The key comes from the bus and segment split above and its value is read
						// as an integer.
						String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
						putInt(stringObjectMap, "value", dataSetSource.get(assignObj));
						break;
					}
				}
				break;
			}

			/*
			 * DSP Routing
			 */
			case "dsp_routing": {
				// Uses the same identifier-to-destination lookup as the write side, so it reads
				// the key that was written.
				Long identifier = value.getIdentifier();
				// get Destination from identifier
				MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
				// get the ALVETRO Output id for the destination
				int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
				// convert to the CORED Output id for the destination
				int coredOut = alvetroDestinationOrdinal - 2048;
				// check if its a FLEX-CHANNEL or DSP:MATRIX
				if (coredOut < 64) { // FLEX == FlexChannel, else Mixer64
					// Destination 2061 gives coredOut 13, which selects the flex channel key
					// indexed by 13.
					String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
					String val = dataSetSource.get(singleObj);
					// we got a coredInput id
					int alvetroIn = Integer.parseInt(val);
					// leave id unchanged and return as alvetroInput
					putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
				} else { // DSPMatrix Source Assign
					// Destination 2112 gives coredOut 64 + 48 = 112, so the mixer source key for
					// channel 48 is read.
					int channel = coredOut - 64;
					String mixerObj = SetMixer64SourceRouting.buildObj(channel);
					String val = dataSetSource.get(mixerObj);
					// we got a coredInput id
					int alvetroIn = Integer.parseInt(val);
					// leave id unchanged and return as alvetroInput
					putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
				}

				break;
			}

			case "link_enable": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("enable", targetOrdinal);
						// Each link entry is read as an integer under the same SetLinkGeneric name
						// used on writing.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_level": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("level", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_mute": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("mute", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_1": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
						// The plugin_1 to plugin_4 entries differ only in the name string passed
						// to SetLinkGeneric.
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_2": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_3": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_4": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "automix_groups": {
				switch (targetProperty) {
					case "label": {
						String obj = SetAutomixGroupLabel.buildObj(targetOrdinal);
						// Automix group values are read as String, Integer and Double, matching
						// their write-side casts.
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "speed": {
						String obj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "bias": {
						String obj = SetAutomixGroupBias.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "in_mng_facade": {
				switch (targetProperty) {
					case "label": {
						String obj = SetInputManagerLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "manual": {
						String obj = SetInputManagerManual.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "coherencyDetection": {
						String obj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "priorities": {
						// Rebuilds the priority list from a fixed six positions, independent of
						// how many were written; each position must hold a number or parseInt
						// throws.
						List<Integer> priorities = new ArrayList<Integer>();
						for (int i = 0; i < 6; i++) {
							String priorityObj = MavenSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
							priorities.add(Integer.parseInt(dataSetSource.get(priorityObj)));
						}
						// The list is placed in the map directly, since no put helper stores a
						// list of integers.
						stringObjectMap.put("value", priorities);
						break;
					}
					case "stereo": {
						String obj = SetInputManagerStereo.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "enableTime": {
						String obj = SetInputManagerEnableTime.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "failureTime": {
						String obj = SetInputManagerFailureTime.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mode": {
						String obj = SetInputManagerMode.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "threshold": {
						String obj = SetInputManagerThreshold.buildObj(targetOrdinal);
						// Threshold is read as a Double; the neighbouring timing, mode and
						// coherency values are integers.
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "coherencyTh": {
						String obj = SetInputManagerCoherencyTh.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// ordinal / 6 selects the input manager, ordinal % 6 the entry
			case "in_mng_entries": {
				// Six entries per manager: ordinal 11 gives manager 1, entry 5.
				int entryOrdinal = targetOrdinal % 6;
				int inputManagerOrdinal = targetOrdinal / 6;
				switch (targetProperty) {
					case "autoResume": {
						String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal,
								entryOrdinal);
						// autoResume is a Boolean flag under the same key that doWriteDataSet
						// wrote.
						putBool(stringObjectMap, "value", dataSetSource.get(autoResumeObj));
						break;
					}
					case "source": {
						ASMConstants constants = devData.getConstants();
						// The stored entry is a device input id and is converted to a ALVETRO
						// input before storing. parseInt throws NumberFormatException if the entry
						// is missing or not a number.
						String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
						String val = dataSetSource.get(sourceObj);
						// we got a coredInput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroInput
						int alvetroIn = constants.coredToAlvetroIn(coredValue);
						putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
						break;
					}
				}
				break;
			}
			case "output_slot_name": {
				switch (targetProperty) {
					case "value": {
						String nameObj = SetMavenOutputSlotName.buildObj(targetOrdinal);
						// Slot names are read as plain strings, with the Maven-specific builder
						// for outputs and SetInputSlotName for inputs below.
						putString(stringObjectMap, "value", dataSetSource.get(nameObj));
						break;
					}
				}
				break;
			}
			case "input_slot_name": {
				switch (targetProperty) {
					case "value": {
						String nameObj = SetInputSlotName.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(nameObj));
						break;
					}
				}
				break;
			}
		}
	}

    /**
     * Lists the entry keys that hold a Value, so a caller can find or check the entries without
     * writing or reading them. A non-null result from the superclass is returned unchanged;
     * otherwise the switch below builds the keys, and null means this class knows no key for the
     * Value.
     */
    @Override
    protected String[] getObjFromValue(Value value) {
        String[] objsFromValue = super.getObjFromValue(value);
        // A non-null array from the superclass ends the lookup, so a class handled there is never
        // looked up by this switch.
        if (objsFromValue != null) {
            return objsFromValue;
        }
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "routing":
                // Routing keys come from the destination converted with alvetroToCoredOut, as on
                // writing.
                return getExternalRoutingObjFromValue(value);
            case "ears":
                switch (targetProperty) {
                    case "port":
                        return new String[]{SetEARSPort.buildObj(targetOrdinal)};
                    case "portDR":
                        return new String[]{SetEARSDR.buildObj(targetOrdinal)};
                    case "priority":
                        return new String[]{SetEARSPriority.buildObj(targetOrdinal)};
                    case "force":
                        return new String[]{SetEARSForce.buildObj(targetOrdinal)};
                }
                // Each break leaves the switch for the final return, so an unknown property yields
                // null rather than an empty array.
                break;
            case "madi4_module":
                switch (targetProperty) {
                    case "redundancyMode":
                        return new String[]{SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal)};
                    case "forceSource":
                        return new String[]{SetMadi4SrcIoForceSource.buildObj(targetOrdinal)};
                }
                break;
            case "madi4_slot":
                // Declared in the shared switch block, so later cases cannot declare variables of
                // these names.
                int absoluteSlotIdx = value.getTargetOrdinal();
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode":
                        // Keeps the slot-then-module argument order used when writing the value.
                        return new String[]{SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx)};
                    case "frame96k":
                        return new String[]{SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx)};
                    case "legacy":
                        return new String[]{SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx)};
                    case "outDark":
                        return new String[]{SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx)};
                    case "srcFs":
                        return new String[]{SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx)};
                    case "srcIn":
                        return new String[]{SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx)};
                    case "srcOut":
                        return new String[]{SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx)};
                }
                break;
            case "dsp_channel":
                switch (targetProperty) {
                    case "level":
                        return new String[]{SetFlexChannelLevel.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetFlexChannelMute.buildObj(targetOrdinal)};
                    case "label":
                        return new String[]{SetFlexChannelLabel.buildObj(targetOrdinal)};
                    case "phase":
                        // Returns the polarity key; the entry stores 1 or 0 rather than a Boolean.
                        return new String[]{SetFlexChannelPolarity.buildObj(targetOrdinal)};
                    case "timeAdjust":
                        return new String[]{SetFlexChannelTimeAdjust.buildObj(targetOrdinal)};
                    case "automixGroup":
                        return new String[]{SetFlexChannelAutomixGroup.buildObj(targetOrdinal)};
                    case "automixContribution":
                        return new String[]{SetFlexChannelAutomixContribution.buildObj(targetOrdinal)};
                    case "automixPriority":
                        return new String[]{SetFlexChannelAutomixPriority.buildObj(targetOrdinal)};
                    case "automixMode":
                        return new String[]{SetFlexChannelAutomixMode.buildObj(targetOrdinal)};
                }
                break;
            case "insert":
                switch (targetProperty) {
                    case "name":
                        // Only the insert name is listed; send and return get no key from this
                        // switch.
                        return new String[]{SetInsertName.buildObj(targetOrdinal)};
                }
                break;
            case "eq":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetFirEqEnable.buildObj("eq", targetOrdinal)};
                    case "groupLayer":
                        return new String[]{SetFirGroupLayer.buildObj(targetOrdinal)};
                    case "overallGain":
                        return new String[]{SetFirEqOverallGain.buildObj("eq", targetOrdinal)};
                    case "customLayer":
                        return new String[]{SetFirCustomLayer.buildObj(targetOrdinal)};
                }
                break;
            case "layer":
                // Declared here and reassigned in the iirFilter and group_layer cases, sharing the
                // switch scope.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal)};
                }
                break;
            case "filter":
                // eq_ is declared here because eqOrdinal already exists in this switch; it is
                // reassigned in group_filter.
                int eq_ = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetFirEqFilterType.buildObj("eq", eq_, filterOrdinal)};
                    case "gain":
                        return new String[]{SetFirEqFilterGain.buildObj("eq", eq_, filterOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetFirEqFilterFrequency1.buildObj("eq", eq_, filterOrdinal)};
                    case "highFrequency":
                        return new String[]{SetFirEqFilterFrequency2.buildObj("eq", eq_, filterOrdinal)};
                    case "lowQ":
                        return new String[]{SetFirEqFilterQ1.buildObj("eq", eq_, filterOrdinal)};
                    case "highQ":
                        return new String[]{SetFirEqFilterQ2.buildObj("eq", eq_, filterOrdinal)};
                    case "layer":
                        return new String[]{SetFirEqFilterLayer.buildObj("eq", eq_, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetFirEqFilterEnable.buildObj("eq", eq_, filterOrdinal)};
                }
                break;
            case "customFilter":
                switch (targetProperty) {
                    case "points":
                        // The points entry holds the JSON byte array text written through
                        // writeRaw.
                        return new String[]{SetFirEqCustomPoints.buildObj(targetOrdinal)};
                    case "smoothing":
                        return new String[]{SetFirEqCustomSmoothing.buildObj(targetOrdinal)};
                    case "contribution":
                        return new String[]{SetFirEqCustomContribution.buildObj(targetOrdinal)};
                    case "inverted":
                        return new String[]{SetFirEqCustomInverted.buildObj(targetOrdinal)};
                    case "gain":
                        return new String[]{SetFirEqCustomGain.buildObj(targetOrdinal)};
                    case "maxBoost":
                        return new String[]{SetFirEqCustomMaxBoost.buildObj(targetOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetFirEqCustomLowFrequency.buildObj(targetOrdinal)};
                    case "highFrequency":
                        return new String[]{SetFirEqCustomHighFrequency.buildObj(targetOrdinal)};
                    case "lowEdgeCorrection":
                        return new String[]{SetFirEqCustomLowEcf.buildObj(targetOrdinal)};
                    case "highEdgeCorrection":
                        return new String[]{SetFirEqCustomHighEcf.buildObj(targetOrdinal)};
                    case "plot":
                        return new String[]{SetFirEqCustomPlot.buildObj(targetOrdinal)};
                    case "bypassLowLimit":
                        return new String[]{SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal)};
                    case "bypassHighLimit":
                        return new String[]{SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal)};
                }
                break;
            case "iirEq":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetIirEqEnable.buildObj(targetOrdinal)};
                }
                break;
            case "iirFilter":
                // Reassigns the variables declared in the layer and filter cases, using the
                // six-way IIR split: ordinal 13 gives EQ 2, filter 1.
                eqOrdinal = targetOrdinal / 6;
                filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal)};
                    case "gain":
                        return new String[]{SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal)};
                    case "frequency":
                        return new String[]{SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal)};
                    case "Q":
                        return new String[]{SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal)};
                }
                break;
            case "delay":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetDelayEnable.buildObj("delay", targetOrdinal)};
                    case "samples":
                        return new String[]{SetDelaySamples.buildObj("delay", targetOrdinal)};
                    case "unit":
                        return new String[]{SetDelayUnit.buildObj("delay", targetOrdinal)};
                }
                break;
            case "group_delay":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal)};
                    case "samples":
                        return new String[]{SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal)};
                    case "unit":
                        // The group unit key comes from SetDelayUnit with the group path, as in
                        // the other three switches.
                        return new String[]{SetDelayUnit.buildObj("group\",\"delay", targetOrdinal)};
                }
                break;
            case "group_eq":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal)};
                    case "overallGain":
                        return new String[]{SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal)};
                }
                break;
            case "group_layer":
                // Three-way split again, reusing the variables from the layer case.
                eqOrdinal = targetOrdinal / 3;
                layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal)};
                }
                break;
            case "group_filter":
                // Thirty-two-way split reusing eq_ and filterOrdinal; the path local is declared
                // once here.
                eq_ = targetOrdinal / 32;
                filterOrdinal = targetOrdinal % 32;
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetGroupFirEqFilterType.buildObj(path, eq_, filterOrdinal)};
                    case "gain":
                        return new String[]{SetGroupFirEqFilterGain.buildObj(path, eq_, filterOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency1.buildObj(path, eq_, filterOrdinal)};
                    case "highFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency2.buildObj(path, eq_, filterOrdinal)};
                    case "lowQ":
                        return new String[]{SetGroupFirEqFilterQ1.buildObj(path, eq_, filterOrdinal)};
                    case "highQ":
                        return new String[]{SetGroupFirEqFilterQ2.buildObj(path, eq_, filterOrdinal)};
                    case "layer":
                        return new String[]{SetGroupFirEqFilterLayer.buildObj(path, eq_, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetGroupFirEqFilterEnable.buildObj(path, eq_, filterOrdinal)};
                }
                break;
            case "dynamic":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetDynamicEnabled.buildObj(targetOrdinal)};
                    case "ratio":
                        return new String[]{SetDynamicRatio.buildObj(targetOrdinal)};
                    case "attack":
                        return new String[]{SetDynamicAttack.buildObj(targetOrdinal)};
                    case "hold":
                        return new String[]{SetDynamicHold.buildObj(targetOrdinal)};
                    case "release":
                        return new String[]{SetDynamicRelease.buildObj(targetOrdinal)};
                    case "threshold":
                        return new String[]{SetDynamicThreshold.buildObj(targetOrdinal)};
                    case "compressedOutput":
                        return new String[]{SetDynamicCompOut.buildObj(targetOrdinal)};
                    case "dryOutput":
                        return new String[]{SetDynamicDryOut.buildObj(targetOrdinal)};
                    case "sideChain":
                        return new String[]{SetDynamicSideChain.buildObj(targetOrdinal)};
                    case "key":
                        return new String[]{SetDynamicKey.buildObj(targetOrdinal)};
                    case "stereo":
                        return new String[]{SetDynamicStereo.buildObj(targetOrdinal)};
                    case "gateOutput":
                        return new String[]{SetGateOutput.buildObj(targetOrdinal)};
                    case "mode":
                        return new String[]{SetDynamicMode.buildObj(targetOrdinal)};
                    case "softness":
                        return new String[]{SetGateSoftness.buildObj(targetOrdinal)};
                    case "expEnabled":
                        return new String[]{SetDynamicExpanderEnabled.buildObj(targetOrdinal)};
                    case "expRatio":
                        return new String[]{SetDynamicExpanderRatio.buildObj(targetOrdinal)};
                    case "expAttack":
                        return new String[]{SetDynamicExpanderAttack.buildObj(targetOrdinal)};
                    case "expHold":
                        return new String[]{SetDynamicExpanderHold.buildObj(targetOrdinal)};
                    case "expRelease":
                        return new String[]{SetDynamicExpanderRelease.buildObj(targetOrdinal)};
                    case "expThreshold":
                        return new String[]{SetDynamicExpanderThreshold.buildObj(targetOrdinal)};
                    case "expMaxGain":
                        return new String[]{SetDynamicExpanderMaxGain.buildObj(targetOrdinal)};
                }
                break;
            case "channel_plugin":
                // channel and plugin are declared here and reused by assignment in later cases,
                // including dsp_routing.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        // Only the bypass key is listed for channel plugins; the index and type
                        // keys of a reference are not returned here.
                        return new String[]{SetFlexChannelPluginBypass.buildObj(channel, plugin)};
                }
                break;
            case "matrix_stereo_config":
                switch (targetProperty) {
                    case "panLaw":
                        // Only panLaw is listed for the stereo configuration, matching the scope
                        // switch.
                        return new String[]{SetMixer64PanLaw.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_source":
                switch (targetProperty) {
                    case "level":
                        return new String[]{SetMixer64Gain.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetMixer64Mute.buildObj(targetOrdinal)};
                    case "assigned":
                        return new String[]{SetMixer64SourceEnable.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_shared_values":
                switch (targetProperty) {
                    case "label":
                        return new String[]{SetMixer64SourceLabel.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_master":
                switch (targetProperty) {
                    case "level":
                        return new String[]{SetMixer64MasterGain.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetMixer64MasterMute.buildObj(targetOrdinal)};
                    case "phase":
                        return new String[]{SetMixer64MasterPolarity.buildObj(targetOrdinal)};
                    case "label":
                        return new String[]{SetMixer64MasterLabel.buildObj(targetOrdinal)};
                }
                break;
            case "matrix_master_plugin":
                int master = targetOrdinal / 4;
                // plugin is assigned, not declared, because the channel_plugin case already
                // declared it for the whole switch.
                plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetMixer64MasterPluginBypass.buildObj(master, plugin)};
                }
                break;
            case "summing_bus_plugin":
                channel = targetOrdinal / 4;
                plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetSumBusMasterPluginBypass.buildObj(channel, plugin)};
                }
                break;
            case "sum_bus_assign_dsp":
                // Thirty-one segments per summing bus: ordinal 40 gives bus 1, segment 9.
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch (targetProperty) {
                    case "assign":
                        return new String[]{SetSumBusAssignDSP.buildObj(summingBus, segment)};
                }
                break;
            case "dsp_routing":
                Long identifier = value.getIdentifier();
                MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
                // Same destination lookup as the write side; both branches return, so this case
                // needs no break.
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                int coredOut = alvetroDestinationOrdinal - 2048;
                // Destination 2111 gives coredOut 63, the last flex channel key; 2112 gives
                // coredOut 64, mixer channel 0.
                if (coredOut < 64) {
                    // Flex channel routing
                    return new String[]{SetSingleEasyModeFlexChannelRouting.buildObj(coredOut)};
                } else {
                    // Mixer 64 Bus Source
                    channel = coredOut - 64;
                    // channel is reused from the channel_plugin declaration and holds the mixer
                    // channel rebased from 64.
                    return new String[]{SetMixer64SourceRouting.buildObj(channel)};
                }
            case "automix_groups":
                switch (targetProperty) {
                    case "label":
                        return new String[]{SetAutomixGroupLabel.buildObj(targetOrdinal)};
                    case "speed":
                        return new String[]{SetAutomixGroupSpeed.buildObj(targetOrdinal)};
                    case "bias":
                        return new String[]{SetAutomixGroupBias.buildObj(targetOrdinal)};
                }
                break;
            case "in_mng_facade":
                switch (targetProperty) {
                    case "label":
                        return new String[]{SetInputManagerLabel.buildObj(targetOrdinal)};
                    case "manual":
                        return new String[]{SetInputManagerManual.buildObj(targetOrdinal)};
                    case "coherencyDetection":
                        return new String[]{SetInputManagerCoherencyDetection.buildObj(targetOrdinal)};
                    case "priorities":
                        // Always six keys, one per priority position, matching the six positions
                        // doReadDataSet reads.
                        String[] priorityObjs = new String[6];
                        for (int i = 0; i < 6; i++) {
                            priorityObjs[i] = MavenSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                        }
                        return priorityObjs;
                    case "stereo":
                        return new String[]{SetInputManagerStereo.buildObj(targetOrdinal)};
                    case "enableTime":
                        return new String[]{SetInputManagerEnableTime.buildObj(targetOrdinal)};
                    case "failureTime":
                        return new String[]{SetInputManagerFailureTime.buildObj(targetOrdinal)};
                    case "mode":
                        return new String[]{SetInputManagerMode.buildObj(targetOrdinal)};
                    case "threshold":
                        return new String[]{SetInputManagerThreshold.buildObj(targetOrdinal)};
                    case "coherencyTh":
                        return new String[]{SetInputManagerCoherencyTh.buildObj(targetOrdinal)};
                }
                break;
            case "in_mng_entries":
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume":
                        // Manager index first and entry index second, as in the other switches.
                        return new String[]{SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal)};
                    case "source":
                        return new String[]{SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal)};
                }
                break;
            case "output_slot_name":
                switch (targetProperty) {
                    case "value":
                        return new String[]{SetMavenOutputSlotName.buildObj(targetOrdinal)};
                }
                break;
            case "input_slot_name":
                switch (targetProperty) {
                    case "value":
                        return new String[]{SetInputSlotName.buildObj(targetOrdinal)};
                }
                break;
        }
        // Reached when the class or property has no case here; callers get null rather than an
        // empty array.
        return null;
    }

    /**
     * Writes an external routing value under the key of its converted destination output, with the
     * converted source input as the value. Both ends go through devData's ASMConstants, unlike
     * dsp_routing, which offsets the destination by hand and leaves the source unchanged.
     */
    @Override
    protected void doWriteExternRoutingDataSet(DataSink dataSink, Value value, int alvetroSourceOrdinal) {
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        // The destination comes from the Value's identifier; the alvetroSourceOrdinal parameter
        // supplies the source.
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());

        ASMConstants constants = devData.getConstants();
        // The source is an input and the destination an output, so each uses its own mapping;
        // swapping them would address the wrong entries.
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        // One key per destination output: a routing value states which input feeds that output.
        String easyRoutingObj = SetMavenRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, coredIn);
    }

    /**
     * Builds the same destination key as doWriteExternRoutingDataSet and writes the scope flag
     * there; no source conversion is needed because only the flag is written.
     */
    @Override
    protected void doWriteExternalRoutingScopeSet(DataSink dataSink, Value value, boolean valueInScopeSet) {
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetMavenRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, valueInScopeSet);
    }

    /**
     * Reverses doWriteExternRoutingDataSet: the value stored under the output's routing object is
     * a cored input, converted back to a alvetro input.
     */
    @Override
    protected void doReadExternalRoutingDataSet(Value value, DataSetSource dataSetSource, Map<String, Object> stringObjectMap) {
        // Rebuilds the key exactly as the write side does, so the same destination mapping must be
        // used here.
        ASMConstants constants = devData.getConstants();
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetMavenRouting.buildObj(coredOut);
        String val = dataSetSource.get(easyRoutingObj);
        // Integer.parseInt throws NumberFormatException when the entry is missing or not a number,
        // before any conversion happens.
        int coredValue = Integer.parseInt(val);
        int alvetroIn = constants.coredToAlvetroIn(coredValue);
        // putInt takes text, so the converted id is formatted back with Integer.toString.
        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
    }

    /**
     * Returns one key, the converted destination's routing entry, matching the key both routing
     * writers use.
     */
    @Override
    protected String[] getExternalRoutingObjFromValue(Value value) {
        MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        return new String[]{(SetMavenRouting.buildObj(coredOut))};
    }

    /**
     * Encodes a point list whose element 0 holds frequencies and element 1 holds magnitudes into
     * JSON text: a little-endian int pair count followed by one float frequency and one float
     * magnitude per pair, written as a JSON array of signed byte values. Returns null when the two
     * lists differ in length, and the empty-points constant if serialization throws.
     */
    public static String fromCustomFilterPointsToString(List<List<Double>> points) {
        // A list with fewer than two elements throws IndexOutOfBoundsException here; it is not
        // caught.
        List<Double> frequencies = points.get(0);
        List<Double> magnitudes = points.get(1);
        // A size mismatch is logged and returns null, so no partial encoding is produced.
        if (frequencies.size() != magnitudes.size()) {
            LogManager.getLogger().error("Frequency list size (" + frequencies.size() + ") is different from magnitude list size (" + magnitudes.size() + ")");
            return null;
        }
        int pairNum = frequencies.size();

        // Eight bytes per pair plus four for the count: three pairs need 3 * 2 * 4 + 4 = 28 bytes,
        // and an empty list needs only the 4-byte count.
        int capacity = pairNum * 2 * 4 + 4;// 4 bytes for the leading pair count
        // Little-endian order makes a count of 2 start with the bytes 2,0,0,0; the decoder sets
        // the same order, and both must stay in step.
        ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(pairNum);
        for (int i = 0; i < pairNum; i++) {
            // Narrowing to float loses precision, so a frequency of 0.1 comes back from decoding
            // as 0.10000000149011612.
            float freq = frequencies.get(i).floatValue();
            buffer.putFloat(freq);
            float mag = magnitudes.get(i).floatValue();
            buffer.putFloat(mag);
        }
        try {
            byte[] array = buffer.array();
            // Jackson writes a byte[] as a Base64 string but a List<Byte> as a JSON array of
            // numbers, so the boxed list yields text such as [2,0,0,0,...], with bytes above 127
            // appearing as negative numbers.
            List<Byte> byteList = IntStream.range(0, array.length).mapToObj(i -> array[i]).toList();
            return MAPPER.writeValueAsString(byteList);
        } catch (Exception e) {
            // Only the serialization step is inside the try; a failure is logged and the method
            // falls through to the empty-points constant.
            LOGGER.error(e.getMessage(), e);
        }
        // Reached only after a caught exception, never on the normal path, which returns inside
        // the try.
        return EMPTY_CUSTOM_FILTER_POINTS_ARRAY;
    }

    /**
     * Decodes the JSON byte array written by fromCustomFilterPointsToString back into a list of
     * two lists, frequencies first and magnitudes second. A null string gives two empty lists, and
     * a parse failure or too few bytes is logged and leaves whatever pairs were read before the
     * failure.
     */
    public static List<List<Double>> fromStringToCustomFilterPoints(String string) {
        List<List<Double>> result = new ArrayList<>();
        List<Double> frequencies = new ArrayList<>();
        List<Double> magnitudes = new ArrayList<>();
        try {
            // Null is treated as having no points, not as an error, so the caller still gets two
            // empty lists.
            if (Objects.nonNull(string)) {
                // Jackson's byte[] reader accepts a JSON array of numbers, which is the form the
                // encoder writes, as well as a Base64 string.
                byte[] array = MAPPER.readValue(string, byte[].class);
                ByteBuffer buffer = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN);
                // A zero or negative count skips the loop; a count larger than the remaining bytes
                // makes getFloat throw BufferUnderflowException, which the catch below absorbs.
                int pairNum = buffer.getInt();
                for (int pair = 0; pair < pairNum; pair++) {
                    // Each float is widened to double; the narrowing done on encoding is not
                    // undone, so values come back rounded to float precision.
                    double freq = buffer.getFloat();
                    frequencies.add(freq);
                    double mag = buffer.getFloat();
                    magnitudes.add(mag);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Both lists are added after the try, so the result has two elements even after a caught
        // exception.
        result.add(frequencies);
        result.add(magnitudes);
        return result;
    }

    /**
     * Writes an entry whose value text is emitted unchanged, which the points case needs for its
     * JSON byte array. If checkInvalidWrite rejects the key and value, a warning is logged and
     * nothing reaches the sink.
     */
    void writeRaw(DataSink dataSink, String key, String value) {
        if (checkInvalidWrite(key, value)) {
            LogManager.getLogger().warn("Invalid write [" + key + ", " + value + "]");
            return;
        }
        // Emits key, one space, value and a newline as four separate sink writes, so a value
        // containing a newline would span more than one line.
        dataSink.write(key);
        dataSink.write(" ");
        dataSink.write(value);
        dataSink.write("\n");
    }

}
