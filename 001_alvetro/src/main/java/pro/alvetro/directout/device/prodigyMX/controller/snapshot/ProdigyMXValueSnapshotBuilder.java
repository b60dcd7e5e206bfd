/*
 * Converts the device's parameter values into string-keyed snapshot entries and back again. Each
 * of the four overridden methods lets ProdigyValueSnapshotBuilder handle the value first. It then
 * switches on the value's target class and property and builds the entry key with the static
 * buildObj helper of the matching command class. From there it writes the value, writes a scope
 * flag, parses stored text into a map under "value", or returns the keys. Routing destinations are
 * looked up through the ProdigyMXEasyRoutingHelper for virtualDeviceId. Routing, insert send and
 * return, and the dynamics key are translated through devData's ASMConstants on write and
 * translated back on read.
 */
package pro.alvetro.directout.device.prodigyMX.controller.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyMXEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyValueSnapshotBuilder;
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
import pro.alvetro.directout.device.prodigyMX.controller.command.SetEasyModeExternalRouting;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Adds this device's target classes on top of the parent builder's handling. For a given target,
 * the write, scope, read and key methods must build the same key string. doReadDataSet finds an
 * entry only by that key, and getObjFromValue reports it to callers. So any change to a buildObj
 * call, its argument order or the ordinal arithmetic in one method has to be repeated in the
 * others. virtualDeviceId and devData are used here but not declared, so they come from
 * ProdigyValueSnapshotBuilder.
 */
public class ProdigyMXValueSnapshotBuilder extends ProdigyValueSnapshotBuilder {

