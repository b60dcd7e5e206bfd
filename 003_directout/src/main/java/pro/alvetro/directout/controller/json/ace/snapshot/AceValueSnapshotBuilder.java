/*
 * Translates snapshot Value entries, each addressed by a target class, ordinal and property, into
 * device parameter keys and back, with the keys coming from the Set* command builders. Four
 * overrides share one dispatch shape: doWriteDataSet writes the value, doWriteScopeSet writes a
 * Boolean scope flag under the same key, doReadDataSet parses stored strings back into the map's
 * "value" entry, and getObjFromValue lists the keys a Value occupies. The write and read methods
 * first delegate to the superclass and then add their own cases, so a class handled by both gets
 * both outputs, while getObjFromValue returns the superclass answer whenever it is non-null. Input
 * and output numbers pass through ASMConstants, routing destinations are resolved by
 * AceRoutingHelper from the Value identifier, and custom filter points travel as a little-endian
 * byte array written as JSON.
 */
package pro.alvetro.directout.controller.json.ace.snapshot;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ace.AceRoutingHelper;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetInputManagerPriorities;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiRedundancyForceSource;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiRedundancyMode;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceOutputSlotName;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceRouting;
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
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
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
 * Adds the device-specific cases on top of ASMValueSnapshotBuilder and relies on inherited members
 * that are not declared here: the write and put helpers, checkInvalidWrite, and the devData and
 * virtualDeviceId fields. Every case in the four dispatch methods must build its key with the same
 * builder and the same arguments. A value written by doWriteDataSet is found again only through
 * that identical key in doReadDataSet, doWriteScopeSet and getObjFromValue, so changing a key in
 * one method and not the others breaks reading and scoping for that property.
 */
public class AceValueSnapshotBuilder extends ASMValueSnapshotBuilder {
    /**
     * Shared by the two static custom filter converters and built from a plain JsonFactory with
     * default settings. With those settings a List of Byte is written as a compact JSON array of
     * signed numbers, and a byte[] target accepts such an array when reading it back.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper(new JsonFactory());

    /**
     * Logs the exceptions that the custom filter converters catch. The size-mismatch path and
     * writeRaw call LogManager.getLogger() instead, which names the logger after the calling
     * class.
     */
    private static final Logger LOGGER = LogManager.getLogger(AceValueSnapshotBuilder.class);

    /**
     * virtualDeviceId selects the AceRoutingHelper used for routing destinations. devData supplies
     * the ASMConstants used to convert between alvetro and cored numbering.
     */
    public AceValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        // Adds no state of its own: both arguments go to the superclass, and every override here
        // reads them back through the inherited devData and virtualDeviceId.
        super(virtualDeviceId, devData);
    }

    /**
     * Writes the snapshot value of one Value to the sink after the superclass has written whatever
     * it handles. valueObj is cast to the type each property expects (Integer, Double, Boolean,
     * String, a list or PluginReference), and a value of another type throws ClassCastException.
     * The cast also fixes at compile time which write overload runs. A class or property not
     * listed here adds nothing. Ordinals are used as given, so the composite classes that split
     * them with / and % need non-negative ordinals to land on the intended key.
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        // Runs first, so anything the superclass emits for this Value comes before the lines added
        // below.
        super.doWriteDataSet(dataSink, value, valueObj);
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        // A switch on a String throws NullPointerException when targetClass is null, and the inner
        // switches do the same for a null targetProperty. Matching is exact and case-sensitive, so
        // "Q" below does not match "q".
        switch (targetClass) {
            // The Integer cast is unboxed into the int parameter of doWriteExternRoutingDataSet,
            // so a null routing source throws NullPointerException. The property is not inspected
            // for routing at all.
            case "routing":
                doWriteExternRoutingDataSet(dataSink, value, (Integer) valueObj);
                break;
            case "ears":
                // In this block each case's braces close before its break, which behaves the same
                // as the break-inside form used elsewhere. All four EARS properties carry Integer
                // values and are read back with putInt.
                switch (targetProperty) {
                    case "port": {
                        // Each EARS key takes only the ordinal, so ordinal 3 addresses EARS entry
                        // 3. The same builder call is repeated in the scope, read and key-list
                        // methods.
                        String earsPortObj = SetEARSPort.buildObj(targetOrdinal);
                        write(dataSink, earsPortObj, (Integer) valueObj);
                    }
                    break;
                    case "portDR": {
                        String earsDrObj = SetEARSDR.buildObj(targetOrdinal);
                        write(dataSink, earsDrObj, (Integer) valueObj);
                    }
                    break;
                    case "priority": {
                        String earsPriorityObj = SetEARSPriority.buildObj(targetOrdinal);
                        write(dataSink, earsPriorityObj, (Integer) valueObj);
                    }
                    break;
                    case "force": {
                        String earsForceObj = SetEARSForce.buildObj(targetOrdinal);
                        write(dataSink, earsForceObj, (Integer) valueObj);
                    }
                    break;
                }
                break;
            // Flex channel properties map one to one onto single-ordinal builders. level and
            // automixPriority are Doubles, mute is a Boolean, label is a String and the rest are
            // Integers. The read method parses each with the matching putDouble, putBool,
            // putString or putInt.
            case "dsp_channel": {
                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        write(dataSink, levelObj, (Double) valueObj);
                        break;
                    }
                    case "mute": {
                        // Mute is written as the Boolean itself and read back with putBool. This
                        // differs from phase just below, which is stored as a number.
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, (Boolean) valueObj);
                        break;
                    }
                    case "label": {
                        // A null label passes the String cast unchanged and reaches write as null.
                        // Any non-String object throws ClassCastException.
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // Polarity is stored as 1 or 0 rather than as a Boolean, and doReadDataSet
                        // reads it back with putBoolExpanded instead of putBool. The conditional
                        // unboxes the Boolean, so a null value throws NullPointerException.
                        write(dataSink, phaseObj, (Boolean) valueObj ? 1 : 0);
                        break;
                    }
                    case "style": {
                        String styleObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        // The channel style is an Integer and doReadDataSet reads it with putInt
                        // under the same SetFlexChannelMode key.
                        write(dataSink, styleObj, (Integer) valueObj);
                        break;
                    }
                    case "timeAdjust": {
                        // The time adjustment is an Integer, so a fractional value passed as a
                        // Double fails the cast instead of being rounded.
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        write(dataSink, timeObj, (Integer) valueObj);
                        break;
                    }
                    case "automixGroup": {
                        // The automix group number is an Integer keyed by the channel ordinal. The
                        // group's own settings are written under automix_groups.
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        write(dataSink, groupObj, (Integer) valueObj);
                        break;
                    }
                    case "automixContribution": {
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        write(dataSink, contribObj, (Integer) valueObj);
                        break;
                    }
                    // automixPriority is cast to Double while the automix contribution, group and
                    // mode around it are Integers, so passing an Integer here throws
                    // ClassCastException.
                    case "automixPriority": {
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        write(dataSink, priorityObj, (Double) valueObj);
                        break;
                    }
                    case "automixMode": {
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            // Both group assignment classes accept only the property "value" and write an Integer.
            // Any other property leaves the inner switch without writing.
            case "group_assign_delay": {
                switch (targetProperty) {
                    case "value": {
                        // The delay group assignment for channel ordinal n is keyed by n alone,
                        // and its Integer value is read back with putInt.
                        String delayObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        write(dataSink, delayObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "group_assign_eq": {
                switch (targetProperty) {
                    case "value": {
                        // The eq group assignment mirrors the delay assignment but uses the
                        // SetGroupEqAssignment builder, so the two values never share a key.
                        String groupEqObj = SetGroupEqAssignment.buildObj(targetOrdinal);
                        write(dataSink, groupEqObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            // The insert name is a plain String, but send and return carry channel numbers that
            // are renumbered before writing.
            case "insert": {
                switch (targetProperty) {
                    case "name": {
                        // The insert name key depends only on the insert ordinal, and the name is
                        // read back with putString.
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        write(dataSink, insertNameObj, (String) valueObj);
                        break;
                    }
                    case "send": {
                        ASMConstants constants = devData.getConstants();
                        String insertSendObj = SetInsertSend.buildObj(targetOrdinal);
                        // Sends are outputs, so the snapshot's alvetro ordinal is converted to
                        // cored numbering with alvetroToCoredOut before writing. doReadDataSet
                        // undoes this with coredToAlvetroOut. A null value throws
                        // NullPointerException on unboxing.
                        write(dataSink, insertSendObj, constants.alvetroToCoredOut((Integer) valueObj));
                        break;
                    }
                    case "return": {
                        ASMConstants constants = devData.getConstants();
                        String returnObj = SetInsertReturn.buildObj(targetOrdinal);
                        // Returns are inputs and use alvetroToCoredIn, not the output conversion
                        // used for sends. doReadDataSet undoes it with coredToAlvetroIn.
                        write(dataSink, returnObj, constants.alvetroToCoredIn((Integer) valueObj));
                        break;
                    }
                }
                break;
            }
            // The FIR eq builders for enabled and overallGain take the literal path "eq" plus the
            // ordinal, while groupLayer and customLayer take only the ordinal. The group_eq case
            // further down passes its own path to separate group builders.
            case "eq": {
                switch (targetProperty) {
                    case "enabled": {
                        // enabled and groupLayer are Booleans read with putBool, while overallGain
                        // below is a Double.
                        String enabledObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                    case "groupLayer": {
                        // SetFirGroupLayer takes no path argument, unlike SetFirEqEnable above, so
                        // its key is formed from the ordinal alone.
                        String groupObj = SetFirGroupLayer.buildObj(targetOrdinal);
                        write(dataSink, groupObj, (Boolean) valueObj);
                        break;
                    }
                    case "overallGain": {
                        String gainObj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                        break;
                    }
                    case "customLayer": {
                        String customObj = SetFirCustomLayer.buildObj(targetOrdinal);
                        write(dataSink, customObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // Layers are packed three per eq: eqOrdinal = ordinal / 3 and layerOrdinal = ordinal %
            // 3, so ordinal 7 addresses eq 2, layer 1. Every method must use the same split, or a
            // read will look under a different key.
            case "layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // Filters are packed 32 per eq, so ordinal 70 gives eqOrdinal 2 and filterOrdinal 6,
            // while ordinal 31 is still eq 0, filter 31.
            case "filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type": {
                        // The filter type is an Integer and is read back with putInt. The gain,
                        // frequencies and Qs that follow are Doubles.
                        String typeObj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, (Integer) valueObj);
                        break;
                    }
                    case "gain": {
                        String gainObj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                        break;
                    }
                    case "lowFrequency": {
                        // The snapshot's lowFrequency and highFrequency map onto the numbered
                        // builders Frequency1 and Frequency2, and lowQ and highQ onto Q1 and Q2.
                        // The same pairing is used in all four methods.
                        String lowFreqObj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, (Double) valueObj);
                        break;
                    }
                    case "highFrequency": {
                        String highFreqObj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, (Double) valueObj);
                        break;
                    }
                    case "lowQ": {
                        String lowQObj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, (Double) valueObj);
                        break;
                    }
                    case "highQ": {
                        String highQObj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, (Double) valueObj);
                        break;
                    }
                    case "layer": {
                        // The filter's layer property is an Integer layer number, unlike the layer
                        // class above, which carries a Boolean enable flag.
                        String layerObj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, layerObj, (Integer) valueObj);
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            case "customFilter": {
                switch (targetProperty) {
                    // Custom filter points are turned into a JSON byte array by
                    // fromCustomFilterPointsToString. A null list falls back to
                    // EMPTY_CUSTOM_FILTER_POINTS_ARRAY, which fromStringToCustomFilterPoints reads
                    // back as zero pairs.
                    case "points": {
                        String theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        // Unchecked cast: the element types are not verified here, so a list
                        // holding something other than Double lists fails only inside the
                        // converter, when an element is read as Double.
                        List<List<Double>> castObj = (List<List<Double>>) valueObj;
                        String toString = EMPTY_CUSTOM_FILTER_POINTS_ARRAY;
                        if (!Objects.isNull(castObj)) {
                            toString = fromCustomFilterPointsToString(castObj);
                        }
                        // writeRaw is used instead of write because the string is already the
                        // final text for the line. The list must hold the frequency list at index
                        // 0 and the magnitude list at index 1.
                        writeRaw(dataSink, theObj, toString);
                        break;
                    }
                    case "smoothing": {
                        // Smoothing is an Integer, while contribution, gain, boost, frequencies
                        // and edge corrections are Doubles.
                        String theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Integer) valueObj);
                        break;
                    }
                    case "contribution": {
                        // The custom filter contribution is a Double, whereas the flex channel
                        // automix contribution above is an Integer. The two are unrelated keys.
                        String theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                        break;
                    }
                    case "inverted": {
                        String theObj = SetFirEqCustomInverted.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                        break;
                    }
                    case "gain": {
                        String theObj = SetFirEqCustomGain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                        break;
                    }
                    case "maxBoost": {
                        String theObj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                        break;
                    }
                    case "lowFrequency": {
                        String theObj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                        break;
                    }
                    case "highFrequency": {
                        String theObj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                        break;
                    }
                    case "lowEdgeCorrection": {
                        // The edge correction properties map onto the SetFirEqCustomLowEcf and
                        // SetFirEqCustomHighEcf builders and carry Doubles.
                        String theObj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                        break;
                    }
                    case "highEdgeCorrection": {
                        String theObj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                        break;
                    }
                    case "plot": {
                        // plot and the two limit bypass flags are Booleans read back with putBool.
                        String theObj = SetFirEqCustomPlot.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                        break;
                    }
                    case "bypassLowLimit": {
                        String theObj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                        break;
                    }
                    case "bypassHighLimit": {
                        String theObj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // The IIR eq has only an enable flag at the eq level. Per-filter values are handled
            // under iirFilter.
            case "iirEq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // IIR filters are packed six per eq, so ordinal 13 gives eqOrdinal 2 and filterOrdinal
            // 1. Unlike the FIR builders, the IIR builders take no path argument.
            case "iirFilter": {
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type": {
                        // The IIR filter type is an Integer, while gain, frequency and Q are
                        // Doubles. The single frequency here has no low and high pair as the FIR
                        // filters do.
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, (Integer) valueObj);
                        break;
                    }
                    case "gain": {
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                        break;
                    }
                    case "frequency": {
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, freqObj, (Double) valueObj);
                        break;
                    }
                    case "Q": {
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, qObj, (Double) valueObj);
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // The delay builders take a path argument, and here it is the single name "delay".
            case "delay": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                    case "samples": {
                        // Samples and unit are Integers and enabled is a Boolean, all keyed by the
                        // ordinal under the "delay" path.
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        write(dataSink, samplesObj, (Integer) valueObj);
                        break;
                    }
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        write(dataSink, unitObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled": {
                        // The group path is the literal text group","delay with a
                        // quote-comma-quote embedded. It is passed verbatim to the builder, and
                        // the same text is repeated in the scope, read and key-list methods.
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                    case "samples": {
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, samplesObj, (Integer) valueObj);
                        break;
                    }
                    case "unit": {
                        // The group unit reuses SetDelayUnit with the group path, rather than a
                        // group-specific builder like enabled and samples above.
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, unitObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            // The group eq cases pass the path group","eq_fir, again with an embedded
            // quote-comma-quote, to the group FIR builders.
            case "group_eq": {
                switch (targetProperty) {
                    case "enabled": {
                        // Group eq enable is a Boolean and overall gain a Double, matching the
                        // types of the non-group eq case.
                        String enabledObj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                    case "overallGain": {
                        String gainObj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                        break;
                    }
                }
                break;
            }
            // Same three-per-eq split as the non-group layer, so ordinal 5 gives eq 1, layer 2.
            case "group_layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal,
                                layerOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // The path is held in a local so the eight filter cases share one spelling. Filters
            // pack 32 per eq as in the non-group filter, so ordinal 33 is eq 1, filter 1.
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type": {
                        // Each group filter builder receives the path, eq and filter indices in
                        // that order, mirroring the non-group builders apart from the path text.
                        String typeObj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, (Integer) valueObj);
                        break;
                    }
                    case "gain": {
                        String gainObj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                        break;
                    }
                    case "lowFrequency": {
                        String lowFreqObj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, (Double) valueObj);
                        break;
                    }
                    case "highFrequency": {
                        String highFreqObj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, (Double) valueObj);
                        break;
                    }
                    case "lowQ": {
                        String lowQObj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, (Double) valueObj);
                        break;
                    }
                    case "highQ": {
                        String highQObj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, (Double) valueObj);
                        break;
                    }
                    case "layer": {
                        String layerObj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, layerObj, (Integer) valueObj);
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // Dynamics properties are keyed by the ordinal alone. Ratios, times, thresholds and
            // output levels are Doubles, mode and softness are Integers, and the flags are
            // Booleans.
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled": {
                        // The compressor and the expander have separate enable flags, enabled here
                        // and expEnabled further down, each under its own builder.
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                    case "ratio": {
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, (Double) valueObj);
                        break;
                    }
                    case "attack": {
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, (Double) valueObj);
                        break;
                    }
                    case "hold": {
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, (Double) valueObj);
                        break;
                    }
                    case "release": {
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Double) valueObj);
                        break;
                    }
                    case "threshold": {
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, (Double) valueObj);
                        break;
                    }
                    case "compressedOutput": {
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        write(dataSink, compressObj, (Double) valueObj);
                        break;
                    }
                    case "dryOutput": {
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        write(dataSink, dryObj, (Double) valueObj);
                        break;
                    }
                    case "sideChain": {
                        // The side chain is a Boolean switch, while the key source it uses is a
                        // channel number handled in the key case.
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        write(dataSink, sideObj, (Boolean) valueObj);
                        break;
                    }
                    case "key": {
                        ASMConstants constants = devData.getConstants();
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        // The key source is an input, converted to cored numbering like insert
                        // returns. doReadDataSet maps it back with coredToAlvetroIn, and the scope
                        // write needs no conversion because it stores only a flag.
                        int coredIn = constants.alvetroToCoredIn((Integer) valueObj);
                        write(dataSink, keyObj, coredIn);
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, (Boolean) valueObj);
                        break;
                    }
                    case "gateOutput": {
                        // The gate output is a Double and is read back with putDouble under the
                        // SetGateOutput key.
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        write(dataSink, gateObj, (Double) valueObj);
                        break;
                    }
                    case "mode": {
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, (Integer) valueObj);
                        break;
                    }
                    case "softness": {
                        // Softness is an Integer even though it sits among Double gate values, and
                        // it is read with putInt.
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        write(dataSink, softnessObj, (Integer) valueObj);
                        break;
                    }
                    case "expEnabled": {
                        String enabledObj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                        break;
                    }
                    case "expRatio": {
                        String ratioObj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, (Double) valueObj);
                        break;
                    }
                    case "expAttack": {
                        String attackObj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, (Double) valueObj);
                        break;
                    }
                    case "expHold": {
                        String holdObj = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, (Double) valueObj);
                        break;
                    }
                    case "expRelease": {
                        String releaseObj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Double) valueObj);
                        break;
                    }
                    case "expThreshold": {
                        String thresholdObj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, (Double) valueObj);
                        break;
                    }
                    // expMaxGain is an Integer even though the other expander settings are
                    // Doubles, and doReadDataSet reads it with putInt.
                    case "expMaxGain": {
                        String maxGainObj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        write(dataSink, maxGainObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            // Plugin slots are packed four per channel, so ordinal 9 gives channel 2, plugin slot
            // 1.
            case "channel_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        // The index and type keys are built from the same channel and slot pair,
                        // so one PluginReference always occupies two keys.
                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
                        // A null reference throws NullPointerException at getIdx. The reference is
                        // split into two keys, index first and type second, and doReadDataSet
                        // rebuilds it from both.
                        PluginReference pluginReference = (PluginReference) valueObj;
                        write(dataSink, idxObj, pluginReference.getIdx());
                        write(dataSink, typeObj, pluginReference.getType());
                        break;
                    }
                    case "bypass": {
                        // Bypass is a Boolean under its own key, separate from the two reference
                        // keys.
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // Stereo and pan law are Integers here, not Booleans, and both are read back with
            // putInt.
            case "matrix_stereo_config": {
                switch (targetProperty) {
                    case "stereo": {
                        String stereoObj = SetMixer64Stereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, (Integer) valueObj);
                        break;
                    }
                    case "panLaw": {
                        String panLawObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        write(dataSink, panLawObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "matrix_source": {
                switch (targetProperty) {
                    case "level": {
                        // The source level is a Double keyed by the source ordinal.
                        String levelObj = SetMixer64Gain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, (Double) valueObj);
                        break;
                    }
                    case "mute": {
                        String muteObj = SetMixer64Mute.buildObj(targetOrdinal);
                        // Mute and assigned are written as 1 or 0 from the Boolean and read with
                        // putBoolExpanded. A null Boolean throws NullPointerException on unboxing.
                        write(dataSink, muteObj, (Boolean) valueObj ? 1 : 0);
                        break;
                    }
                    case "assigned": {
                        String enableObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        write(dataSink, enableObj, (Boolean) valueObj ? 1 : 0);
                        break;
                    }
                }
                break;
            }
            case "matrix_shared_values": {
                switch (targetProperty) {
                    case "label": {
                        // The label under matrix_shared_values uses the SetMixer64SourceLabel
                        // builder keyed by the ordinal, and it is read back with putString.
                        String labelObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    }
                }
                break;
            }
            // The master mute is written as a Boolean while the master phase is written as 1 or 0.
            // doReadDataSet mirrors this with putBool and putBoolExpanded respectively.
            case "matrix_master": {
                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, (Double) valueObj);
                        break;
                    }
                    case "mute": {
                        String muteObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, (Boolean) valueObj);
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, (Boolean) valueObj ? 1 : 0);
                        break;
                    }
                    case "label": {
                        // The master label is a String, so a null label reaches write unchanged.
                        String labelObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    }
                }
                break;
            }
            // Four plugin slots per master, so ordinal 6 gives master 1, slot 2. Here the
            // reference writes type before index, the reverse of channel_plugin, which does not
            // affect reading because each half is looked up by its own key.
            case "matrix_master_plugin": {
                int master = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        PluginReference pluginReference = (PluginReference) valueObj;
                        String typeObj = SetMixer64MasterPluginData.buildTypeObj(master, plugin);
                        String idxObj = SetMixer64MasterPluginData.buildIdxObj(master, plugin);
                        // Both halves are written unconditionally, so a reference always yields
                        // exactly two lines under this master and slot.
                        write(dataSink, typeObj, pluginReference.getType());
                        write(dataSink, idxObj, pluginReference.getIdx());
                        break;
                    }
                    case "bypass": {
                        String bypassObj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
                        write(dataSink, bypassObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // Same four-per-channel packing and two-key reference as the other plugin classes,
            // using the summing bus builders.
            case "summing_bus_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        PluginReference pluginReference = (PluginReference) valueObj;
                        String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
                        String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
                        write(dataSink, typeObj, pluginReference.getType());
                        write(dataSink, idxObj, pluginReference.getIdx());
                        break;
                    }
                    case "bypass": {
                        // The summing bus plugin bypass is a Boolean keyed by the same channel and
                        // slot split.
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, (Boolean) valueObj);
                        break;
                    }
                }
                break;
            }
            // Assignments pack 31 segments per summing bus, so ordinal 65 gives bus 2, segment 3,
            // and ordinal 30 is still bus 0, segment 30.
            case "sum_bus_assign_dsp": {
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch (targetProperty) {
                    case "assign": {
                        // The assignment value is an Integer read back with putInt.
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        write(dataSink, assignObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            // The destination comes from the Value identifier, not from targetOrdinal, and is
            // resolved by the AceRoutingHelper instance for this builder's virtualDeviceId.
            case "dsp_routing": {
                Long destinationId = value.getIdentifier();
                AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(destinationId);
                // Destination ordinals are offset by 2048 before use, so ordinal 2050 gives
                // coredOut 2 and selects single flex channel slot 2. An ordinal below 2048 gives a
                // negative coredOut, which still falls into the first branch.
                int coredOut = alvetroDestinationOrdinal - 2048;
                // The first 64 outputs route single flex channels, the rest mixer sources
                if (coredOut < 64) {
                    // The single-channel builder takes coredOut directly as its slot number, with
                    // no further conversion.
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    // The routed source is written as the raw Integer, without the
                    // alvetroToCoredIn conversion that external routing applies. doReadDataSet
                    // likewise reads it back unconverted, so the two sides stay symmetric.
                    write(dataSink, singleObj, (Integer) valueObj);
                } else {
                    // Mixer source channels start after the 64 single slots, so ordinal 2120 gives
                    // coredOut 72 and mixer channel 8.
                    int channel = coredOut - 64;
                    String mixerObj = SetMixer64SourceRouting.buildObj(channel);
                    write(dataSink, mixerObj, (Integer) valueObj);
                }
                break;
            }
            // The seven link classes share SetLinkGeneric and differ only in the name passed to
            // it. Each accepts only the property "value" and writes an Integer.
            case "link_enable": {
                switch (targetProperty) {
                    case "value": {
                        // The name "enable" combined with the ordinal forms the key, and the
                        // plugin links below use "plugin_1" to "plugin_4" the same way.
                        String linkEnableObj = SetLinkGeneric.buildObj("enable", targetOrdinal);
                        write(dataSink, linkEnableObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "link_level": {
                switch (targetProperty) {
                    case "value": {
                        String linkLevelObj = SetLinkGeneric.buildObj("level", targetOrdinal);
                        write(dataSink, linkLevelObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "link_mute": {
                switch (targetProperty) {
                    case "value": {
                        String linkMuteObj = SetLinkGeneric.buildObj("mute", targetOrdinal);
                        write(dataSink, linkMuteObj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "link_plugin_1": {
                switch (targetProperty) {
                    case "value": {
                        String p1Obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
                        write(dataSink, p1Obj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "link_plugin_2": {
                switch (targetProperty) {
                    case "value": {
                        String p2Obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
                        write(dataSink, p2Obj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "link_plugin_3": {
                switch (targetProperty) {
                    case "value": {
                        String p3Obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
                        write(dataSink, p3Obj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            case "link_plugin_4": {
                switch (targetProperty) {
                    case "value": {
                        String p4Obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
                        write(dataSink, p4Obj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            // Automix group speed is an Integer and bias a Double, and the label is a String read
            // with putString.
            case "automix_groups": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    }
                    case "speed": {
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Integer) valueObj);
                        break;
                    }
                    case "bias": {
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        write(dataSink, biasObj, (Double) valueObj);
                        break;
                    }
                }
                break;
            }
            // Input manager settings are keyed by the manager ordinal. Priorities expand to one
            // key per list element, and every other property writes a single key.
            case "in_mng_facade": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetInputManagerLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    }
                    case "manual": {
                        // The manual setting is an Integer, while coherencyDetection below is a
                        // Boolean.
                        String manualObj = SetInputManagerManual.buildObj(targetOrdinal);
                        write(dataSink, manualObj, (Integer) valueObj);
                        break;
                    }
                    case "coherencyDetection": {
                        String coherencyObj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
                        write(dataSink, coherencyObj, (Boolean) valueObj);
                        break;
                    }
                    // The list is written element by element, with the element index as the second
                    // builder argument. A list of three priorities therefore produces keys for
                    // indices 0, 1 and 2, and a null list throws NullPointerException at size().
                    case "priorities": {
                        List<Integer> snapshotPriorities = (List<Integer>) valueObj;
                        for (int i = 0; i < snapshotPriorities.size(); i++) {
                            // Each Integer element is passed on as it is, without any numbering
                            // conversion.
                            Integer priority = snapshotPriorities.get(i);
                            String priorityObj = AceSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                            write(dataSink, priorityObj, priority);
                        }
                        break;
                    }
                    case "stereo": {
                        // Stereo is a Boolean and the two times are Integers, all keyed by the
                        // manager ordinal.
                        String stereoObj = SetInputManagerStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, (Boolean) valueObj);
                        break;
                    }
                    case "enableTime": {
                        String obj = SetInputManagerEnableTime.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                    case "failureTime": {
                        String obj = SetInputManagerFailureTime.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                    case "mode": {
                        String obj = SetInputManagerMode.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                    case "threshold": {
                        // The threshold is a Double, while coherencyTh is an Integer.
                        String obj = SetInputManagerThreshold.buildObj(targetOrdinal);
                        write(dataSink, obj, (Double) valueObj);
                        break;
                    }
                    case "coherencyTh": {
                        String obj = SetInputManagerCoherencyTh.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
            // Entries are packed six per input manager, so ordinal 14 gives manager 2, entry 2.
            case "in_mng_entries": {
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume": {
                        // autoResume is a Boolean keyed by manager and entry together, in that
                        // argument order.
                        String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal,
                                entryOrdinal);
                        write(dataSink, autoResumeObj, (Boolean) valueObj);
                        break;
                    }
                    case "source": {
                        ASMConstants constants = devData.getConstants();
                        String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        // Entry sources are inputs and go through alvetroToCoredIn. doReadDataSet
                        // undoes this with coredToAlvetroIn.
                        write(dataSink, sourceObj, constants.alvetroToCoredIn((Integer) valueObj));
                        break;
                    }
                }
                break;
            }
            // Output slot names use the Ace-specific builder while input slot names below use
            // SetInputSlotName. Both take the plain slot ordinal and a String.
            case "output_slot_name": {
                switch (targetProperty) {
                    case "value": {
                        String nameObj = SetAceOutputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, (String) valueObj);
                        break;
                    }
                }
                break;
            }
            case "input_slot_name": {
                switch (targetProperty) {
                    case "value": {
                        String nameObj = SetInputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, (String) valueObj);
                        break;
                    }
                }
                break;
            }
            // Both MADI redundancy settings are Integers keyed by the ordinal and are read back
            // with putInt.
            case "madi_redundancy": {
                switch (targetProperty) {
                    case "mode": {
                        String obj = SetAceMadiRedundancyMode.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                    case "forceSource": {
                        String obj = SetAceMadiRedundancyForceSource.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes, for one Value, the Boolean saying whether the Value belongs to the scope, under the
     * same key that doWriteDataSet uses for its value. Class matching and ordinal splits repeat
     * those of doWriteDataSet, and only the payload changes. A property or class not listed writes
     * no flag here.
     */
    @Override
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        // Superclass scope lines come first, in the same order as doWriteDataSet.
        super.doWriteScopeSet(dataSink, value, valueInScopeSet);
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "routing":
                // The Boolean is unboxed into the boolean parameter of
                // doWriteExternalRoutingScopeSet, so a null flag throws NullPointerException on
                // this path. The other cases pass the Boolean object itself to write.
                doWriteExternalRoutingScopeSet(dataSink, value, valueInScopeSet);
                break;
            case "ears":
                switch (targetProperty) {
                    case "port": {
                        // Each EARS property gets its scope flag under exactly the key its value
                        // was written to.
                        String earsPortObj = SetEARSPort.buildObj(targetOrdinal);
                        write(dataSink, earsPortObj, valueInScopeSet);
                    }
                    break;
                    case "portDR": {
                        String earsDrObj = SetEARSDR.buildObj(targetOrdinal);
                        write(dataSink, earsDrObj, valueInScopeSet);
                    }
                    break;
                    case "priority": {
                        String earsPriorityObj = SetEARSPriority.buildObj(targetOrdinal);
                        write(dataSink, earsPriorityObj, valueInScopeSet);
                    }
                    break;
                    case "force": {
                        String earsForceObj = SetEARSForce.buildObj(targetOrdinal);
                        write(dataSink, earsForceObj, valueInScopeSet);
                    }
                    break;
                }
                break;
            // Flex channel scope flags follow the value keys one for one, so a key built here must
            // equal the one used for the value.
            case "dsp_channel": {
                switch (targetProperty) {
                    case "level": {
                        // The flag is the same Boolean for every property of this Value, and no
                        // type cast is needed because the payload is not the value.
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        write(dataSink, levelObj, valueInScopeSet);
                        break;
                    }
                    case "mute": {
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                        break;
                    }
                    case "label": {
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, valueInScopeSet);
                        break;
                    }
                    case "timeAdjust": {
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        write(dataSink, timeObj, valueInScopeSet);
                        break;
                    }
                    case "automixGroup": {
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        write(dataSink, groupObj, valueInScopeSet);
                        break;
                    }
                    case "automixContribution": {
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        write(dataSink, contribObj, valueInScopeSet);
                        break;
                    }
                    case "automixPriority": {
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        write(dataSink, priorityObj, valueInScopeSet);
                        break;
                    }
                    case "automixMode": {
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "insert": {
                switch (targetProperty) {
                    case "name": {
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        write(dataSink, insertNameObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "eq": {
                switch (targetProperty) {
                    case "enabled": {
                        // Eq flags use the "eq" path and the ordinal-only builders exactly as the
                        // value write does.
                        String enabledObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                    case "groupLayer": {
                        String groupObj = SetFirGroupLayer.buildObj(targetOrdinal);
                        write(dataSink, groupObj, valueInScopeSet);
                        break;
                    }
                    case "overallGain": {
                        String gainObj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                        break;
                    }
                    case "customLayer": {
                        String customObj = SetFirCustomLayer.buildObj(targetOrdinal);
                        write(dataSink, customObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Layer flags use the same three-per-eq split as the value write, so the flag for
            // ordinal 7 lands on eq 2, layer 1.
            case "layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Filter flags use the same 32-per-eq split, so the flag for ordinal 70 goes to eq 2,
            // filter 6.
            case "filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, valueInScopeSet);
                        break;
                    }
                    case "gain": {
                        String gainObj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                        break;
                    }
                    case "lowFrequency": {
                        String lowFreqObj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, valueInScopeSet);
                        break;
                    }
                    case "highFrequency": {
                        String highFreqObj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, valueInScopeSet);
                        break;
                    }
                    case "lowQ": {
                        String lowQObj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, valueInScopeSet);
                        break;
                    }
                    case "highQ": {
                        String highQObj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, valueInScopeSet);
                        break;
                    }
                    case "layer": {
                        String layerObj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, layerObj, valueInScopeSet);
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "customFilter": {
                switch (targetProperty) {
                    case "points": {
                        // Unlike the value write, the points flag goes through write rather than
                        // writeRaw, since the payload is a Boolean and not prepared text.
                        String theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "smoothing": {
                        String theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "contribution": {
                        String theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "inverted": {
                        String theObj = SetFirEqCustomInverted.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "gain": {
                        String theObj = SetFirEqCustomGain.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "maxBoost": {
                        String theObj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "lowFrequency": {
                        String theObj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "highFrequency": {
                        String theObj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "lowEdgeCorrection": {
                        String theObj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "highEdgeCorrection": {
                        String theObj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "plot": {
                        String theObj = SetFirEqCustomPlot.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "bypassLowLimit": {
                        String theObj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                    case "bypassHighLimit": {
                        String theObj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "iirEq": {
                switch (targetProperty) {
                    case "enabled": {
                        // The IIR eq enable flag is keyed by the ordinal alone, as in the value
                        // write.
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Six filters per IIR eq, matching the value write.
            case "iirFilter": {
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, valueInScopeSet);
                        break;
                    }
                    case "gain": {
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                        break;
                    }
                    case "frequency": {
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, freqObj, valueInScopeSet);
                        break;
                    }
                    case "Q": {
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, qObj, valueInScopeSet);
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "delay": {
                switch (targetProperty) {
                    case "enabled": {
                        // Delay flags use the single-name path "delay".
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                    case "samples": {
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        write(dataSink, samplesObj, valueInScopeSet);
                        break;
                    }
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        write(dataSink, unitObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // The group path text must equal the one used for the value write, embedded
            // quote-comma-quote included.
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                    case "samples": {
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, samplesObj, valueInScopeSet);
                        break;
                    }
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, unitObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "group_eq": {
                switch (targetProperty) {
                    case "enabled": {
                        // Group eq flags pass the group","eq_fir path verbatim.
                        String enabledObj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                    case "overallGain": {
                        String gainObj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "group_layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled": {
                        // Group layer flags reuse the three-per-eq split.
                        String enabledObj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal,
                                layerOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Group filter flags reuse the 32-per-eq split and the shared path local.
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, valueInScopeSet);
                        break;
                    }
                    case "gain": {
                        String gainObj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                        break;
                    }
                    case "lowFrequency": {
                        String lowFreqObj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, valueInScopeSet);
                        break;
                    }
                    case "highFrequency": {
                        String highFreqObj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, valueInScopeSet);
                        break;
                    }
                    case "lowQ": {
                        String lowQObj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, valueInScopeSet);
                        break;
                    }
                    case "highQ": {
                        String highQObj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, valueInScopeSet);
                        break;
                    }
                    case "layer": {
                        String layerObj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, layerObj, valueInScopeSet);
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Dynamics flags cover the same properties as the value write, each keyed by the
            // ordinal.
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                    case "ratio": {
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, valueInScopeSet);
                        break;
                    }
                    case "attack": {
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, valueInScopeSet);
                        break;
                    }
                    case "hold": {
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, valueInScopeSet);
                        break;
                    }
                    case "release": {
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, valueInScopeSet);
                        break;
                    }
                    case "threshold": {
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, valueInScopeSet);
                        break;
                    }
                    case "compressedOutput": {
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        write(dataSink, compressObj, valueInScopeSet);
                        break;
                    }
                    case "dryOutput": {
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        write(dataSink, dryObj, valueInScopeSet);
                        break;
                    }
                    case "sideChain": {
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        write(dataSink, sideObj, valueInScopeSet);
                        break;
                    }
                    case "key": {
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        write(dataSink, keyObj, valueInScopeSet);
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, valueInScopeSet);
                        break;
                    }
                    case "gateOutput": {
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        write(dataSink, gateObj, valueInScopeSet);
                        break;
                    }
                    case "mode": {
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, valueInScopeSet);
                        break;
                    }
                    case "softness": {
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        write(dataSink, softnessObj, valueInScopeSet);
                        break;
                    }
                    case "expEnabled": {
                        String enabledObj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                        break;
                    }
                    case "expRatio": {
                        String ratioObj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, valueInScopeSet);
                        break;
                    }
                    case "expAttack": {
                        String attackObj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, valueInScopeSet);
                        break;
                    }
                    case "expHold": {
                        String holdObj = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, valueInScopeSet);
                        break;
                    }
                    case "expRelease": {
                        String releaseObj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, valueInScopeSet);
                        break;
                    }
                    case "expThreshold": {
                        String thresholdObj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, valueInScopeSet);
                        break;
                    }
                    case "expMaxGain": {
                        String maxGainObj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        write(dataSink, maxGainObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // For channel plugins this method writes the bypass flag, using the same
            // four-per-channel split as the value write.
            case "channel_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass": {
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "matrix_stereo_config": {
                switch (targetProperty) {
                    case "panLaw": {
                        // Of the stereo configuration, pan law is the property flagged here.
                        String panLawObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        write(dataSink, panLawObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "matrix_source": {
                switch (targetProperty) {
                    case "level": {
                        // Matrix source flags use the source builders keyed by the ordinal, with
                        // the Boolean passed unchanged rather than turned into 1 or 0.
                        String levelObj = SetMixer64Gain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, valueInScopeSet);
                        break;
                    }
                    case "mute": {
                        String muteObj = SetMixer64Mute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                        break;
                    }
                    case "assigned": {
                        String enableObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        write(dataSink, enableObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "matrix_shared_values": {
                switch (targetProperty) {
                    case "label": {
                        // The shared label flag goes under the SetMixer64SourceLabel key.
                        String labelObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "matrix_master": {
                switch (targetProperty) {
                    case "level": {
                        // Master flags pass the Boolean unchanged, including for phase, whose
                        // value write uses 1 or 0.
                        String levelObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, valueInScopeSet);
                        break;
                    }
                    case "mute": {
                        String muteObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, valueInScopeSet);
                        break;
                    }
                    case "label": {
                        String labelObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Master plugin bypass flags use the four-per-master split.
            case "matrix_master_plugin": {
                int master = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass": {
                        String bypassObj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
                        write(dataSink, bypassObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "summing_bus_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass": {
                        // Summing bus plugin bypass flags use the four-per-channel split.
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Assignment flags use the 31-per-bus split, so ordinal 65 flags bus 2, segment 3.
            case "sum_bus_assign_dsp": {
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch (targetProperty) {
                    case "assign": {
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        write(dataSink, assignObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // The flag key is found exactly as in the value write: the identifier is resolved to a
            // destination ordinal, offset by 2048, and sent to the single-channel or mixer builder
            // at the 64 boundary.
            case "dsp_routing": {
                Long destinationId = value.getIdentifier();
                AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(destinationId);
                int coredOut = alvetroDestinationOrdinal - 2048;
                // The first 64 outputs route single flex channels, the rest mixer sources
                if (coredOut < 64) {
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    write(dataSink, singleObj, valueInScopeSet);
                } else {
                    int channel = coredOut - 64;
                    String mixerObj = SetMixer64SourceRouting.buildObj(channel);
                    write(dataSink, mixerObj, valueInScopeSet);
                }
                break;
            }
            // Automix group flags are keyed by the group ordinal.
            case "automix_groups": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                    case "speed": {
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, valueInScopeSet);
                        break;
                    }
                    case "bias": {
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        write(dataSink, biasObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Input manager flags are keyed by the manager ordinal, except priorities, which fan
            // out below.
            case "in_mng_facade": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetInputManagerLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                    case "manual": {
                        String manualObj = SetInputManagerManual.buildObj(targetOrdinal);
                        write(dataSink, manualObj, valueInScopeSet);
                        break;
                    }
                    case "coherencyDetection": {
                        String coherencyObj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
                        write(dataSink, coherencyObj, valueInScopeSet);
                        break;
                    }
                    // The number of flags follows the Value's own list, read from value.getValue()
                    // because the flag carries no list. A null list throws NullPointerException,
                    // and every element index gets the same flag.
                    case "priorities": {
                        List<Integer> snapshotPriorities = (List<Integer>) value.getValue();
                        for (int i = 0; i < snapshotPriorities.size(); i++) {
                            String priorityObj = AceSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                            write(dataSink, priorityObj, valueInScopeSet);
                        }
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetInputManagerStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, valueInScopeSet);
                        break;
                    }
                    case "enableTime": {
                        String obj = SetInputManagerEnableTime.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "failureTime": {
                        String obj = SetInputManagerFailureTime.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "mode": {
                        String obj = SetInputManagerMode.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "threshold": {
                        String obj = SetInputManagerThreshold.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "coherencyTh": {
                        String obj = SetInputManagerCoherencyTh.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Entry flags use the six-per-manager split.
            case "in_mng_entries": {
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume": {
                        String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal,
                                entryOrdinal);
                        write(dataSink, autoResumeObj, valueInScopeSet);
                        break;
                    }
                    case "source": {
                        String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        write(dataSink, sourceObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // Slot name flags use the same builders as the value write, the Ace one for outputs
            // and SetInputSlotName for inputs.
            case "output_slot_name": {
                switch (targetProperty) {
                    case "value": {
                        String nameObj = SetAceOutputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "input_slot_name": {
                switch (targetProperty) {
                    case "value": {
                        String nameObj = SetInputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            // MADI redundancy flags are keyed by the ordinal.
            case "madi_redundancy": {
                switch (targetProperty) {
                    case "mode": {
                        String obj = SetAceMadiRedundancyMode.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "forceSource": {
                        String obj = SetAceMadiRedundancyForceSource.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Reads the stored strings for one Value from dataSetSource and puts the parsed result into
     * stringObjectMap under "value", after the superclass has handled its own cases. Keys are
     * rebuilt exactly as doWriteDataSet built them, and where the write converted a channel number
     * the read maps it back. The cases that parse with Integer.parseInt throw
     * NumberFormatException on a missing or non-numeric entry.
     */
    @Override
    protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
        // The superclass reads first, so for a class both handle, the later put here replaces the
        // superclass's "value" entry.
        super.doReadDataSet(value, stringObjectMap, dataSetSource);
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "routing":
                // The argument order here is value, source, map, unlike the map-first order of
                // this method's own signature.
                doReadExternalRoutingDataSet(value, dataSetSource, stringObjectMap);
                break;
            case "ears":
                switch (targetProperty) {
                    case "port": {
                        String earsPortObj = SetEARSPort.buildObj(targetOrdinal);
                        // The helper receives the raw stored string and the fixed key "value".
                        // Every case in this method fills that same key.
                        putInt(stringObjectMap, "value", dataSetSource.get(earsPortObj));
                    }
                    break;
                    case "portDR": {
                        String earsDrObj = SetEARSDR.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(earsDrObj));
                    }
                    break;
                    case "priority": {
                        String earsPriorityObj = SetEARSPriority.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(earsPriorityObj));
                    }
                    break;
                    case "force": {
                        String earsForceObj = SetEARSForce.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(earsForceObj));
                    }
                    break;
                }
                break;
            case "dsp_channel": {
                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        // Level is read with putDouble to match the Double written, and
                        // automixPriority below likewise.
                        putDouble(stringObjectMap, "value", dataSetSource.get(levelObj));
                        break;
                    }
                    case "mute": {
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        // Mute was written as a Boolean, so it is read with putBool.
                        putBool(stringObjectMap, "value", dataSetSource.get(muteObj));
                        break;
                    }
                    case "label": {
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", dataSetSource.get(labelObj));
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // Polarity was written as 1 or 0, so it is read with putBoolExpanded
                        // rather than putBool.
                        putBoolExpanded(stringObjectMap, "value", dataSetSource.get(phaseObj));
                        break;
                    }
                    case "style": {
                        String styleObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(styleObj));
                        break;
                    }
                    case "timeAdjust": {
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(timeObj));
                        break;
                    }
                    case "automixGroup": {
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(groupObj));
                        break;
                    }
                    case "automixContribution": {
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(contribObj));
                        break;
                    }
                    case "automixPriority": {
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(priorityObj));
                        break;
                    }
                    case "automixMode": {
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(modeObj));
                        break;
                    }
                }
                break;
            }
            case "group_assign_delay": {
                switch (targetProperty) {
                    case "value": {
                        String delayObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        // Both group assignments are read with putInt from their single-ordinal
                        // keys.
                        putInt(stringObjectMap, "value", dataSetSource.get(delayObj));
                        break;
                    }
                }
                break;
            }
            case "group_assign_eq": {
                switch (targetProperty) {
                    case "value": {
                        String groupEqObj = SetGroupEqAssignment.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(groupEqObj));
                        break;
                    }
                }
                break;
            }
            case "insert": {
                switch (targetProperty) {
                    case "name": {
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        // The insert name is read as a String with no conversion.
                        putString(stringObjectMap, "value", dataSetSource.get(insertNameObj));
                        break;
                    }
                    case "send": {
                        ASMConstants constants = devData.getConstants();
                        String insertSendObj = SetInsertSend.buildObj(targetOrdinal);
                        String val = dataSetSource.get(insertSendObj);
                        // The stored send is in cored numbering. coredToAlvetroOut maps it back to
                        // the alvetro ordinal the snapshot holds, undoing the alvetroToCoredOut
                        // applied on write.
                        int coredValue = Integer.parseInt(val);
                        int alvetroOut = constants.coredToAlvetroOut(coredValue);
                        // The converted int is turned back into text because putInt takes the
                        // string form. A stored "5" is parsed to 5, mapped by coredToAlvetroOut,
                        // and the mapped number is stored through Integer.toString.
                        putInt(stringObjectMap, "value", Integer.toString(alvetroOut));
                        break;
                    }
                    // Returns are inputs, so the stored number is parsed and then mapped with
                    // coredToAlvetroIn, the inverse of the alvetroToCoredIn used on write. A
                    // missing entry throws NumberFormatException from Integer.parseInt.
                    case "return": {
                        ASMConstants constants = devData.getConstants();
                        String returnObj = SetInsertReturn.buildObj(targetOrdinal);
                        String val = dataSetSource.get(returnObj);
                        int coredValue = Integer.parseInt(val);
                        int alvetroIn = constants.coredToAlvetroIn(coredValue);
                        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                        break;
                    }
                }
                break;
            }
            case "eq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        // Eq flags are read with putBool and overall gain with putDouble, matching
                        // the write types.
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                    case "groupLayer": {
                        String groupObj = SetFirGroupLayer.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(groupObj));
                        break;
                    }
                    case "overallGain": {
                        String gainObj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(gainObj));
                        break;
                    }
                    case "customLayer": {
                        String groupObj = SetFirCustomLayer.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(groupObj));
                        break;
                    }
                }
                break;
            }
            case "layer": {
                // The same three-per-eq split is applied before reading, so ordinal 7 reads eq 2,
                // layer 1.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                }
                break;
            }
            case "filter": {
                // The same 32-per-eq split selects the filter key to read.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
                        // The filter type and layer are read with putInt, and the other filter
                        // values with putDouble or putBool.
                        putInt(stringObjectMap, "value", dataSetSource.get(typeObj));
                        break;
                    }
                    case "gain": {
                        String gainObj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(gainObj));
                        break;
                    }
                    case "lowFrequency": {
                        String lowFreqObj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(lowFreqObj));
                        break;
                    }
                    case "highFrequency": {
                        String highFreqObj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(highFreqObj));
                        break;
                    }
                    case "lowQ": {
                        String lowQObj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(lowQObj));
                        break;
                    }
                    case "highQ": {
                        String highQObj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(highQObj));
                        break;
                    }
                    case "layer": {
                        String layerObj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(layerObj));
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                }
                break;
            }
            case "customFilter": {
                switch (targetProperty) {
                    // The stored text is the JSON byte array written by writeRaw.
                    // fromStringToCustomFilterPoints catches its own errors, so a malformed entry
                    // produces lists holding whatever pairs were decoded, possibly none, instead
                    // of an exception here.
                    case "points": {
                        String theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        String jsonString = dataSetSource.get(theObj);
                        List<List<Double>> fromString = fromStringToCustomFilterPoints(jsonString);
                        // putObj stores the list object itself rather than a string.
                        putObj(stringObjectMap, "value", fromString);
                        break;
                    }
                    case "smoothing": {
                        String theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        // The remaining custom filter properties are read with the put helper
                        // matching their write type.
                        putInt(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "contribution": {
                        String theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "inverted": {
                        String theObj = SetFirEqCustomInverted.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "gain": {
                        String theObj = SetFirEqCustomGain.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "maxBoost": {
                        String theObj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "lowFrequency": {
                        String theObj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "highFrequency": {
                        String theObj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "lowEdgeCorrection": {
                        String theObj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "highEdgeCorrection": {
                        String theObj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "plot": {
                        String theObj = SetFirEqCustomPlot.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "bypassLowLimit": {
                        String theObj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                    case "bypassHighLimit": {
                        String theObj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(theObj));
                        break;
                    }
                }
                break;
            }
            case "iirEq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        // The IIR eq enable is read with putBool.
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                }
                break;
            }
            case "iirFilter": {
                // Six filters per IIR eq, so ordinal 13 reads eq 2, filter 1.
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(typeObj));
                        break;
                    }
                    case "gain": {
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(gainObj));
                        break;
                    }
                    case "frequency": {
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(freqObj));
                        break;
                    }
                    case "Q": {
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(qObj));
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                }
                break;
            }
            case "delay": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        // Delay enable is read with putBool, and samples and unit with putInt.
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                    case "samples": {
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(samplesObj));
                        break;
                    }
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(unitObj));
                        break;
                    }
                }
                break;
            }
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled": {
                        // The group delay path must match the write text exactly, or the lookup
                        // uses a different key.
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                    case "samples": {
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(samplesObj));
                        break;
                    }
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(unitObj));
                        break;
                    }
                }
                break;
            }
            case "group_eq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
                        // Group eq keys are rebuilt with the group","eq_fir path.
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                    case "overallGain": {
                        String gainObj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(gainObj));
                        break;
                    }
                }
                break;
            }
            case "group_layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal,
                                layerOrdinal);
                        // Group layer enable is read with putBool after the three-per-eq split.
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                }
                break;
            }
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type": {
                        // Group filter reads share the path local and the 32-per-eq split.
                        String typeObj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(typeObj));
                        break;
                    }
                    case "gain": {
                        String gainObj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(gainObj));
                        break;
                    }
                    case "lowFrequency": {
                        String lowFreqObj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(lowFreqObj));
                        break;
                    }
                    case "highFrequency": {
                        String highFreqObj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(highFreqObj));
                        break;
                    }
                    case "lowQ": {
                        String lowQObj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(lowQObj));
                        break;
                    }
                    case "highQ": {
                        String highQObj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(highQObj));
                        break;
                    }
                    case "layer": {
                        String layerObj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(layerObj));
                        break;
                    }
                    case "enabled": {
                        String enabledObj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                }
                break;
            }
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        // Dynamics values are read with the helpers matching their write types.
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                    case "ratio": {
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(ratioObj));
                        break;
                    }
                    case "attack": {
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(attackObj));
                        break;
                    }
                    case "hold": {
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(holdObj));
                        break;
                    }
                    case "release": {
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(releaseObj));
                        break;
                    }
                    case "threshold": {
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(thresholdObj));
                        break;
                    }
                    case "compressedOutput": {
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(compressObj));
                        break;
                    }
                    case "dryOutput": {
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(dryObj));
                        break;
                    }
                    case "sideChain": {
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(sideObj));
                        break;
                    }
                    case "key": {
                        ASMConstants constants = devData.getConstants();
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        String val = dataSetSource.get(keyObj);
                        // Integer.parseInt throws NumberFormatException if the key is absent and
                        // get returns null.
                        int coredValue = Integer.parseInt(val);
                        // The key source is stored in cored numbering and mapped back with
                        // coredToAlvetroIn, undoing the write's alvetroToCoredIn.
                        int alvetroIn = constants.coredToAlvetroIn(coredValue);
                        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(stereoObj));
                        break;
                    }
                    case "gateOutput": {
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(gateObj));
                        break;
                    }
                    case "mode": {
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(modeObj));
                        break;
                    }
                    case "softness": {
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(softnessObj));
                        break;
                    }
                    case "expEnabled": {
                        String enabledObj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(enabledObj));
                        break;
                    }
                    case "expRatio": {
                        String ratioObj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(ratioObj));
                        break;
                    }
                    case "expAttack": {
                        String attackObj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(attackObj));
                        break;
                    }
                    case "expHold": {
                        String holdObj = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(holdObj));
                        break;
                    }
                    case "expRelease": {
                        String releaseObj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(releaseObj));
                        break;
                    }
                    case "expThreshold": {
                        String thresholdObj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(thresholdObj));
                        break;
                    }
                    case "expMaxGain": {
                        String maxGainObj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        // expMaxGain is read with putInt to match its Integer write.
                        putInt(stringObjectMap, "value", dataSetSource.get(maxGainObj));
                        break;
                    }
                }
                break;
            }
            case "channel_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    // Both index and type keys must be present and numeric, or Integer.parseInt
                    // throws NumberFormatException. The PluginReference constructor takes type
                    // before index.
                    case "reference": {
                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
                        int idx = Integer.parseInt(dataSetSource.get(idxObj));
                        int type = Integer.parseInt(dataSetSource.get(typeObj));
                        PluginReference pluginReference = new PluginReference(type, idx);
                        // The value is stored directly with put because it is an object, not a
                        // string for a put helper.
                        stringObjectMap.put("value", pluginReference);
                        break;
                    }
                    case "bypass": {
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        // Bypass is read with putBool from its own key.
                        putBool(stringObjectMap, "value", dataSetSource.get(bypassObj));
                        break;
                    }
                }
                break;
            }
            case "matrix_stereo_config": {
                switch (targetProperty) {
                    case "stereo": {
                        String stereoObj = SetMixer64Stereo.buildObj(targetOrdinal);
                        // Stereo and pan law are read with putInt, matching their Integer writes.
                        putInt(stringObjectMap, "value", dataSetSource.get(stereoObj));
                        break;
                    }
                    case "panLaw": {
                        String panLawObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(panLawObj));
                        break;
                    }
                }
                break;
            }
            case "matrix_source": {
                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixer64Gain.buildObj(targetOrdinal);
                        // The source level is read with putDouble.
                        putDouble(stringObjectMap, "value", dataSetSource.get(levelObj));
                        break;
                    }
                    case "mute": {
                        String muteObj = SetMixer64Mute.buildObj(targetOrdinal);
                        // Mute and assigned were written as 1 or 0, so both are read with
                        // putBoolExpanded.
                        putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));
                        break;
                    }
                    case "assigned": {
                        String enableObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        putBoolExpanded(stringObjectMap, "value", dataSetSource.get(enableObj));
                        break;
                    }
                }
                break;
            }
            case "matrix_shared_values": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        // The shared label is read with putString.
                        putString(stringObjectMap, "value", dataSetSource.get(labelObj));
                        break;
                    }
                }
                break;
            }
            case "matrix_master": {
                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(levelObj));
                        break;
                    }
                    case "mute": {
                        String muteObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        // The master mute was written as a Boolean and is read with putBool, while
                        // phase below uses putBoolExpanded for its 1 or 0.
                        putBool(stringObjectMap, "value", dataSetSource.get(muteObj));
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        putBoolExpanded(stringObjectMap, "value", dataSetSource.get(phaseObj));
                        break;
                    }
                    case "label": {
                        String labelObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", dataSetSource.get(labelObj));
                        break;
                    }
                }
                break;
            }
            case "matrix_master_plugin": {
                int master = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        // Here type is parsed before index, while channel_plugin parses index
                        // first. The order is free since each half is a separate key lookup.
                        String typeObj = SetMixer64MasterPluginData.buildTypeObj(master, plugin);
                        int type = Integer.parseInt(dataSetSource.get(typeObj));
                        String idxObj = SetMixer64MasterPluginData.buildIdxObj(master, plugin);
                        int idx = Integer.parseInt(dataSetSource.get(idxObj));
                        stringObjectMap.put("value", new PluginReference(type, idx));
                        break;
                    }
                    case "bypass": {
                        String bypassObj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
                        putBool(stringObjectMap, "value", dataSetSource.get(bypassObj));
                        break;
                    }
                }
                break;
            }
            case "summing_bus_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
                        // The summing bus reference is rebuilt the same way, and both keys must
                        // parse or NumberFormatException is thrown.
                        int idx = Integer.parseInt(dataSetSource.get(idxObj));
                        int type = Integer.parseInt(dataSetSource.get(typeObj));
                        PluginReference pluginReference = new PluginReference(type, idx);
                        stringObjectMap.put("value", pluginReference);
                        break;
                    }
                    case "bypass": {
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        putBool(stringObjectMap, "value", dataSetSource.get(bypassObj));
                        break;
                    }
                }
                break;
            }
            case "sum_bus_assign_dsp": {
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch (targetProperty) {
                    case "assign": {
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        // The assignment is read with putInt after the 31-per-bus split.
                        putInt(stringObjectMap, "value", dataSetSource.get(assignObj));
                        break;
                    }
                }
                break;
            }
            case "dsp_routing": {
                Long destinationId = value.getIdentifier();
                AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(destinationId);
                // The same 2048 offset and 64 boundary as the write pick the key to read.
                int coredOut = alvetroDestinationOrdinal - 2048;
                // The first 64 outputs route single flex channels, the rest mixer sources
                if (coredOut < 64) {
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    String val = dataSetSource.get(singleObj);
                    // Parsing and reformatting normalises the text, so a stored "007" becomes 7
                    // and is put as "7". A non-numeric entry throws NumberFormatException.
                    int alvetroIn = Integer.parseInt(val);
                    putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                } else {
                    int channel = coredOut - 64;
                    // Mixer routing keys start at channel 0 for coredOut 64.
                    String mixerObj = SetMixer64SourceRouting.buildObj(channel);
                    String val = dataSetSource.get(mixerObj);
                    int alvetroIn = Integer.parseInt(val);
                    putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                }
                break;
            }
            case "link_enable": {
                switch (targetProperty) {
                    case "value": {
                        String linkEnableObj = SetLinkGeneric.buildObj("enable", targetOrdinal);
                        // Link values are read with putInt under the same SetLinkGeneric names
                        // used on write.
                        putInt(stringObjectMap, "value", dataSetSource.get(linkEnableObj));
                        break;
                    }
                }
                break;
            }
            case "link_level": {
                switch (targetProperty) {
                    case "value": {
                        String linkLevelObj = SetLinkGeneric.buildObj("level", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(linkLevelObj));
                        break;
                    }
                }
                break;
            }
            case "link_mute": {
                switch (targetProperty) {
                    case "value": {
                        String linkMuteObj = SetLinkGeneric.buildObj("mute", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(linkMuteObj));
                        break;
                    }
                }
                break;
            }
            case "link_plugin_1": {
                switch (targetProperty) {
                    case "value": {
                        String p1Obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(p1Obj));
                        break;
                    }
                }
                break;
            }
            case "link_plugin_2": {
                switch (targetProperty) {
                    case "value": {
                        String p2Obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(p2Obj));
                        break;
                    }
                }
                break;
            }
            case "link_plugin_3": {
                switch (targetProperty) {
                    case "value": {
                        String p3Obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(p3Obj));
                        break;
                    }
                }
                break;
            }
            case "link_plugin_4": {
                switch (targetProperty) {
                    case "value": {
                        String p4Obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(p4Obj));
                        break;
                    }
                }
                break;
            }
            case "automix_groups": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        // The automix group label is read with putString, speed with putInt and
                        // bias with putDouble.
                        putString(stringObjectMap, "value", dataSetSource.get(labelObj));
                        break;
                    }
                    case "speed": {
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(releaseObj));
                        break;
                    }
                    case "bias": {
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(biasObj));
                        break;
                    }
                }
                break;
            }
            case "in_mng_facade": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetInputManagerLabel.buildObj(targetOrdinal);
                        // Input manager values are read with the helpers matching their write
                        // types.
                        putString(stringObjectMap, "value", dataSetSource.get(labelObj));
                        break;
                    }
                    case "manual": {
                        String manualObj = SetInputManagerManual.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(manualObj));
                        break;
                    }
                    case "coherencyDetection": {
                        String coherencyObj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(coherencyObj));
                        break;
                    }
                    case "priorities": {
                        // The count is fixed at six, matching the six keys getObjFromValue returns
                        // for priorities. Indices 0 to 5 must all be present and numeric, or
                        // Integer.parseInt throws NumberFormatException.
                        int numSources = 6;
                        List<Integer> priorities = new ArrayList<>();
                        for (int i = 0; i < numSources; i++) {
                            String priorityObj = AceSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                            priorities.add(Integer.parseInt(dataSetSource.get(priorityObj)));
                        }
                        // The list is stored as is, ordered by index, with each element already
                        // parsed to an Integer.
                        stringObjectMap.put("value", priorities);
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetInputManagerStereo.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(stereoObj));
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
            case "in_mng_entries": {
                // The six-per-manager split must match the write, so ordinal 14 reads manager 2,
                // entry 2.
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume": {
                        String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal,
                                entryOrdinal);
                        // autoResume is read with putBool.
                        putBool(stringObjectMap, "value", dataSetSource.get(autoResumeObj));
                        break;
                    }
                    case "source": {
                        ASMConstants constants = devData.getConstants();
                        String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        String val = dataSetSource.get(sourceObj);
                        int coredValue = Integer.parseInt(val);
                        // The entry source is stored in cored numbering and mapped back with
                        // coredToAlvetroIn.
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
                        String nameObj = SetAceOutputSlotName.buildObj(targetOrdinal);
                        // Both slot names are read with putString from the same builders used on
                        // write.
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
            case "madi_redundancy": {
                switch (targetProperty) {
                    case "mode": {
                        String obj = SetAceMadiRedundancyMode.buildObj(targetOrdinal);
                        // Both MADI redundancy settings are read with putInt.
                        putInt(stringObjectMap, "value", dataSetSource.get(obj));
                        break;
                    }
                    case "forceSource": {
                        String obj = SetAceMadiRedundancyForceSource.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(obj));
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns the keys a Value occupies, or null when neither the superclass nor this class
     * recognises it. Each recognised case gives a one-element array, except input manager
     * priorities, which give six. Key construction repeats doWriteDataSet, including the ordinal
     * splits and the routing resolution.
     */
    @Override
    protected String[] getObjFromValue(Value value) {
        // A non-null superclass answer wins outright, so a class handled there never reaches this
        // switch. This differs from the write and read methods, which run both.
        String[] objsFromValue = super.getObjFromValue(value);
        if (objsFromValue != null) {
            return objsFromValue;
        }
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            case "routing":
                // External routing keys are delegated, and the answer is returned even if it comes
                // back null.
                return getExternalRoutingObjFromValue(value);

            case "ears": {
                switch (targetProperty) {
                    case "port":
                        // Each EARS property yields the one key its value was written to.
                        return new String[]{SetEARSPort.buildObj(targetOrdinal)};
                    case "portDR":
                        return new String[]{SetEARSDR.buildObj(targetOrdinal)};
                    case "priority":
                        return new String[]{SetEARSPriority.buildObj(targetOrdinal)};
                    case "force":
                        return new String[]{SetEARSForce.buildObj(targetOrdinal)};
                }
                break;
            }
            case "dsp_channel": {
                switch (targetProperty) {
                    case "level":
                        // Flex channel keys match those used by the value and scope writes.
                        return new String[]{SetFlexChannelLevel.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetFlexChannelMute.buildObj(targetOrdinal)};
                    case "label":
                        return new String[]{SetFlexChannelLabel.buildObj(targetOrdinal)};
                    case "phase":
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
            }
            case "insert": {
                switch (targetProperty) {
                    case "name":
                        // The insert name yields its single key, and any other insert property
                        // breaks out to the final null.
                        return new String[]{SetInsertName.buildObj(targetOrdinal)};
                }
                break;
            }
            case "eq": {
                switch (targetProperty) {
                    case "enabled":
                        // Eq keys use the "eq" path or the ordinal-only builders, exactly as on
                        // write.
                        return new String[]{SetFirEqEnable.buildObj("eq", targetOrdinal)};
                    case "groupLayer":
                        return new String[]{SetFirGroupLayer.buildObj(targetOrdinal)};
                    case "overallGain":
                        return new String[]{SetFirEqOverallGain.buildObj("eq", targetOrdinal)};
                    case "customLayer":
                        return new String[]{SetFirCustomLayer.buildObj(targetOrdinal)};
                }
                break;
            }
            case "layer": {
                // The three-per-eq split again, so ordinal 7 yields the key for eq 2, layer 1.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal)};
                }
                break;
            }
            case "filter": {
                // The 32-per-eq split again, so ordinal 70 yields eq 2, filter 6.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal)};
                    case "gain":
                        return new String[]{SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal)};
                    case "highFrequency":
                        return new String[]{SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal)};
                    case "lowQ":
                        return new String[]{SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal)};
                    case "highQ":
                        return new String[]{SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal)};
                    case "layer":
                        return new String[]{SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal)};
                }
                break;
            }
            case "customFilter": {
                switch (targetProperty) {
                    case "points":
                        // Custom filter points occupy one key, even though the stored text is a
                        // whole byte array.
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
            }
            case "iirEq": {
                switch (targetProperty) {
                    case "enabled":
                        // The IIR eq enable yields one ordinal-only key.
                        return new String[]{SetIirEqEnable.buildObj(targetOrdinal)};
                }
                break;
            }
            case "iirFilter": {
                // Six filters per IIR eq, as in the other methods.
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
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
            }
            case "delay": {
                switch (targetProperty) {
                    case "enabled":
                        // Delay keys use the single-name path.
                        return new String[]{SetDelayEnable.buildObj("delay", targetOrdinal)};
                    case "samples":
                        return new String[]{SetDelaySamples.buildObj("delay", targetOrdinal)};
                    case "unit":
                        return new String[]{SetDelayUnit.buildObj("delay", targetOrdinal)};
                }
                break;
            }
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled":
                        // Group delay keys use the embedded-quote path, and the unit reuses
                        // SetDelayUnit as on write.
                        return new String[]{SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal)};
                    case "samples":
                        return new String[]{SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal)};
                    case "unit":
                        return new String[]{SetDelayUnit.buildObj("group\",\"delay", targetOrdinal)};
                }
                break;
            }
            case "group_eq": {
                switch (targetProperty) {
                    case "enabled":
                        // Group eq keys use the group","eq_fir path.
                        return new String[]{SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal)};
                    case "overallGain":
                        return new String[]{SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal)};
                }
                break;
            }
            case "group_layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch (targetProperty) {
                    case "enabled":
                        // Group layer keys reuse the three-per-eq split.
                        return new String[]{SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal,
                                layerOrdinal)};
                }
                break;
            }
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type":
                        // Group filter keys share the path local and the 32-per-eq split.
                        return new String[]{SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal)};
                    case "gain":
                        return new String[]{SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal)};
                    case "lowFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal)};
                    case "highFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal)};
                    case "lowQ":
                        return new String[]{SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal)};
                    case "highQ":
                        return new String[]{SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal)};
                    case "layer":
                        return new String[]{SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal)};
                    case "enabled":
                        return new String[]{SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal)};
                }
                break;
            }
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled":
                        // Each dynamics property yields its single ordinal-keyed key.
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
            }
            case "channel_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        // For channel plugins this method lists the bypass key, after the
                        // four-per-channel split.
                        return new String[]{SetFlexChannelPluginBypass.buildObj(channel, plugin)};
                }
                break;
            }
            case "matrix_stereo_config": {
                switch (targetProperty) {
                    case "panLaw":
                        // Pan law yields its ordinal-keyed key.
                        return new String[]{SetMixer64PanLaw.buildObj(targetOrdinal)};
                }
                break;
            }
            case "matrix_source": {
                switch (targetProperty) {
                    case "level":
                        // Matrix source properties yield one key each.
                        return new String[]{SetMixer64Gain.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetMixer64Mute.buildObj(targetOrdinal)};
                    case "assigned":
                        return new String[]{SetMixer64SourceEnable.buildObj(targetOrdinal)};
                }
                break;
            }
            case "matrix_shared_values": {
                switch (targetProperty) {
                    case "label":
                        // The shared label yields its SetMixer64SourceLabel key.
                        return new String[]{SetMixer64SourceLabel.buildObj(targetOrdinal)};
                }
                break;
            }
            case "matrix_master": {
                switch (targetProperty) {
                    case "level":
                        // Master properties yield one key each.
                        return new String[]{SetMixer64MasterGain.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetMixer64MasterMute.buildObj(targetOrdinal)};
                    case "phase":
                        return new String[]{SetMixer64MasterPolarity.buildObj(targetOrdinal)};
                    case "label":
                        return new String[]{SetMixer64MasterLabel.buildObj(targetOrdinal)};
                }
                break;
            }
            case "matrix_master_plugin": {
                int master = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        // The master plugin bypass yields one key after the four-per-master split.
                        return new String[]{SetMixer64MasterPluginBypass.buildObj(master, plugin)};
                }
                break;
            }
            case "summing_bus_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        // The summing bus plugin bypass yields one key after the four-per-channel
                        // split.
                        return new String[]{SetSumBusMasterPluginBypass.buildObj(channel, plugin)};
                }
                break;
            }
            case "sum_bus_assign_dsp": {
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch (targetProperty) {
                    case "assign":
                        // The assignment yields one key after the 31-per-bus split.
                        return new String[]{SetSumBusAssignDSP.buildObj(summingBus, segment)};
                }
                break;
            }
            case "dsp_routing": {
                // Both branches below return, so no break is needed and control never reaches the
                // next case.
                Long destinationId = value.getIdentifier();
                AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(destinationId);
                int coredOut = alvetroDestinationOrdinal - 2048;
                // The first 64 outputs route single flex channels, the rest mixer sources
                if (coredOut < 64) {
                    // Below the 64 boundary the key is the single-channel one, so ordinal 2050
                    // yields slot 2.
                    return new String[]{SetSingleEasyModeFlexChannelRouting.buildObj(coredOut)};
                } else {
                    int channel = coredOut - 64;
                    // At or above the boundary the key is the mixer one, so ordinal 2120 yields
                    // mixer channel 8.
                    return new String[]{SetMixer64SourceRouting.buildObj(channel)};
                }
            }
            case "automix_groups": {
                switch (targetProperty) {
                    case "label":
                        // Automix group properties yield one key each.
                        return new String[]{SetAutomixGroupLabel.buildObj(targetOrdinal)};
                    case "speed":
                        return new String[]{SetAutomixGroupSpeed.buildObj(targetOrdinal)};
                    case "bias":
                        return new String[]{SetAutomixGroupBias.buildObj(targetOrdinal)};
                }
                break;
            }
            case "in_mng_facade": {
                switch (targetProperty) {
                    case "label":
                        // Input manager properties yield one key each, apart from priorities.
                        return new String[]{SetInputManagerLabel.buildObj(targetOrdinal)};
                    case "manual":
                        return new String[]{SetInputManagerManual.buildObj(targetOrdinal)};
                    case "coherencyDetection":
                        return new String[]{SetInputManagerCoherencyDetection.buildObj(targetOrdinal)};
                    case "priorities": {
                        int numSources = 6;
                        // Six keys are always listed, one per index 0 to 5, matching the fixed
                        // count doReadDataSet reads.
                        String[] priorityObjs = new String[numSources];
                        for (int i = 0; i < numSources; i++) {
                            priorityObjs[i] = AceSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                        }
                        return priorityObjs;
                    }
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
            }
            case "in_mng_entries": {
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume":
                        // Entry keys use the six-per-manager split.
                        return new String[]{SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal)};
                    case "source":
                        return new String[]{SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal)};
                }
                break;
            }
            case "output_slot_name": {
                switch (targetProperty) {
                    case "value":
                        // Output slot names yield the Ace-specific key and input slot names the
                        // SetInputSlotName key.
                        return new String[]{SetAceOutputSlotName.buildObj(targetOrdinal)};
                }
                break;
            }
            case "input_slot_name": {
                switch (targetProperty) {
                    case "value":
                        return new String[]{SetInputSlotName.buildObj(targetOrdinal)};
                }
                break;
            }
            case "madi_redundancy": {
                switch (targetProperty) {
                    case "mode":
                        // MADI redundancy properties yield one key each.
                        return new String[]{SetAceMadiRedundancyMode.buildObj(targetOrdinal)};
                    case "forceSource":
                        return new String[]{SetAceMadiRedundancyForceSource.buildObj(targetOrdinal)};
                }
                break;
            }
        }

        // Reached for an unknown class, or for a known class whose inner switch has no case for
        // the property and breaks out.
        return null;
    }

    /**
     * Routes one external source to the output resolved from the Value's identifier. Both ends are
     * converted to cored numbering: the source with alvetroToCoredIn and the destination with
     * alvetroToCoredOut. The key is built from the cored output and the value written is the cored
     * input.
     */
    @Override
    protected void doWriteExternRoutingDataSet(DataSink dataSink, Value value, int alvetroSourceOrdinal) {
        // The helper is looked up by virtualDeviceId on each call, so all routing methods resolve
        // identifiers against the same helper for this builder.
        AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        // The key depends only on the cored output, and the cored input is the value written under
        // it.
        String easyRoutingObj = SetAceRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, coredIn);
    }

    /**
     * Writes the scope flag for an external route under the same key doWriteExternRoutingDataSet
     * uses. The destination is resolved from the identifier and converted with alvetroToCoredOut,
     * and the source is not needed because the flag carries no channel.
     */
    @Override
    protected void doWriteExternalRoutingScopeSet(DataSink dataSink, Value value, boolean valueInScopeSet) {
        AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        // The conversion must match the value write, or the flag lands under a different key than
        // the route.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetAceRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, valueInScopeSet);
    }

    /**
     * Reverse of doWriteExternRoutingDataSet. The key is found from the cored output, and the
     * stored cored input is mapped back with coredToAlvetroIn. A missing or non-numeric entry
     * throws NumberFormatException.
     */
    @Override
    protected void doReadExternalRoutingDataSet(Value value, DataSetSource dataSetSource,
            Map<String, Object> stringObjectMap) {
        ASMConstants constants = devData.getConstants();
        AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetAceRouting.buildObj(coredOut);
        String val = dataSetSource.get(easyRoutingObj);
        int coredValue = Integer.parseInt(val);
        int alvetroIn = constants.coredToAlvetroIn(coredValue);
        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
    }

    /**
     * Lists the single routing key for a Value, built the same way as in the write and read
     * routing methods so all three agree.
     */
    @Override
    protected String[] getExternalRoutingObjFromValue(Value value) {
        AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        // The output is converted before the key is built, as in the other routing methods.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        return new String[]{SetAceRouting.buildObj(coredOut)};
    }

    /**
     * Fallback text for custom filter points: a JSON array of four zero bytes.
     * fromStringToCustomFilterPoints reads it as a little-endian pair count of 0 and turns it into
     * two empty lists.
     */
    private static String EMPTY_CUSTOM_FILTER_POINTS_ARRAY = "[0,0,0,0]";

    /**
     * Encodes frequency and magnitude lists as a little-endian buffer holding a 32-bit pair count,
     * then each frequency and magnitude as alternating 32-bit floats, and writes the bytes as a
     * JSON array of signed numbers. For points [[100.0],[0.5]] the buffer is 12 bytes and the
     * result is [1,0,0,0,0,0,-56,66,0,0,0,63]. Returns null on a size mismatch and
     * EMPTY_CUSTOM_FILTER_POINTS_ARRAY if JSON writing throws.
     */
    public static String fromCustomFilterPointsToString(List<List<Double>> points) {
        // Index 0 must hold the frequencies and index 1 the magnitudes. A list with fewer than two
        // elements throws IndexOutOfBoundsException, which is not caught here.
        List<Double> frequencies = points.get(0);
        List<Double> magnitudes = points.get(1);

        // Lists of different lengths cannot be paired, so the method logs and returns null instead
        // of the fallback text.
        if (frequencies.size() != magnitudes.size()) {
            LogManager.getLogger()
                    .error("Frequency list size (" + frequencies.size() + ") is different from magnitude list size ("
                            + magnitudes.size() + ")");
            return null;
        }

        // One pair per frequency. An empty pair of lists gives pairNum 0 and a 4-byte buffer
        // holding only the count.
        int pairNum = frequencies.size();

        // Bytes for pair number value (Integer 32 bit = 4 bytes) +
        // + Each pair has two Float32 values (4 bytes each);
        int capacity = ((pairNum * 2) * 4) + 4;
        // Three pairs give 3 * 2 * 4 + 4 = 28 bytes. The count and the pairs fill the buffer
        // exactly, so array() below returns no spare bytes. LITTLE_ENDIAN must match the order
        // used in fromStringToCustomFilterPoints.
        ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);

        // The count comes first so the reader knows how many pairs follow.
        buffer.putInt(pairNum);

        for (int i = 0; i < pairNum; i++) {
            // Narrowing to float rounds the value, so 0.1 is stored as the nearest float and comes
            // back as 0.10000000149011612. A null element throws NullPointerException, which is
            // not caught.
            float freq = frequencies.get(i).floatValue();
            buffer.putFloat(freq);
            float mag = magnitudes.get(i).floatValue();
            buffer.putFloat(mag);
        }

        try {
            byte[] array = buffer.array();
            // The bytes are boxed into a List of Byte because Jackson writes a byte[] as a base64
            // string, whereas a list of Byte becomes a JSON array of numbers. Bytes above 127
            // unsigned appear negative, so 0xC8 is written as -56.
            List<Byte> byteList = IntStream.range(0, array.length).mapToObj(index -> array[index]).toList();
            // The default mapper writes compact text with no spaces, for example [1,0,0,0] for a
            // single count byte followed by zeros.
            return MAPPER.writeValueAsString(byteList);
        } catch (Exception e) {
            // Any exception from JSON writing is logged, and execution falls through to return the
            // fallback text.
            LOGGER.error(e.getMessage(), e);
        }
        return EMPTY_CUSTOM_FILTER_POINTS_ARRAY;
    }

    /**
     * Decodes the text produced by fromCustomFilterPointsToString back into [frequencies,
     * magnitudes]. It does not throw: null input gives two empty lists, and any failure is logged
     * and returns whatever pairs were decoded so far. Each stored float is widened to double on
     * the way back.
     */
    public static List<List<Double>> fromStringToCustomFilterPoints(String string) {
        List<List<Double>> result = new ArrayList<>();
        List<Double> frequencies = new ArrayList<>();
        List<Double> magnitudes = new ArrayList<>();

        try {
            // A null string skips decoding entirely and leaves both lists empty.
            if (Objects.nonNull(string)) {
                // Jackson's byte[] reading accepts the JSON array of numbers written by the
                // encoder. Malformed JSON throws and is caught below.
                byte[] array = MAPPER.readValue(string, byte[].class);
                ByteBuffer buffer = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN);

                // The first four bytes are the pair count. A count of 0 or less leaves both lists
                // empty, and a count larger than the remaining bytes allow ends in
                // BufferUnderflowException, caught below after the pairs already read have been
                // added.
                int pairNum = buffer.getInt();

                for (int pair = 0; pair < pairNum; pair++) {
                    // Widening is exact, so the float 0.5 becomes the double 0.5. Precision lost
                    // when the value was written is not recovered.
                    double freq = buffer.getFloat();
                    frequencies.add(freq);
                    double mag = buffer.getFloat();
                    magnitudes.add(mag);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        // Both lists are always added, so callers can rely on get(0) and get(1) existing even
        // after a failure.
        result.add(frequencies);
        result.add(magnitudes);
        return result;
    }

    /**
     * Writes one line: the key, a single space, the value text unchanged, then a newline. For
     * custom filter points the line ends with the JSON array, for example [0,0,0,0] for the
     * fallback.
     */
    void writeRaw(DataSink dataSink, String key, String value) {
        // checkInvalidWrite is inherited. When it reports the pair as invalid, a warning naming
        // both is logged and nothing reaches the sink.
        if (checkInvalidWrite(key, value)) {
            LogManager.getLogger().warn("Invalid write [" + key + ", " + value + "]");
            return;
        }
        // The four writes must stay in this order to produce one complete line per key.
        dataSink.write(key);
        dataSink.write(" ");
        dataSink.write(value);
        dataSink.write("\n");
    }
}