    /**
     * Passes both arguments to the parent unchanged. The class declares no fields of its own, so
     * every later lookup goes through the inherited virtualDeviceId and devData.
     */
    public ProdigyMXValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    /**
     * Writes one value into the snapshot. The value arrives as a plain Object, and each case casts
     * it to the type its property uses. A value of the wrong boxed type therefore ends in
     * ClassCastException, and a null reaching an (int) or (boolean) cast ends in
     * NullPointerException. A target class or property with no case writes nothing beyond what the
     * parent wrote. Example: a dsp_channel target with ordinal 3, property level and value -6.0
     * writes -6.0 under SetFlexChannelLevel.buildObj(3).
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, Value writableValue, Object value) {

        // The parent runs first for every value, whatever its class, and this switch then adds the
        // entries for the classes it lists. Dropping this call would lose every entry the parent
        // writes for the same value.
        super.doWriteDataSet(dataSink, writableValue, value);

        // A switch on a String throws NullPointerException when the string is null. So every value
        // reaching this method needs a non-null target class, even one this class ignores.
        // targetProperty is switched on the same way inside most cases.
        String targetClass = writableValue.getTargetClass();
        int targetOrdinal = writableValue.getTargetOrdinal();
        String targetProperty = writableValue.getTargetProperty();

        // Locals declared directly in one case of this outer switch stay in scope for every later
        // case. That is why the later plugin and bus cases assign channel and plugin without
        // declaring them. Redeclaring them there would not compile. Deleting the channel_plugin
        // case, or moving a later case above it, would also break compilation of the cases that
        // reuse those names.
        switch (targetClass) {
            case "routing":
                // The (int) cast unboxes an Integer, so a null value throws NullPointerException
                // before the helper runs. The helper, not this switch, applies the ASMConstants
                // translation to both ends of the route.
                doWriteExternRoutingDataSet(dataSink, writableValue, (int) value);
                break;
            case "ears":
                // All four properties have their own command class but the same shape: one key per
                // targetOrdinal and an Integer value. doReadDataSet reads each back with putInt,
                // and no ordinal translation happens in either direction.
                switch (targetProperty) {
                    case "port":
                        String earsPortObj = SetEARSPort.buildObj(targetOrdinal);
                        write(dataSink, earsPortObj, (Integer) value);
                        break;
                    case "portDR":
                        String earsDrObj = SetEARSDR.buildObj(targetOrdinal);
                        write(dataSink, earsDrObj, (Integer) value);
                        break;
                    case "priority":
                        String earsPriorityObj = SetEARSPriority.buildObj(targetOrdinal);
                        write(dataSink, earsPriorityObj, (Integer) value);
                        break;
                    case "force":
                        String earsForceObj = SetEARSForce.buildObj(targetOrdinal);
                        write(dataSink, earsForceObj, (Integer) value);
                        break;
                }
                break;
            case "madi4_module":
                // These module-level settings use targetOrdinal directly as the module index.
                // madi4_slot below differs: it splits its ordinal into module and slot. Both
                // properties carry Integer values that are read back with putInt.
                switch (targetProperty) {
                    case "redundancyMode":
                        String redModeObj = SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal);
                        write(dataSink, redModeObj, (Integer) value);
                        break;
                    case "forceSource":
                        String forceSourceObj = SetMadi4SrcIoForceSource.buildObj(targetOrdinal);
                        write(dataSink, forceSourceObj, (Integer) value);
                        break;
                }
                break;
            case "madi4_slot":
                // two slots per MADI module
                int absoluteSlotIdx = writableValue.getTargetOrdinal();
                // Example: absolute slot 5 gives moduleIdx 5 / 2 = 2 and slotIdx 5 % 2 = 1. Java
                // integer division truncates toward zero, and % keeps the dividend's sign, so
                // ordinal -1 gives moduleIdx 0 and slotIdx -1. The same arithmetic is repeated in
                // the other three methods and must stay identical there.
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode":
                        // Every madi4_slot command takes the slot index first and the module index
                        // second. All four methods keep this order. Swapping the arguments in one
                        // place only would make that method address a different entry from the
                        // others.
                        String chModeObj = SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        write(dataSink, chModeObj, (Integer) value);
                        break;
                    case "frame96k":
                        String frameObj = SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        // frame96k, legacy, outDark, srcIn and srcOut carry Boolean values and are
                        // read back with putBool. chMode and srcFs carry Integer values and are
                        // read back with putInt. A type changed here needs the matching put call
                        // changed in doReadDataSet.
                        write(dataSink, frameObj, (Boolean) value);
                        break;
                    case "legacy":
                        String legacyObj = SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx);
                        write(dataSink, legacyObj, (Boolean) value);
                        break;
                    case "outDark":
                        String outDarkObj = SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx);
                        write(dataSink, outDarkObj, (Boolean) value);
                        break;
                    case "srcFs":
                        String srcFsObj = SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcFsObj, (Integer) value);
                        break;
                    case "srcIn":
                        String srcInObj = SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcInObj, (Boolean) value);
                        break;
                    case "srcOut":
                        String srcOutFs = SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcOutFs, (Boolean) value);
                        break;
                }
                break;
            case "dsp_channel":
                // Flex channel properties mix value types. level and automixPriority are Double,
                // mute is Boolean and label is String. style, timeAdjust, automixGroup,
                // automixContribution and automixMode are Integer. doReadDataSet reads each with
                // the matching putDouble, putBool, putString or putInt, so the two switches must
                // agree property by property.
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        write(dataSink, levelObj, (Double) value);
                        break;
                    case "mute":
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, (Boolean) value);
                        break;
                    case "label":
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) value);
                        break;
                    case "phase":
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // Polarity is stored as the integer 1 for true or 0 for false, not as a
                        // Boolean. The read side pairs this key with putBoolExpanded. The same
                        // pairing is used for matrix_source mute and assigned and for
                        // matrix_master phase, so keep write and read in step if either form
                        // changes. A null value throws NullPointerException at the (boolean) cast.
                        write(dataSink, phaseObj, (boolean) value ? 1 : 0);
                        break;
                    case "style":
                        String styleObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        write(dataSink, styleObj, (Integer) value);
                        break;
                    case "timeAdjust":
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        write(dataSink, timeObj, (Integer) value);
                        break;
                    case "automixGroup":
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        write(dataSink, groupObj, (Integer) value);
                        break;
                    case "automixContribution":
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        write(dataSink, contribObj, (Integer) value);
                        break;
                    case "automixPriority":
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        // automixPriority is written as a Double while automixContribution just
                        // above is an Integer. The read side mirrors this with putDouble and
                        // putInt respectively.
                        write(dataSink, priorityObj, (Double) value);
                        break;
                    case "automixMode":
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, (Integer) value);
                        break;
                }
                break;
            case "group_assign_delay":
                // This target class has a single property, value. Its Integer is stored per
                // targetOrdinal and read back with putInt, with no ordinal translation.
                switch (targetProperty) {
                    case "value":
                        String delayObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        write(dataSink, delayObj, (Integer) value);
                        break;
                }
                break;
            case "insert":
                switch (targetProperty) {
                    case "name":
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        write(dataSink, insertNameObj, (String) value);
                        break;
                    case "send":
                        ASMConstants constants = devData.getConstants();
                        // The key is built before the value is converted. The (int) cast in the
                        // write below therefore throws NullPointerException on a null value before
                        // anything reaches the sink.
                        String insertSendObj = SetInsertSend.buildObj(targetOrdinal);
                        // The send ordinal is translated to the device's output numbering with
                        // alvetroToCoredOut, and doReadDataSet reverses it with coredToAlvetroOut.
                        // The return below and the dynamics key use the input pair instead. Mixing
                        // up the pairs shifts the stored ordinal.
                        write(dataSink, insertSendObj, constants.alvetroToCoredOut((int) value));
                        break;
                    case "return":
                        // constants was declared in the send case and is only reassigned here,
                        // because both cases share one inner switch block. The assignment is still
                        // required. When the property is return, execution jumps straight to this
                        // case, so the send line never ran, and Java requires a definite
                        // assignment before use.
                        constants = devData.getConstants();
                        String returnObj = SetInsertReturn.buildObj(targetOrdinal);
                        // A return is an input, so it goes through alvetroToCoredIn. The read side
                        // reverses it with coredToAlvetroIn.
                        write(dataSink, returnObj, constants.alvetroToCoredIn((int) value));
                        break;
                }
                break;
            case "iirEq":
                switch (targetProperty) {
                    case "enabled":
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) value);
                        break;
                }
                break;
            case "iirFilter":
                // The flat ordinal is split into an EQ index and a filter index with a divisor of
                // six. Example: ordinal 14 gives eqOrdinal 14 / 6 = 2 and filterOrdinal 14 % 6 =
                // 2. Ordinal 6 gives 1 and 0. The divisor appears in all four methods and has to
                // match across them.
                int eqOrdinal = writableValue.getTargetOrdinal() / 6;
                int filterOrdinal = writableValue.getTargetOrdinal() % 6;
                switch (targetProperty) {
                    case "type":
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, (Integer) value);
                        break;
                    case "gain":
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, (Double) value);
                        break;
                    case "frequency":
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, freqObj, (Double) value);
                        break;
                    // Property names are matched exactly and case-sensitively, so this case only
                    // answers to an upper-case Q. gain, frequency and Q are Double, type is
                    // Integer and enabled is Boolean. These types are mirrored by the putDouble,
                    // putInt and putBool calls on read.
                    case "Q":
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, qObj, (Double) value);
                        break;
                    case "enabled":
                        String enabledObjFilter = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObjFilter, (Boolean) value);
                        break;
                }
                break;
            case "delay":
                switch (targetProperty) {
                    case "enabled":
                        // The first buildObj argument, here the text delay, keeps these keys apart
                        // from the group_delay keys below. This matters because SetDelayUnit
                        // serves both target classes. The three properties are Boolean, Integer
                        // and Integer, read back with putBool, putInt and putInt.
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) value);
                        break;
                    case "samples":
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        write(dataSink, samplesObj, (Integer) value);
                        break;
                    case "unit":
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        write(dataSink, unitObj, (Integer) value);
                        break;
                }
                break;
            case "group_delay":
                switch (targetProperty) {
                    case "enabled":
                        // The first argument is the word group, a double quote, a comma, another
                        // double quote, then the word delay, written as an escaped Java literal.
                        // The identical literal appears in the write, scope, read and key methods.
                        // A read or key lookup finds the entry only if the literal stays the same
                        // character for character everywhere.
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) value);
                        break;
                    case "samples":
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, samplesObj, (Integer) value);
                        break;
                    case "unit":
                        // Unit reuses SetDelayUnit, the same class as plain delay, whereas enabled
                        // and samples have group-specific classes. The first argument is the only
                        // thing separating the two unit keys.
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, unitObj, (Integer) value);
                        break;
                }
                break;
            case "dynamic":
                // In this dynamics switch, enabled, sideChain, stereo and expEnabled are Boolean.
                // mode, softness and expMaxGain are Integer. key is an input ordinal converted
                // below, and every other property is Double. Each type matches the put call
                // doReadDataSet uses for the same property, so change both together.
                switch (targetProperty) {
                    case "enabled":
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) value);
                        break;
                    case "ratio":
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, (Double) value);
                        break;
                    case "attack":
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, (Double) value);
                        break;
                    case "hold":
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, (Double) value);
                        break;
                    case "release":
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Double) value);
                        break;
                    case "threshold":
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, (Double) value);
                        break;
                    case "compressedOutput":
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        write(dataSink, compressObj, (Double) value);
                        break;
                    case "dryOutput":
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        write(dataSink, dryObj, (Double) value);
                        break;
                    case "sideChain":
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        write(dataSink, sideObj, (Boolean) value);
                        break;
                    case "key":
                        // Declaring constants again compiles because this inner switch is its own
                        // block, separate from the insert case's inner switch where the same name
                        // was declared.
                        ASMConstants constants = devData.getConstants();
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        // The key source is an input ordinal and is stored in the device's input
                        // numbering. doReadDataSet converts it back with coredToAlvetroIn. The
                        // (int) cast throws NullPointerException on a null value.
                        int coredIn = constants.alvetroToCoredIn((int) value);
                        write(dataSink, keyObj, coredIn);
                        break;
                    case "stereo":
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, (Boolean) value);
                        break;
                    case "gateOutput":
                        // gateOutput and softness are built with gate command classes but belong
                        // to the dynamic target class. They use the same targetOrdinal as the
                        // other dynamics properties.
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        write(dataSink, gateObj, (Double) value);
                        break;
                    case "mode":
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, (Integer) value);
                        break;
                    case "softness":
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        write(dataSink, softnessObj, (Integer) value);
                        break;
                    case "expEnabled":
                        // The exp-prefixed properties have their own command classes but take the
                        // same targetOrdinal. One dynamics ordinal therefore addresses both the
                        // plain parameters above and these. All but expEnabled and expMaxGain are
                        // Double.
                        String enabledObjExp = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObjExp, (Boolean) value);
                        break;
                    case "expRatio":
                        String ratioObjExp = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObjExp, (Double) value);
                        break;
                    case "expAttack":
                        String attackObjExp = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObjExp, (Double) value);
                        break;
                    case "expHold":
                        String holdObjExp = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        write(dataSink, holdObjExp, (Double) value);
                        break;
                    case "expRelease":
                        String releaseObjExp = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObjExp, (Double) value);
                        break;
                    case "expThreshold":
                        String thresholdObjExp = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObjExp, (Double) value);
                        break;
                    case "expMaxGain":
                        String maxGainObjExp = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        write(dataSink, maxGainObjExp, (Integer) value);
                        break;
                }
                break;
            case "channel_plugin":
                // The flat ordinal is split four ways per channel. Example: ordinal 9 gives
                // channel 9 / 4 = 2 and plugin 9 % 4 = 1. channel and plugin are declared here and
                // reused by the later cases of this switch.
                int channel = writableValue.getTargetOrdinal() / 4;
                int plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "reference":
                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
                        // A plugin reference spans two keys, one for its index and one for its
                        // type, both written from the same PluginReference. doReadDataSet reads
                        // both back and rebuilds the reference with new PluginReference(type,
                        // idx). A null value throws NullPointerException at getIdx, before either
                        // key is written.
                        PluginReference pluginReference = (PluginReference) value;
                        write(dataSink, idxObj, pluginReference.getIdx());
                        write(dataSink, typeObj, pluginReference.getType());
                        break;
                    case "bypass":
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        // Bypass is a Boolean stored under its own key for the same channel and
                        // plugin pair. It is read back with putBool.
                        write(dataSink, bypassObj, (Boolean) value);
                        break;
                }
                break;
            case "matrix_stereo_config":
                switch (targetProperty) {
                    case "stereo":
                        // Both mixer stereo settings are Integer values per targetOrdinal and are
                        // read back with putInt.
                        String stereoObj = SetMixer64Stereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, (Integer) value);
                        break;
                    case "panLaw":
                        String panLawObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        write(dataSink, panLawObj, (Integer) value);
                        break;
                }
                break;
            case "matrix_source":
                switch (targetProperty) {
                    case "level":
                        // matrix_source entries are keyed per mixer source ordinal. level is a
                        // Double. mute and assigned are stored as 1 or 0 and read back with
                        // putBoolExpanded, so a null value for either throws NullPointerException
                        // at the (boolean) cast.
                        String levelObj = SetMixer64Gain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, (Double) value);
                        break;
                    case "mute":
                        String muteObj = SetMixer64Mute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, (boolean) value ? 1 : 0);
                        break;
                    case "assigned":
                        String enableObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        write(dataSink, enableObj, (boolean) value ? 1 : 0);
                        break;
                }
                break;
            case "matrix_shared_values":
                switch (targetProperty) {
                    case "label":
                        // Source labels have their own target class but use the mixer's source
                        // label command with the same targetOrdinal. They are read back as a
                        // String.
                        String labelObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) value);
                        break;
                }
                break;
            case "matrix_master":
                switch (targetProperty) {
                    case "level":
                        // On the mixer master, mute is written as a Boolean and read with putBool.
                        // phase is written as 1 or 0 and read with putBoolExpanded. The two flags
                        // use different stored forms, and each must keep its own read call.
                        String levelObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, (Double) value);
                        break;
                    case "mute":
                        String muteObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, (Boolean) value);
                        break;
                    case "phase":
                        String phaseObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, (boolean) value ? 1 : 0);
                        break;
                    case "label":
                        String labelObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) value);
                        break;
                }
                break;
            case "matrix_master_plugin":
                // Same four-way split as channel_plugin, with master declared here and plugin
                // reassigned. Example: ordinal 6 gives master 1 and plugin 2. Here the type key is
                // written before the index key, the reverse of channel_plugin. On read, each key
                // is fetched by name.
                int master = writableValue.getTargetOrdinal() / 4;
                plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "reference":
                        PluginReference pluginReference = (PluginReference) value;
                        String typeObj = SetMixer64MasterPluginData.buildTypeObj(master, plugin);
                        String idxObj = SetMixer64MasterPluginData.buildIdxObj(master, plugin);
                        write(dataSink, typeObj, pluginReference.getType());
                        write(dataSink, idxObj, pluginReference.getIdx());
                        break;
                    case "bypass":
                        String bypassObj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
                        write(dataSink, bypassObj, (Boolean) value);
                        break;
                }
                break;
            case "summing_bus_plugin":
                // Summing bus plugins reuse the four-per-bus split, holding the bus index in
                // channel. Example: ordinal 13 gives bus 3 and plugin 1.
                channel = writableValue.getTargetOrdinal() / 4;
                plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "reference":
                        PluginReference pluginReference = (PluginReference) value;
                        String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
                        String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
                        write(dataSink, typeObj, pluginReference.getType());
                        write(dataSink, idxObj, pluginReference.getIdx());
                        break;
                    case "bypass":
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, (Boolean) value);
                        break;
                }
                break;
            case "sum_bus_assign_dsp":
                // The flat ordinal is split by 32, with the inner index kept in the shared plugin
                // variable. Example: ordinal 70 gives summingBus 70 / 32 = 2 and index 70 % 32 =
                // 6. The value is an Integer, read back with putInt.
                int summingBus = writableValue.getTargetOrdinal() / 32;
                plugin = writableValue.getTargetOrdinal() % 32;
                switch (targetProperty) {
                    case "assign":
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, plugin);
                        write(dataSink, assignObj, (Integer) value);
                        break;
                }
                break;
            case "dsp_routing":
                // DSP destinations start at ordinal 2048: the first 64 are flex channels, the rest mixer sources
                Long identifier = writableValue.getIdentifier();
                ProdigyMXEasyRoutingHelper routingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // The source ordinal is written exactly as it arrives. It does not go through
                // alvetroToCoredIn as it does in the routing case, and doReadDataSet parses it
                // back just as plainly. Both directions must keep this form together: adding a
                // conversion to one side only would shift every stored DSP route on reload.
                Integer alvetroSourceOrdinal = (Integer) value;
                // Example: destination 2050 gives coredOut 2 and the flex channel key for index 2.
                // Destination 2112 gives coredOut 64, which fails the test and goes to the else
                // branch. A destination below 2048 gives a negative coredOut, which also takes the
                // first branch.
                int coredOut = alvetroDestinationOrdinal - 2048;
                if (coredOut < 64) {
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    write(dataSink, singleObj, alvetroSourceOrdinal);
                } else {
                    // Mixer destinations are renumbered from zero, so coredOut 64 becomes
                    // mixerDestId 0 and coredOut 70 becomes 6.
                    int mixerDestId = coredOut - 64;
                    String mixerObj = SetMixer64SourceRouting.buildObj(mixerDestId);
                    write(dataSink, mixerObj, alvetroSourceOrdinal);
                }
                break;
            // Each link target class has one property, value. Each passes its own name to
            // SetLinkGeneric as the first argument, so enable, level, mute and plugin_1 to
            // plugin_4 become separate keys for the same targetOrdinal. All carry Integer values
            // read back with putInt.
            case "link_enable":
                switch (targetProperty) {
                    case "value":
                        String linkEnableObj = SetLinkGeneric.buildObj("enable", targetOrdinal);
                        write(dataSink, linkEnableObj, (Integer) value);
                        break;
                }
                break;
            case "link_level":
                switch (targetProperty) {
                    case "value":
                        String linkLevelObj = SetLinkGeneric.buildObj("level", targetOrdinal);
                        write(dataSink, linkLevelObj, (Integer) value);
                        break;
                }
                break;
            case "link_mute":
                switch (targetProperty) {
                    case "value":
                        String linkMuteObj = SetLinkGeneric.buildObj("mute", targetOrdinal);
                        write(dataSink, linkMuteObj, (Integer) value);
                        break;
                }
                break;
            // The four plugin link classes differ only in the literal passed to SetLinkGeneric.
            // The matching case in doReadDataSet must use the same literal to find the entry.
            case "link_plugin_1":
                switch (targetProperty) {
                    case "value":
                        String p1Obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
                        write(dataSink, p1Obj, (Integer) value);
                        break;
                }
                break;
            case "link_plugin_2":
                switch (targetProperty) {
                    case "value":
                        String p2Obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
                        write(dataSink, p2Obj, (Integer) value);
                        break;
                }
                break;
            case "link_plugin_3":
                switch (targetProperty) {
                    case "value":
                        String p3Obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
                        write(dataSink, p3Obj, (Integer) value);
                        break;
                }
                break;
            case "link_plugin_4":
                switch (targetProperty) {
                    case "value":
                        String p4Obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
                        write(dataSink, p4Obj, (Integer) value);
                        break;
                }
                break;
            // Automix group settings: label is a String, speed an Integer and bias a Double, read
            // back with putString, putInt and putDouble. The speed key is held in a variable named
            // releaseObj but is built by SetAutomixGroupSpeed.
            case "automix_groups":
                switch (targetProperty) {
                    case "label":
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) value);
                        break;
                    case "speed":
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Integer) value);
                        break;
                    case "bias":
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        write(dataSink, biasObj, (Double) value);
                        break;
                }
                break;
        }
    }

    /**
     * Records, for one value, whether it belongs to the scope set. For each target it builds the
     * same key as doWriteDataSet and writes the isInScopeSet flag there in place of the value. It
     * covers the same target classes and properties as getObjFromValue, case for case, so a target
     * added to one should be added to the other.
     */
    @Override
    protected void doWriteScopeSet(DataSink dataSink, Value writableValue, Boolean isInScopeSet) {
        // As in doWriteDataSet, the parent writes its scope entries first, and this switch adds
        // the ones for the classes listed here.
        super.doWriteScopeSet(dataSink, writableValue, isInScopeSet);

        String targetClass = writableValue.getTargetClass();
        int targetOrdinal = writableValue.getTargetOrdinal();
        String targetProperty = writableValue.getTargetProperty();

        switch (targetClass) {
            case "routing":
                // The helper takes a primitive boolean. A null isInScopeSet is unboxed here and
                // throws NullPointerException, while the other cases hand the Boolean on as it is.
                doWriteExternalRoutingScopeSet(dataSink, writableValue, isInScopeSet);
                break;
            case "ears":
                switch (targetProperty) {
                    case "port":
                        String earsPortObj = SetEARSPort.buildObj(targetOrdinal);
                        write(dataSink, earsPortObj, isInScopeSet);
                        break;
                    case "portDR":
                        String earsDrObj = SetEARSDR.buildObj(targetOrdinal);
                        write(dataSink, earsDrObj, isInScopeSet);
                        break;
                    case "priority":
                        String earsPriorityObj = SetEARSPriority.buildObj(targetOrdinal);
                        write(dataSink, earsPriorityObj, isInScopeSet);
                        break;
                    case "force":
                        String earsForceObj = SetEARSForce.buildObj(targetOrdinal);
                        write(dataSink, earsForceObj, isInScopeSet);
                        break;
                }
                break;
            case "madi4_module":
                switch (targetProperty) {
                    case "redundancyMode":
                        String redModeObj = SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal);
                        write(dataSink, redModeObj, isInScopeSet);
                        break;
                    case "forceSource":
                        String forceSourceObj = SetMadi4SrcIoForceSource.buildObj(targetOrdinal);
                        write(dataSink, forceSourceObj, isInScopeSet);
                        break;
                }
                break;
            case "madi4_slot":
                // Same slot split as the write: ordinal 3 gives module 1 and slot 1. The scope
                // flag must reach the key the value went to.
                int absoluteSlotIdx = writableValue.getTargetOrdinal();
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode":
                        String chModeObj = SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        write(dataSink, chModeObj, isInScopeSet);
                        break;
                    case "frame96k":
                        String frameObj = SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        write(dataSink, frameObj, isInScopeSet);
                        break;
                    case "legacy":
                        String legacyObj = SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx);
                        write(dataSink, legacyObj, isInScopeSet);
                        break;
                    case "outDark":
                        String outDarkObj = SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx);
                        write(dataSink, outDarkObj, isInScopeSet);
                        break;
                    case "srcFs":
                        String srcFsObj = SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcFsObj, isInScopeSet);
                        break;
                    case "srcIn":
                        String srcInObj = SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcInObj, isInScopeSet);
                        break;
                    case "srcOut":
                        String srcOutFs = SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcOutFs, isInScopeSet);
                        break;
                }
                break;
            case "dsp_channel":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        write(dataSink, levelObj, isInScopeSet);
                        break;
                    case "mute":
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, isInScopeSet);
                        break;
                    case "label":
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, isInScopeSet);
                        break;
                    case "phase":
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // The scope flag goes to the same polarity key whose value doWriteDataSet
                        // stores as 1 or 0. The flag itself is passed as the Boolean it arrives
                        // as.
                        write(dataSink, phaseObj, isInScopeSet);
                        break;
                    case "timeAdjust":
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        write(dataSink, timeObj, isInScopeSet);
                        break;
                    case "automixGroup":
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        write(dataSink, groupObj, isInScopeSet);
                        break;
                    case "automixContribution":
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        write(dataSink, contribObj, isInScopeSet);
                        break;
                    case "automixPriority":
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        write(dataSink, priorityObj, isInScopeSet);
                        break;
                    case "automixMode":
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, isInScopeSet);
                        break;
                }
                break;
            case "insert":
                switch (targetProperty) {
                    // Inserts contribute one scope key here, for the name.
                    case "name":
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        write(dataSink, insertNameObj, isInScopeSet);
                        break;
                }
                break;
            case "iirEq":
                switch (targetProperty) {
                    case "enabled":
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, isInScopeSet);
                        break;
                }
                break;
            case "iirFilter":
                // Same six-way split as the write. Example: ordinal 11 gives eqOrdinal 1 and
                // filterOrdinal 5.
                int eqOrdinal = writableValue.getTargetOrdinal() / 6;
                int filterOrdinal = writableValue.getTargetOrdinal() % 6;
                switch (targetProperty) {
                    case "type":
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, isInScopeSet);
                        break;
                    case "gain":
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, isInScopeSet);
                        break;
                    case "frequency":
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, freqObj, isInScopeSet);
                        break;
                    case "Q":
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, qObj, isInScopeSet);
                        break;
                    case "enabled":
                        String enabledObjFilter = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObjFilter, isInScopeSet);
                        break;
                }
                break;
            case "delay":
                switch (targetProperty) {
                    case "enabled":
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        write(dataSink, enabledObj, isInScopeSet);
                        break;
                    case "samples":
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        write(dataSink, samplesObj, isInScopeSet);
                        break;
                    case "unit":
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        write(dataSink, unitObj, isInScopeSet);
                        break;
                }
                break;
            case "group_delay":
                switch (targetProperty) {
                    case "enabled":
                        // The group delay keys use the same escaped group and delay literal as the
                        // write and read methods. The flag lands on the value's key only while all
                        // copies are identical.
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, enabledObj, isInScopeSet);
                        break;
                    case "samples":
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, samplesObj, isInScopeSet);
                        break;
                    case "unit":
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, unitObj, isInScopeSet);
                        break;
                }
                break;
            case "dynamic":
                switch (targetProperty) {
                    case "enabled":
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, isInScopeSet);
                        break;
                    case "ratio":
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, isInScopeSet);
                        break;
                    case "attack":
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, isInScopeSet);
                        break;
                    case "hold":
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, isInScopeSet);
                        break;
                    case "release":
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, isInScopeSet);
                        break;
                    case "threshold":
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, isInScopeSet);
                        break;
                    case "compressedOutput":
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        write(dataSink, compressObj, isInScopeSet);
                        break;
                    case "dryOutput":
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        write(dataSink, dryObj, isInScopeSet);
                        break;
                    case "sideChain":
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        write(dataSink, sideObj, isInScopeSet);
                        break;
                    case "key":
                        // The key is built from targetOrdinal alone. So the ASMConstants
                        // translation that doWriteDataSet applies to the stored key value does not
                        // affect where this flag goes.
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        write(dataSink, keyObj, isInScopeSet);
                        break;
                    case "stereo":
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, isInScopeSet);
                        break;
                    case "gateOutput":
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        write(dataSink, gateObj, isInScopeSet);
                        break;
                    case "mode":
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, isInScopeSet);
                        break;
                    case "softness":
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        write(dataSink, softnessObj, isInScopeSet);
                        break;
                    case "expEnabled":
                        String enabledObjExp = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObjExp, isInScopeSet);
                        break;
                    case "expRatio":
                        String ratioObjExp = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObjExp, isInScopeSet);
                        break;
                    case "expAttack":
                        String attackObjExp = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObjExp, isInScopeSet);
                        break;
                    case "expHold":
                        String holdObjExp = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        write(dataSink, holdObjExp, isInScopeSet);
                        break;
                    case "expRelease":
                        String releaseObjExp = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObjExp, isInScopeSet);
                        break;
                    case "expThreshold":
                        String thresholdObjExp = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObjExp, isInScopeSet);
                        break;
                    case "expMaxGain":
                        String maxGainObjExp = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        write(dataSink, maxGainObjExp, isInScopeSet);
                        break;
                }
                break;
            case "channel_plugin":
                // channel and plugin are declared again because this is a different method with
                // its own switch. Within this switch they are reused by the later plugin and bus
                // cases, exactly as in doWriteDataSet.
                int channel = writableValue.getTargetOrdinal() / 4;
                int plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "bypass":
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, isInScopeSet);
                        break;
                }
                break;
            case "matrix_stereo_config":
                switch (targetProperty) {
                    case "panLaw":
                        String panLawObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        write(dataSink, panLawObj, isInScopeSet);
                        break;
                }
                break;
            case "matrix_source":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetMixer64Gain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, isInScopeSet);
                        break;
                    case "mute":
                        String muteObj = SetMixer64Mute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, isInScopeSet);
                        break;
                    case "assigned":
                        String enableObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        write(dataSink, enableObj, isInScopeSet);
                        break;
                }
                break;
            case "matrix_shared_values":
                switch (targetProperty) {
                    case "label":
                        String labelObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, isInScopeSet);
                        break;
                }
                break;
            case "matrix_master":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, isInScopeSet);
                        break;
                    case "mute":
                        String muteObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, isInScopeSet);
                        break;
                    case "phase":
                        String phaseObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, isInScopeSet);
                        break;
                    case "label":
                        String labelObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, isInScopeSet);
                        break;
                }
                break;
            case "matrix_master_plugin":
                int master = writableValue.getTargetOrdinal() / 4;
                plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "bypass":
                        String bypassObj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
                        write(dataSink, bypassObj, isInScopeSet);
                        break;
                }
                break;
            case "summing_bus_plugin":
                channel = writableValue.getTargetOrdinal() / 4;
                plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "bypass":
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, isInScopeSet);
                        break;
                }
                break;
            case "sum_bus_assign_dsp":
                // Same 32-way split as the write, so ordinal 70 again addresses summingBus 2,
                // index 6.
                int summingBus = writableValue.getTargetOrdinal() / 32;
                plugin = writableValue.getTargetOrdinal() % 32;
                switch (targetProperty) {
                    case "assign":
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, plugin);
                        write(dataSink, assignObj, isInScopeSet);
                        break;
                }
                break;
            case "dsp_routing":
                Long identifier = writableValue.getIdentifier();
                ProdigyMXEasyRoutingHelper routingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // Same destination lookup and 2048 and 64 split as the write. So destination 2050
                // puts its flag on flex channel key 2, and destination 2112 puts it on mixer key
                // 0.
                int coredOut = alvetroDestinationOrdinal - 2048;
                if (coredOut < 64) {
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    write(dataSink, singleObj, isInScopeSet);
                } else {
                    int mixerDestId = coredOut - 64;
                    String mixerObj = SetMixer64SourceRouting.buildObj(mixerDestId);
                    write(dataSink, mixerObj, isInScopeSet);
                }
                break;
            case "automix_groups":
                switch (targetProperty) {
                    case "label":
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, isInScopeSet);
                        break;
                    case "speed":
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, isInScopeSet);
                        break;
                    case "bias":
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        write(dataSink, biasObj, isInScopeSet);
                        break;
                }
                break;
        }
    }

    /**
     * Reads one value back from the snapshot into readableValueMap under the key "value". Each
     * entry is fetched with dataSetSource.get using the key the write side built, then cast to
     * String. The text is then handed to a put helper or parsed here for ordinals and plugin
     * references. A stored object that is not a String throws ClassCastException at the cast.
     */
    @Override
    protected void doReadDataSet(Value readableValue, Map<String, Object> readableValueMap, DataSetSource dataSetSource) {
        // The parent reads first. This switch then fills "value" for the classes listed here and
        // leaves the map as the parent left it for every other class.
        super.doReadDataSet(readableValue, readableValueMap, dataSetSource);

        String targetClass = readableValue.getTargetClass();
        int targetOrdinal = readableValue.getTargetOrdinal();
        String targetProperty = readableValue.getTargetProperty();

        switch (targetClass) {
            case "routing":
                // The helper takes its arguments in a different order from this method: value,
                // source, then map.
                doReadExternalRoutingDataSet(readableValue, dataSetSource, readableValueMap);
                break;
            case "ears":
                switch (targetProperty) {
                    case "port":
                        String earsPortObj = SetEARSPort.buildObj(targetOrdinal);
                        // The put helpers receive the stored text, not a parsed number, so parsing
                        // happens inside them. These values are read without any ordinal
                        // translation, matching how they were written.
                        putInt(readableValueMap, "value", (String) dataSetSource.get(earsPortObj));
                        break;
                    case "portDR":
                        String earsDrObj = SetEARSDR.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(earsDrObj));
                        break;
                    case "priority":
                        String earsPriorityObj = SetEARSPriority.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(earsPriorityObj));
                        break;
                    case "force":
                        String earsForceObj = SetEARSForce.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(earsForceObj));
                        break;
                }
                break;
            case "madi4_module":
                switch (targetProperty) {
                    case "redundancyMode":
                        String redModeObj = SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(redModeObj));
                        break;
                    case "forceSource":
                        String forceSourceObj = SetMadi4SrcIoForceSource.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(forceSourceObj));
                        break;
                }
                break;
            case "madi4_slot":
                // The slot split must match the write. Otherwise the read looks under a different
                // module and slot than the write used.
                int absoluteSlotIdx = readableValue.getTargetOrdinal();
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode":
                        String chModeObj = SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(chModeObj));
                        break;
                    case "frame96k":
                        String frameObj = SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(frameObj));
                        break;
                    case "legacy":
                        String legacyObj = SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(legacyObj));
                        break;
                    case "outDark":
                        String outDarkObj = SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(outDarkObj));
                        break;
                    case "srcFs":
                        String srcFsObj = SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(srcFsObj));
                        break;
                    case "srcIn":
                        String srcInObj = SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(srcInObj));
                        break;
                    case "srcOut":
                        String srcOutFs = SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(srcOutFs));
                        break;
                }
                break;
            case "dsp_channel":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        // level is parsed as a double, matching the Double written for it. mute
                        // uses putBool because it was written as a Boolean, not as 1 or 0.
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(levelObj));
                        break;
                    case "mute":
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(muteObj));
                        break;
                    case "label":
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        putString(readableValueMap, "value", (String) dataSetSource.get(labelObj));
                        break;
                    case "phase":
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // Polarity was written as 1 or 0, so it is read with putBoolExpanded
                        // rather than putBool.
                        putBoolExpanded(readableValueMap, "value", (String) dataSetSource.get(phaseObj));
                        break;
                    case "style":
                        String styleObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(styleObj));
                        break;
                    case "timeAdjust":
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(timeObj));
                        break;
                    case "automixGroup":
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(groupObj));
                        break;
                    case "automixContribution":
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(contribObj));
                        break;
                    case "automixPriority":
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(priorityObj));
                        break;
                    case "automixMode":
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(modeObj));
                        break;
                }
                break;
            case "group_assign_delay":
                switch (targetProperty) {
                    case "value":
                        String delayObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        // Read with putInt under the same per-ordinal key the write used, with no
                        // translation.
                        putInt(readableValueMap, "value", (String) dataSetSource.get(delayObj));
                        break;
                }
                break;
            case "insert":
                switch (targetProperty) {
                    case "name":
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        putString(readableValueMap, "value", (String) dataSetSource.get(insertNameObj));
                        break;
                    case "send":
                        ASMConstants constants = devData.getConstants();
                        String insertSendObj = SetInsertSend.buildObj(targetOrdinal);
                        // If get returns null, or text that is not a decimal integer,
                        // Integer.parseInt throws NumberFormatException and no value is put.
                        String val = (String) dataSetSource.get(insertSendObj);
                        int coredValue = Integer.parseInt(val);
                        // This reverses the alvetroToCoredOut applied on write, so a send ordinal
                        // survives a write and read unchanged. The result is turned back into text
                        // only because putInt takes a String.
                        int alvetroOut = constants.coredToAlvetroOut(coredValue);
                        putInt(readableValueMap, "value", Integer.toString(alvetroOut));
                        break;
                    case "return":
                        constants = devData.getConstants();
                        String returnObj = SetInsertReturn.buildObj(targetOrdinal);
                        // val and coredValue are reassigned rather than redeclared because the
                        // send case declared them in this inner switch. Like constants, they must
                        // be assigned here because execution can enter at this case directly.
                        val = (String) dataSetSource.get(returnObj);
                        coredValue = Integer.parseInt(val);
                        int alvetroIn = constants.coredToAlvetroIn(coredValue);
                        putInt(readableValueMap, "value", Integer.toString(alvetroIn));
                        break;
                }
                break;
            case "iirEq":
                switch (targetProperty) {
                    case "enabled":
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(enabledObj));
                        break;
                }
                break;
            case "iirFilter":
                // The EQ and filter split must match the write for the same ordinal. For example,
                // 14 must again give EQ 2 and filter 2.
                int eqOrdinal = readableValue.getTargetOrdinal() / 6;
                int filterOrdinal = readableValue.getTargetOrdinal() % 6;
                switch (targetProperty) {
                    case "type":
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(typeObj));
                        break;
                    case "gain":
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(gainObj));
                        break;
                    case "frequency":
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(freqObj));
                        break;
                    case "Q":
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(qObj));
                        break;
                    case "enabled":
                        String enabledObjFilter = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(enabledObjFilter));
                        break;
                }
                break;
            case "delay":
                switch (targetProperty) {
                    case "enabled":
                        // The plain delay keys use the literal delay as the first argument. The
                        // group_delay case below reads with its own literal, so the two never read
                        // each other's entries.
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(enabledObj));
                        break;
                    case "samples":
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(samplesObj));
                        break;
                    case "unit":
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(unitObj));
                        break;
                }
                break;
            case "group_delay":
                switch (targetProperty) {
                    case "enabled":
                        // The escaped group and delay literal must be the same one used on write,
                        // or these lookups miss the stored entries.
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(enabledObj));
                        break;
                    case "samples":
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(samplesObj));
                        break;
                    case "unit":
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(unitObj));
                        break;
                }
                break;
            case "dynamic":
                switch (targetProperty) {
                    case "enabled":
                        // Each dynamics property is read with the put call matching the type
                        // written for it: putBool for Boolean, putInt for Integer and putDouble
                        // for Double.
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(enabledObj));
                        break;
                    case "ratio":
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(ratioObj));
                        break;
                    case "attack":
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(attackObj));
                        break;
                    case "hold":
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(holdObj));
                        break;
                    case "release":
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(releaseObj));
                        break;
                    case "threshold":
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(thresholdObj));
                        break;
                    case "compressedOutput":
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(compressObj));
                        break;
                    case "dryOutput":
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(dryObj));
                        break;
                    case "sideChain":
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(sideObj));
                        break;
                    case "key":
                        ASMConstants constants = devData.getConstants();
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        // val, coredValue and alvetroIn are declared fresh here. This inner switch
                        // is a separate block from the insert one, so the names do not clash. A
                        // null or non-numeric stored key throws NumberFormatException.
                        String val = (String) dataSetSource.get(keyObj);
                        int coredValue = Integer.parseInt(val);
                        // This reverses the alvetroToCoredIn applied to the key on write.
                        int alvetroIn = constants.coredToAlvetroIn(coredValue);
                        putInt(readableValueMap, "value", Integer.toString(alvetroIn));
                        break;
                    case "stereo":
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(stereoObj));
                        break;
                    case "gateOutput":
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(gateObj));
                        break;
                    case "mode":
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(modeObj));
                        break;
                    case "softness":
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(softnessObj));
                        break;
                    case "expEnabled":
                        String enabledObjExp = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(enabledObjExp));
                        break;
                    case "expRatio":
                        String ratioObjExp = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(ratioObjExp));
                        break;
                    case "expAttack":
                        String attackObjExp = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(attackObjExp));
                        break;
                    case "expHold":
                        String holdObjExp = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(holdObjExp));
                        break;
                    case "expRelease":
                        String releaseObjExp = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(releaseObjExp));
                        break;
                    case "expThreshold":
                        String thresholdObjExp = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(thresholdObjExp));
                        break;
                    case "expMaxGain":
                        String maxGainObjExp = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(maxGainObjExp));
                        break;
                }
                break;
            case "channel_plugin":
                // Same four-way split as on write. Example: ordinal 9 reads the keys of channel 2,
                // plugin 1.
                int channel = readableValue.getTargetOrdinal() / 4;
                int plugin = readableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "reference":
                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
                        // Both keys must hold decimal integers, or Integer.parseInt throws
                        // NumberFormatException before a reference is built. The keys are read
                        // index first, but the constructor takes type first.
                        int idx = Integer.parseInt((String) dataSetSource.get(idxObj));
                        int type = Integer.parseInt((String) dataSetSource.get(typeObj));
                        PluginReference pluginReference = new PluginReference(type, idx);
                        // The reference object goes into the map directly, not through a put
                        // helper, because it is assembled from two stored strings.
                        readableValueMap.put("value", pluginReference);
                        break;
                    case "bypass":
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(bypassObj));
                        break;
                }
                break;
            case "matrix_stereo_config":
                switch (targetProperty) {
                    case "stereo":
                        String stereoObj = SetMixer64Stereo.buildObj(targetOrdinal);
                        // Both stereo settings were written as Integer values and are read with
                        // putInt.
                        putInt(readableValueMap, "value", (String) dataSetSource.get(stereoObj));
                        break;
                    case "panLaw":
                        String panLawObj = SetMixer64PanLaw.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(panLawObj));
                        break;
                }
                break;
            case "matrix_source":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetMixer64Gain.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(levelObj));
                        break;
                    case "mute":
                        String muteObj = SetMixer64Mute.buildObj(targetOrdinal);
                        // mute and assigned were written as 1 or 0, so both use putBoolExpanded
                        // here.
                        putBoolExpanded(readableValueMap, "value", (String) dataSetSource.get(muteObj));
                        break;
                    case "assigned":
                        String enableObj = SetMixer64SourceEnable.buildObj(targetOrdinal);
                        putBoolExpanded(readableValueMap, "value", (String) dataSetSource.get(enableObj));
                        break;
                }
                break;
            case "matrix_shared_values":
                switch (targetProperty) {
                    case "label":
                        String labelObj = SetMixer64SourceLabel.buildObj(targetOrdinal);
                        putString(readableValueMap, "value", (String) dataSetSource.get(labelObj));
                        break;
                }
                break;
            case "matrix_master":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetMixer64MasterGain.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(levelObj));
                        break;
                    case "mute":
                        String muteObj = SetMixer64MasterMute.buildObj(targetOrdinal);
                        // The master's mute was written as a Boolean and uses putBool. Its phase,
                        // written as 1 or 0, uses putBoolExpanded just below.
                        putBool(readableValueMap, "value", (String) dataSetSource.get(muteObj));
                        break;
                    case "phase":
                        String phaseObj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
                        putBoolExpanded(readableValueMap, "value", (String) dataSetSource.get(phaseObj));
                        break;
                    case "label":
                        String labelObj = SetMixer64MasterLabel.buildObj(targetOrdinal);
                        putString(readableValueMap, "value", (String) dataSetSource.get(labelObj));
                        break;
                }
                break;
            case "matrix_master_plugin":
                // Example: ordinal 6 reads master 1, plugin 2. Here the type key is fetched before
                // the index key, but each is read by name, so the order does not change the
                // result.
                int master = readableValue.getTargetOrdinal() / 4;
                plugin = readableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "reference":
                        String typeObj = SetMixer64MasterPluginData.buildTypeObj(master, plugin);
                        int type = Integer.parseInt((String) dataSetSource.get(typeObj));
                        String idxObj = SetMixer64MasterPluginData.buildIdxObj(master, plugin);
                        int idx = Integer.parseInt((String) dataSetSource.get(idxObj));
                        readableValueMap.put("value", new PluginReference(type, idx));
                        break;
                    case "bypass":
                        String bypassObj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(bypassObj));
                        break;
                }
                break;
            case "summing_bus_plugin":
                // Summing bus plugin references are rebuilt the same way as channel ones, from an
                // index key and a type key for the same bus and plugin.
                channel = readableValue.getTargetOrdinal() / 4;
                plugin = readableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "reference":
                        String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
                        int idx = Integer.parseInt((String) dataSetSource.get(idxObj));
                        int type = Integer.parseInt((String) dataSetSource.get(typeObj));
                        PluginReference pluginReference = new PluginReference(type, idx);
                        readableValueMap.put("value", pluginReference);
                        break;
                    case "bypass":
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        putBool(readableValueMap, "value", (String) dataSetSource.get(bypassObj));
                        break;
                }
                break;
            case "sum_bus_assign_dsp":
                // The 32-way split must match the write, so ordinal 70 reads bus 2, index 6.
                int summingBus = readableValue.getTargetOrdinal() / 32;
                plugin = readableValue.getTargetOrdinal() % 32;
                switch (targetProperty) {
                    case "assign":
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, plugin);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(assignObj));
                        break;
                }
                break;
            case "dsp_routing":
                Long identifier = readableValue.getIdentifier();
                ProdigyMXEasyRoutingHelper routingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // The destination is resolved exactly as on write, so the read reaches the key the
                // write used. The stored source is parsed and then turned back into text for
                // putInt, which normalises it: stored text 007 is put as 7.
                int coredOut = alvetroDestinationOrdinal - 2048;
                if (coredOut < 64) {
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    String val = (String) dataSetSource.get(singleObj);
                    int alvetroIn = Integer.parseInt(val);
                    putInt(readableValueMap, "value", Integer.toString(alvetroIn));
                } else {
                    int mixerDestId = coredOut - 64;
                    String mixerObj = SetMixer64SourceRouting.buildObj(mixerDestId);
                    String val = (String) dataSetSource.get(mixerObj);
                    int alvetroIn = Integer.parseInt(val);
                    putInt(readableValueMap, "value", Integer.toString(alvetroIn));
                }
                break;
            case "link_enable":
                switch (targetProperty) {
                    case "value":
                        String linkEnableObj = SetLinkGeneric.buildObj("enable", targetOrdinal);
                        // Each link read passes the same literal to SetLinkGeneric as its write
                        // and uses putInt for the Integer stored there.
                        putInt(readableValueMap, "value", (String) dataSetSource.get(linkEnableObj));
                        break;
                }
                break;
            case "link_level":
                switch (targetProperty) {
                    case "value":
                        String linkLevelObj = SetLinkGeneric.buildObj("level", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(linkLevelObj));
                        break;
                }
                break;
            case "link_mute":
                switch (targetProperty) {
                    case "value":
                        String linkMuteObj = SetLinkGeneric.buildObj("mute", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(linkMuteObj));
                        break;
                }
                break;
            case "link_plugin_1":
                switch (targetProperty) {
                    case "value":
                        String p1Obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(p1Obj));
                        break;
                }
                break;
            case "link_plugin_2":
                switch (targetProperty) {
                    case "value":
                        String p2Obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(p2Obj));
                        break;
                }
                break;
            case "link_plugin_3":
                switch (targetProperty) {
                    case "value":
                        String p3Obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(p3Obj));
                        break;
                }
                break;
            case "link_plugin_4":
                switch (targetProperty) {
                    case "value":
                        String p4Obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(p4Obj));
                        break;
                }
                break;
            case "automix_groups":
                switch (targetProperty) {
                    case "label":
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        // Automix group reads use putString, putInt and putDouble for the label,
                        // speed and bias, matching the types written.
                        putString(readableValueMap, "value", (String) dataSetSource.get(labelObj));
                        break;
                    case "speed":
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        putInt(readableValueMap, "value", (String) dataSetSource.get(releaseObj));
                        break;
                    case "bias":
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        putDouble(readableValueMap, "value", (String) dataSetSource.get(biasObj));
                        break;
                }
                break;
        }

    }

    /**
     * Lists the snapshot keys a value occupies, or null when neither the parent nor this class
     * knows its target. Each case returns a one-element array holding the same key doWriteScopeSet
     * uses for that target. A known target class whose property has no case leaves the inner
     * switch through its break and reaches the final return null.
     */
    @Override
    protected String[] getObjFromValue(Value writableValue) {
        // A non-null answer from the parent wins, so a target the parent maps never reaches this
        // switch. In the write and read methods, by contrast, the parent and this class both run
        // for every value.
        String[] superObjs = super.getObjFromValue(writableValue);
        if (superObjs != null) {
            return superObjs;
        }
        String targetClass = writableValue.getTargetClass();
        int targetOrdinal = writableValue.getTargetOrdinal();
        String targetProperty = writableValue.getTargetProperty();

        switch (targetClass) {
            case "routing":
                // External routing keys come from the translated destination, which the helper
                // below computes the same way the write does.
                return getExternalRoutingObjFromValue(writableValue);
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
                // Same slot split as the other methods, so the returned key matches the written
                // entry.
                int absoluteSlotIdx = writableValue.getTargetOrdinal();
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "chMode":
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
                        return new String[]{SetInsertName.buildObj(targetOrdinal)};
                }
                break;
            case "iirEq":
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetIirEqEnable.buildObj(targetOrdinal)};
                }
                break;
            case "iirFilter":
                // Same six-way split as the other methods. For example, ordinal 14 returns the key
                // for EQ 2, filter 2.
                int eqOrdinal = writableValue.getTargetOrdinal() / 6;
                int filterOrdinal = writableValue.getTargetOrdinal() % 6;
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
                        return new String[]{SetDelayUnit.buildObj("group\",\"delay", targetOrdinal)};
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
                        // The key for the dynamics key property depends only on targetOrdinal. The
                        // ASMConstants translation affects only the stored value.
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
                // Same four-way split as the write. Example: ordinal 9 returns the bypass key of
                // channel 2, plugin 1.
                int channel = writableValue.getTargetOrdinal() / 4;
                int plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetFlexChannelPluginBypass.buildObj(channel, plugin)};
                }
                break;
            case "matrix_stereo_config":
                switch (targetProperty) {
                    case "panLaw":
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
                int master = writableValue.getTargetOrdinal() / 4;
                plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetMixer64MasterPluginBypass.buildObj(master, plugin)};
                }
                break;
            case "summing_bus_plugin":
                channel = writableValue.getTargetOrdinal() / 4;
                plugin = writableValue.getTargetOrdinal() % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetSumBusMasterPluginBypass.buildObj(channel, plugin)};
                }
                break;
            case "sum_bus_assign_dsp":
                int summingBus = writableValue.getTargetOrdinal() / 32;
                plugin = writableValue.getTargetOrdinal() % 32;
                switch (targetProperty) {
                    case "assign":
                        return new String[]{SetSumBusAssignDSP.buildObj(summingBus, plugin)};
                }
                break;
            case "dsp_routing":
                Long identifier = writableValue.getIdentifier();
                ProdigyMXEasyRoutingHelper routingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // Same destination lookup and split as the write, so destination 2050 returns flex
                // channel key 2 and destination 2112 returns mixer key 0.
                int coredOut = alvetroDestinationOrdinal - 2048;
                if (coredOut < 64) {
                    return new String[]{SetSingleEasyModeFlexChannelRouting.buildObj(coredOut)};
                } else {
                    int mixerDestId = coredOut - 64;
                    return new String[]{SetMixer64SourceRouting.buildObj(mixerDestId)};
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
        }
        // Reached for an unhandled target class, or for a handled class whose property has no
        // case. Callers get null rather than an empty array.
        return null;
    }

    /**
     * Writes one external route: the source ordinal becomes the stored value, and the destination,
     * looked up by the value's identifier, selects the key. The destination is found through the
     * routing helper for this virtual device, not through targetOrdinal.
     */
    protected void doWriteExternRoutingDataSet(DataSink dataSink, Value writableValue, int alvetroSourceOrdinal) {
        ProdigyMXEasyRoutingHelper prodigyMXEasyRoutingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMXEasyRoutingHelper.getOutputOrdinal(writableValue.getIdentifier());
        ASMConstants constants = devData.getConstants();
        // Both ends are translated: the source through alvetroToCoredIn and the destination
        // through alvetroToCoredOut. The key is built from the translated destination, and the
        // stored value is the translated source.
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        // doWriteExternalRoutingScopeSet, doReadExternalRoutingDataSet and
        // getExternalRoutingObjFromValue repeat the same lookup and alvetroToCoredOut step. That
        // is what lets all four methods reach a single key for one route.
        String easyRoutingObj = SetEasyModeExternalRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, coredIn);
    }

    /**
     * Writes the scope flag on the external routing key. It resolves and translates the
     * destination the same way the data write does, so the flag sits beside the route's value.
     */
    protected void doWriteExternalRoutingScopeSet(DataSink dataSink, Value writableValue, boolean isInScopeSet) {
        ProdigyMXEasyRoutingHelper prodigyMXEasyRoutingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMXEasyRoutingHelper.getOutputOrdinal(writableValue.getIdentifier());
        ASMConstants constants = devData.getConstants();
        // Only the destination is translated here. No source value is involved, since the flag
        // replaces the stored value.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetEasyModeExternalRouting.buildObj(coredOut);
        write(dataSink, easyRoutingObj, isInScopeSet);
    }

    /**
     * Reads an external route back. It converts the stored input ordinal through coredToAlvetroIn,
     * the reverse of the write's alvetroToCoredIn, and stores it under the key value.
     */
    protected void doReadExternalRoutingDataSet(Value readableValue, DataSetSource dataSetSource, Map<String, Object> readableValueMap) {
        ASMConstants constants = devData.getConstants();
        ProdigyMXEasyRoutingHelper prodigyMXEasyRoutingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMXEasyRoutingHelper.getOutputOrdinal(readableValue.getIdentifier());
        // The destination goes through alvetroToCoredOut exactly as on write. The stored value,
        // being an input, is translated back by the in pair, so the out and in conversions stay
        // separate.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        String easyRoutingObj = SetEasyModeExternalRouting.buildObj(coredOut);
        String val = (String) dataSetSource.get(easyRoutingObj);
        // A null or non-numeric stored route makes Integer.parseInt throw NumberFormatException
        // before anything is put into the map.
        int coredValue = Integer.parseInt(val);
        int alvetroIn = constants.coredToAlvetroIn(coredValue);
        putInt(readableValueMap, "value", Integer.toString(alvetroIn));
    }

    /**
     * Returns the single external routing key for a value, built from the destination after
     * alvetroToCoredOut, so it matches the key the write and scope methods used.
     */
    protected String[] getExternalRoutingObjFromValue(Value writableValue) {
        ProdigyMXEasyRoutingHelper prodigyMXEasyRoutingHelper = ProdigyMXEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMXEasyRoutingHelper.getOutputOrdinal(writableValue.getIdentifier());
        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);
        return new String[]{SetEasyModeExternalRouting.buildObj(coredOut)};
    }
}
