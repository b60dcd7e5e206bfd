/*
 * Moves one virtual device's values between snapshot maps and device object keys, in both
 * directions. The constructor resolves the device's Value list once. buildDataSet and
 * buildScopeSet walk that list and write each stored value or scope flag found in the snapshot to
 * a DataSink. readDataSet and readScopeSet fill the snapshot maps from a DataSetSource or
 * ScopeSetSource. Every path dispatches on target class and target property, builds the object key
 * with a command class's buildObj, and converts ordinals through devData's constants where needed.
 * External routing values go to four abstract hooks that subclasses implement.
 */
package pro.alvetro.directout.controller.json.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDSPAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeinTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeoutTargetLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeoutTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupOutputAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoFrame96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcFs;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcIn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiMatrixXP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetbaseDuoBitTransparent;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetbaseDuoSrc;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignIO;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPhase;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Subclasses must supply only the external routing handling. The four dispatch methods for every
 * other target class are protected and not final, so a subclass can override them. The four public
 * entry points are final, and each one loops over the same resolved value list.
 */
public abstract class ASMValueSnapshotBuilder implements Builder {

    /**
     * Key of the entry inside each per-value inner map. It holds the stored value in SnapshotData
     * and the scope flag in SnapshotScopeSet alike; the outer maps are keyed by
     * Value.computeSnapshotKey().
     */
    protected static final String SNAPSHOT_VALUE = "value";

    /**
     * The virtual device's values, resolved once in the constructor and never reassigned. All four
     * entry points iterate this list in its order.
     */
    private final List<Value> values;

    /**
     * Supplies the ASMConstants used for the alvetro-to-cored numbering conversions and for the
     * SUM_BUS_IO divisor.
     */
    protected final ASMDevData devData;
    /**
     * Id the value list was resolved from. The constructor uses its parameter of the same name, so
     * nothing in this class reads the field; it is kept for subclasses.
     */
    protected final long virtualDeviceId;

    /**
     * Looks the device up through EventTimeoutBuffer by id and resolves its value list into Value
     * objects. Both calls run eagerly, so the device has to be resolvable when the builder is
     * created, and any exception they throw leaves the constructor.
     */
    public ASMValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.devData = devData;
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice vdev = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        values = EventTimeoutBuffer.resolve(vdev.getValueList(), Value.class);
    }

    /**
     * Writes the stored value of every value that has an entry in the snapshot's values map;
     * values without an entry are skipped. No exception is caught here, so a failed cast or
     * unboxing in doWriteDataSet ends the loop and the remaining values are not written.
     */
    @Override
    public final void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        for (Value value : values) {
            Map<String, Map<String, Object>> valueMap = snapshotData.getValues();
            Map<String, Object> internalMap = valueMap.get(value.computeSnapshotKey());

            if (internalMap == null) {
                continue;
            }
            // If the inner map lacks the value key, valueObj is null. The wrapper casts below pass
            // null on, but the int and boolean unboxing casts throw NullPointerException.
            Object valueObj = internalMap.get(SNAPSHOT_VALUE);
            doWriteDataSet(dataSink, value, valueObj);
        }
    }

    /**
     * Maps one value to its object key and writes the snapshot value with the type that property
     * expects. The cast for each property must match what readDataSet stored: a level must be a
     * Double and a time an Integer, and any other boxed type throws ClassCastException. Unknown
     * target classes or properties fall to a default and write nothing.
     */
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        // Switching on a String throws NullPointerException if targetClass is null; the same holds
        // for targetProperty in the inner switches.
        switch (targetClass) {
            /* EXTERNAL_ROUTING */
            case "external_routing":
                // External routing is left entirely to the subclass. The object is unboxed to int
                // before the call, so it must be an Integer here.
                doWriteExternRoutingDataSet(dataSink, value, (int) valueObj);
                return;
            /* MIDI_XP */
            case "midi_xp":
                switch (targetProperty) {
                    case "source":
                        // Both sides of the crosspoint are renumbered from alvetro to cored
                        // numbering: the ordinal as a MIDI output and the stored value as a MIDI
                        // input. doReadDataSet turns the value back with coredToAlvetroMidiIn, so
                        // the two conversions must stay inverse to each other.
                        targetOrdinal = devData.getConstants().alvetroToCoredMidiOut(targetOrdinal);
                        String midiObj = SetMidiMatrixXP.buildObj(targetOrdinal);
                        int coredValueObj = devData.getConstants().alvetroToCoredMidiIn((int) valueObj);
                        write(dataSink, midiObj, coredValueObj);
                        break;
                    default:
                        break;
                }
                break;
            /* GROUPS */
            case "group":
                switch (targetProperty) {
                    case "level":
                        // Group ordinals are used as they are, with no numbering conversion; among
                        // the group classes only group_assign_io converts its ordinal.
                        String groupLevelObj = SetGroupLevel.buildObj(targetOrdinal);
                        write(dataSink, groupLevelObj, (Double) valueObj);
                        break;
                    case "mute":
                        String muteObj = SetGroupMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, (Boolean) valueObj);
                        break;
                    case "label":
                        String groupLabelObj = SetGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, groupLabelObj, (String) valueObj);
                        break;
                    case "fadeOut":
                        String fadeoutObj = SetGroupFadeout.buildObj(targetOrdinal);
                        write(dataSink, fadeoutObj, (Boolean) valueObj);
                        break;
                    case "fadeOutTime":
                        String fadeoutTimeObj = SetGroupFadeoutTime.buildObj(targetOrdinal);
                        write(dataSink, fadeoutTimeObj, (Integer) valueObj);
                        break;
                    case "fadeInTime":
                        String fadeinTimeObj = SetGroupFadeinTime.buildObj(targetOrdinal);
                        write(dataSink, fadeinTimeObj, (Integer) valueObj);
                        break;
                    case "fadeTargetLevel":
                        String targetLevelObj = SetGroupFadeoutTargetLevel.buildObj(targetOrdinal);
                        write(dataSink, targetLevelObj, (Double) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            /* GROUP_IO_ASSIGNMENT */
            case "group_assign_io":
                switch (targetProperty) {
                    case "value":
                        // Only the ordinal is renumbered with alvetroToCoredOut; the assigned
                        // value is written unchanged. doReadDataSet repeats the same conversion,
                        // so both directions address the same object.
                        int coredTargetOrdinal = devData.getConstants().alvetroToCoredOut(targetOrdinal);
                        String groupAssignObj = SetGroupOutputAssignment.buildObj(coredTargetOrdinal);
                        write(dataSink, groupAssignObj, (Integer) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            /* GROUP_DSP_ASSIGNMENT */
            case "group_assign_dsp":
                switch (targetProperty) {
                    case "value":
                        // DSP assignment uses the ordinal directly, unlike the IO assignment
                        // above.
                        String dspValueObj = SetGroupDSPAssignment.buildObj(targetOrdinal);
                        write(dataSink, dspValueObj, (Integer) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            /* SUM_BUS */
            case "summing_bus":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetSumBusMasterLevel.buildObj(targetOrdinal);
                        write(dataSink, levelObj, (Double) valueObj);
                        break;
                    case "mute":
                        String muteObj = SetSumBusMasterMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, (Boolean) valueObj);
                        break;
                    case "phase":
                        String phaseObj = SetSumBusMasterPhase.buildObj(targetOrdinal);
                        // Phase is stored as a Boolean in the snapshot but written as an int, 1
                        // for true and 0 for false. doReadDataSet reads it back with
                        // putBoolExpanded rather than putBool.
                        write(dataSink, phaseObj, ((boolean) valueObj) ? 1 : 0);
                        break;
                    case "label":
                        String labelObj = SetSumBusMasterLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            /* SUM_BUS_ASSIGN_IO */
            case "sum_bus_assign_io":
                ASMConstants constants = devData.getConstants();

                // The flat ordinal is split into a bus and a segment within that bus by
                // SUM_BUS_IO(). If it were 8, ordinal 19 would give bus 2 and segment 3.
                // SUM_BUS_IO() must not be zero, or the division throws ArithmeticException.
                int summingBus = targetOrdinal / constants.SUM_BUS_IO();
                int segment = targetOrdinal % constants.SUM_BUS_IO();

                switch (targetProperty) {
                    case "assign":
                        // buildObj takes the bus first and the segment second; the same split and
                        // order appear in the scope, read and key paths.
                        String assignObj = SetSumBusAssignIO.buildObj(summingBus , segment);
                        write(dataSink, assignObj, (Integer) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            /* MADI2_MODULE */
            case "madi2_module":
                switch (targetProperty) {
                    case "redundancyMode":
                        String redModeObj = SetMadi2SrcIoRedundancyMode.buildObj(targetOrdinal);
                        write(dataSink, redModeObj, (Integer) valueObj);
                        break;
                    case "forceSource":
                        String forceSourceObj = SetMadi2SrcIoForceSource.buildObj(targetOrdinal);
                        write(dataSink, forceSourceObj, (Integer) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            case "madi2_slot":
                // The ordinal counts slots across modules, two per module. Absolute slot 5 gives
                // module 2, slot 1, and slot 4 gives module 2, slot 0. It is read again from value
                // rather than taken from targetOrdinal, which holds the same number here.
                int absoluteSlotIdx = value.getTargetOrdinal();
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "srcFs":
                        // Every slot command in this file takes the slot index first and the
                        // module index second.
                        String srcFsObj = SetMadi2SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcFsObj, (Integer) valueObj);
                        break;
                    case "srcOut":
                        String srcOutFs = SetMadi2SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcOutFs, (Boolean) valueObj);
                        break;
                    case "srcIn":
                        String srcInObj = SetMadi2SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcInObj, (Boolean) valueObj);
                        break;
                    case "chMode":
                        String chModeObj = SetMadi2SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        write(dataSink, chModeObj, (Integer) valueObj);
                        break;
                    case "frame96k":
                        String frameObj = SetMadi2SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        write(dataSink, frameObj, (Boolean) valueObj);
                        break;
                    case "legacy":
                        String legacyObj = SetMadi2SrcIoLegacy.buildObj(slotIdx, moduleIdx);
                        write(dataSink, legacyObj, (Boolean) valueObj);
                        break;
                    case "outDark":
                        String outDarkObj = SetMadi2SrcIoOutDark.buildObj(slotIdx, moduleIdx);
                        write(dataSink, outDarkObj, (Boolean) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            case "netbase_duo_slot":
                // absoluteSlotIdx, moduleIdx and slotIdx were declared in the madi2_slot case. All
                // cases of a switch share one block scope, so this branch assigns them again
                // instead of redeclaring them, with the same two-slots-per-module split.
                absoluteSlotIdx = value.getTargetOrdinal();
                moduleIdx = absoluteSlotIdx / 2;
                slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "src":
                        String obj = SetNetbaseDuoSrc.buildObj(slotIdx, moduleIdx);
                        write(dataSink, obj, (Boolean) valueObj);
                        break;
                    case "bitTransparent":
                        // obj was declared in the src case above and is in scope here for the same
                        // reason as the slot indices.
                        obj = SetNetbaseDuoBitTransparent.buildObj(slotIdx, moduleIdx);
                        write(dataSink, obj, (Boolean) valueObj);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes, for every value with an entry in the scope set's bools map, whether that value
     * belongs to the scope. It mirrors buildDataSet key for key, and values without an entry are
     * skipped.
     */
    @Override
    public final void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (Value value : values) {
            Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
            Map<String, Boolean> internalMap = bools.get(value.computeSnapshotKey());

            if (internalMap == null) {
                continue;
            }
            // Null when the inner map has no value key. The built-in branches pass null on, but
            // the external routing hook takes a primitive boolean, so unboxing null on that call
            // throws NullPointerException.
            Boolean valueInScopeSet = internalMap.get(SNAPSHOT_VALUE);
            doWriteScopeSet(dataSink, value, valueInScopeSet);
        }
    }

    /**
     * Builds the same object keys as doWriteDataSet and writes the scope flag under each one
     * instead of a value, so only ordinals are converted. group_assign_io and group_assign_dsp
     * have no branch here and fall to the default, so no scope flag is written for them.
     */
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            /* EXTERNAL_ROUTING */
            case "external_routing":
                doWriteExternalRoutingScopeSet(dataSink, value, valueInScopeSet);
                return;
            /* MIDI_XP */
            case "midi_xp":
                switch (targetProperty) {
                    case "source":
                        // Only the output ordinal is renumbered, as in the data path, so the flag
                        // lands on the same crosspoint key that doWriteDataSet writes.
                        targetOrdinal = devData.getConstants().alvetroToCoredMidiOut(targetOrdinal);
                        String midiObj = SetMidiMatrixXP.buildObj(targetOrdinal);
                        write(dataSink, midiObj, valueInScopeSet);
                        break;
                    default:
                        break;
                }
                break;
            /* GROUPS */
            case "group":
                switch (targetProperty) {
                    case "level":
                        String groupLevelObj = SetGroupLevel.buildObj(targetOrdinal);
                        write(dataSink, groupLevelObj, valueInScopeSet);
                        break;
                    case "mute":
                        String muteObj = SetGroupMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                        break;
                    case "label":
                        String groupLabelObj = SetGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, groupLabelObj, valueInScopeSet);
                        break;
                    case "fadeOut":
                        String fadeoutObj = SetGroupFadeout.buildObj(targetOrdinal);
                        write(dataSink, fadeoutObj, valueInScopeSet);
                        break;
                    case "fadeOutTime":
                        String fadeoutTimeObj = SetGroupFadeoutTime.buildObj(targetOrdinal);
                        write(dataSink, fadeoutTimeObj, valueInScopeSet);
                        break;
                    case "fadeInTime":
                        String fadeinTimeObj = SetGroupFadeinTime.buildObj(targetOrdinal);
                        write(dataSink, fadeinTimeObj, valueInScopeSet);
                        break;
                    case "fadeTargetLevel":
                        String targetLevelObj = SetGroupFadeoutTargetLevel.buildObj(targetOrdinal);
                        write(dataSink, targetLevelObj, valueInScopeSet);
                        break;
                    default:
                        break;
                }
                break;
            /* SUM BUS */
            case "summing_bus":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetSumBusMasterLevel.buildObj(targetOrdinal);
                        write(dataSink, levelObj, valueInScopeSet);
                        break;
                    case "mute":
                        String muteObj = SetSumBusMasterMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                        break;
                    case "phase":
                        String phaseObj = SetSumBusMasterPhase.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, valueInScopeSet);
                        break;
                    case "label":
                        String labelObj = SetSumBusMasterLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    default:
                        break;
                }
                break;
            /* SUM_BUS_ASSIGN_IO */
            case "sum_bus_assign_io":
                ASMConstants constants = devData.getConstants();

                int summingBus = targetOrdinal / constants.SUM_BUS_IO();
                int segment = targetOrdinal % constants.SUM_BUS_IO();

                switch (targetProperty) {
                    case "assign":
                        String assignObj = SetSumBusAssignIO.buildObj(summingBus , segment);
                        write(dataSink, assignObj, valueInScopeSet);
                        break;
                    default:
                        break;
                }
                break;
            /* MADI_MODULE */
            case "madi2_module":
                // This inner switch has no default, which behaves like an empty one: any other
                // property writes nothing.
                switch (targetProperty) {
                    case "redundancyMode":
                        String redModeObj = SetMadi2SrcIoRedundancyMode.buildObj(targetOrdinal);
                        write(dataSink, redModeObj, valueInScopeSet);
                        break;
                    case "forceSource":
                        String forceSourceObj = SetMadi2SrcIoForceSource.buildObj(targetOrdinal);
                        write(dataSink, forceSourceObj, valueInScopeSet);
                        break;
                }
                break;
            case "madi2_slot":
                int absoluteSlotIdx = value.getTargetOrdinal();
                // Same two-slots-per-module split as in doWriteDataSet, so scope keys match data
                // keys.
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "srcFs":
                        String srcFsObj = SetMadi2SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcFsObj, valueInScopeSet);
                        break;
                    case "srcOut":
                        String srcOutFs = SetMadi2SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcOutFs, valueInScopeSet);
                        break;
                    case "srcIn":
                        String srcInObj = SetMadi2SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
                        write(dataSink, srcInObj, valueInScopeSet);
                        break;
                    case "chMode":
                        String chModeObj = SetMadi2SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        write(dataSink, chModeObj, valueInScopeSet);
                        break;
                    case "frame96k":
                        String frameObj = SetMadi2SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        write(dataSink, frameObj, valueInScopeSet);
                        break;
                    case "legacy":
                        String legacyObj = SetMadi2SrcIoLegacy.buildObj(slotIdx, moduleIdx);
                        write(dataSink, legacyObj, valueInScopeSet);
                        break;
                    case "outDark":
                        String outDarkObj = SetMadi2SrcIoOutDark.buildObj(slotIdx, moduleIdx);
                        write(dataSink, outDarkObj, valueInScopeSet);
                        break;
                    default:
                        break;
                }
                break;
            case "netbase_duo_slot":
                // Reuses the slot index variables declared in the madi2_slot case, as in
                // doWriteDataSet.
                absoluteSlotIdx = value.getTargetOrdinal();
                moduleIdx = absoluteSlotIdx / 2;
                slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "src":
                        String obj = SetNetbaseDuoSrc.buildObj(slotIdx, moduleIdx);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    case "bitTransparent":
                        obj = SetNetbaseDuoBitTransparent.buildObj(slotIdx, moduleIdx);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the snapshot's values map from the device for every value. Each value is handled in
     * its own try block, so a value whose handling throws is logged at warn level with its stack
     * trace, and the loop goes on with the next value.
     */
    @Override
    public final void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
         // This local shadows the values field, so the loop below names the field as this.values.
         Map<String, Map<String, Object>> values = snapshotData.getValues();

        for (Value value : this.values) {
            try {
                // Unlike buildDataSet, a missing key is not skipped: get returns null, and that
                // null map is passed to doReadDataSet as it is.
                Map<String, Object> internalMap = values.get(value.computeSnapshotKey());
                doReadDataSet(value, internalMap, dataSetSource);
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Fills internalMap from the source, using the same object keys as doWriteDataSet. Only
     * midi_xp values are converted, back to alvetro numbering.
     */
    protected void doReadDataSet(Value value, Map<String, Object> internalMap, DataSetSource dataSetSource) {
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            /* EXTERNAL_ROUTING */
            case "external_routing":
                doReadExternalRoutingDataSet(value, dataSetSource, internalMap);
                return;
            /* MIDI_XP */
            case "midi_xp":
                switch (targetProperty) {
                    case "source":
                        targetOrdinal = devData.getConstants().alvetroToCoredMidiOut(targetOrdinal);
                        String midiObj = SetMidiMatrixXP.buildObj(targetOrdinal);
                        // parseInt throws on a null or non-numeric source string, and readDataSet
                        // logs the exception. The device value is converted back to alvetro
                        // numbering, then turned into a string again because putInt takes a
                        // string.
                        String alvetroValueAsString = Integer.toString(devData.getConstants()
                                .coredToAlvetroMidiIn(Integer.parseInt(dataSetSource.get(midiObj))));
                        putInt(internalMap, SNAPSHOT_VALUE, alvetroValueAsString);
                        break;
                    default:
                        break;
                }
                break;
            /* GROUPS */
            case "group":
                switch (targetProperty) {
                    case "level":
                        String groupLevelObj = SetGroupLevel.buildObj(targetOrdinal);
                        // The put helper for each property corresponds to the cast doWriteDataSet
                        // uses for it: putDouble with Double, putBool with Boolean, putInt with
                        // Integer and putString with String.
                        putDouble(internalMap, SNAPSHOT_VALUE, dataSetSource.get(groupLevelObj));
                        break;
                    case "mute":
                        String muteObj = SetGroupMute.buildObj(targetOrdinal);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(muteObj));
                        break;
                    case "label":
                        String groupLabelObj = SetGroupLabel.buildObj(targetOrdinal);
                        putString(internalMap, SNAPSHOT_VALUE, dataSetSource.get(groupLabelObj));
                        break;
                    case "fadeOut":
                        String fadeoutObj = SetGroupFadeout.buildObj(targetOrdinal);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(fadeoutObj));
                        break;
                    case "fadeOutTime":
                        String fadeoutTimeObj = SetGroupFadeoutTime.buildObj(targetOrdinal);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(fadeoutTimeObj));
                        break;
                    case "fadeInTime":
                        String fadeinTimeObj = SetGroupFadeinTime.buildObj(targetOrdinal);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(fadeinTimeObj));
                        break;
                    case "fadeTargetLevel":
                        String targetLevelObj = SetGroupFadeoutTargetLevel.buildObj(targetOrdinal);
                        putDouble(internalMap, SNAPSHOT_VALUE, dataSetSource.get(targetLevelObj));
                        break;
                    default:
                        break;
                }
                break;
            /* GROUP_IO_ASSIGNMENT */
            case "group_assign_io":
                switch (targetProperty) {
                    case "value":
                        // Must use the same conversion as doWriteDataSet, so that reading and
                        // writing address the same object for a group output.
                        int coredTargetOrdinal = devData.getConstants().alvetroToCoredOut(targetOrdinal);
                        String groupAssignObj = SetGroupOutputAssignment.buildObj(coredTargetOrdinal);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(groupAssignObj));
                        break;
                    default:
                        break;
                }
                break;
            /* GROUP_DSP_ASSIGNMENT */
            case "group_assign_dsp":
                switch (targetProperty) {
                    case "value":
                        String dspValueObj = SetGroupDSPAssignment.buildObj(targetOrdinal);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(dspValueObj));
                        break;
                    default:
                        break;
                }
                break;
            /* SUM_BUS */
            case "summing_bus":
                switch (targetProperty) {
                    case "level":
                        String levelObj = SetSumBusMasterLevel.buildObj(targetOrdinal);
                        putDouble(internalMap, SNAPSHOT_VALUE, dataSetSource.get(levelObj));
                        break;
                    case "mute":
                        String muteObj = SetSumBusMasterMute.buildObj(targetOrdinal);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(muteObj));
                        break;
                    case "phase":
                        String phaseObj = SetSumBusMasterPhase.buildObj(targetOrdinal);
                        // The only property read with putBoolExpanded; doWriteDataSet writes it as
                        // an int, 1 or 0.
                        putBoolExpanded(internalMap, SNAPSHOT_VALUE, dataSetSource.get(phaseObj));
                        break;
                    case "label":
                        String labelObj = SetSumBusMasterLabel.buildObj(targetOrdinal);
                        putString(internalMap, SNAPSHOT_VALUE, dataSetSource.get(labelObj));
                        break;
                    default:
                        break;
                }
                break;
            /* SUM_BUS_ASSIGN_IO */
            case "sum_bus_assign_io":
                ASMConstants constants = devData.getConstants();

                // Same split as in doWriteDataSet. Both sides divide by the same SUM_BUS_IO(), so
                // their keys agree.
                int summingBus = targetOrdinal / constants.SUM_BUS_IO();
                int segment = targetOrdinal % constants.SUM_BUS_IO();

                switch (targetProperty) {
                    case "assign":
                        String assignObj = SetSumBusAssignIO.buildObj(summingBus , segment);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(assignObj));
                        break;
                    default:
                        break;
                }
                break;
            /* MADI2_MODULE */
            case "madi2_module":
                switch (targetProperty) {
                    case "redundancyMode":
                        String redModeObj = SetMadi2SrcIoRedundancyMode.buildObj(targetOrdinal);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(redModeObj));
                        break;
                    case "forceSource":
                        String forceSourceObj = SetMadi2SrcIoForceSource.buildObj(targetOrdinal);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(forceSourceObj));
                        break;
                    default:
                        break;
                }
                break;
            /* MADI2_SLOT */
            case "madi2_slot":
                int absoluteSlotIdx = value.getTargetOrdinal();
                // Two slots per module, as on the write side: absolute slot 3 reads from module 1,
                // slot 1.
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "srcFs":
                        String srcFsObj = SetMadi2SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(srcFsObj));
                        break;
                    case "srcOut":
                        String srcOutFs = SetMadi2SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(srcOutFs));
                        break;
                    case "srcIn":
                        String srcInObj = SetMadi2SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(srcInObj));
                        break;
                    case "chMode":
                        String chModeObj = SetMadi2SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
                        putInt(internalMap, SNAPSHOT_VALUE, dataSetSource.get(chModeObj));
                        break;
                    case "frame96k":
                        String frameObj = SetMadi2SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(frameObj));
                        break;
                    case "legacy":
                        String legacyObj = SetMadi2SrcIoLegacy.buildObj(slotIdx, moduleIdx);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(legacyObj));
                        break;
                    case "outDark":
                        String outDarkObj = SetMadi2SrcIoOutDark.buildObj(slotIdx, moduleIdx);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(outDarkObj));
                        break;
                    default:
                        break;
                }
                break;
            case "netbase_duo_slot":
                absoluteSlotIdx = value.getTargetOrdinal();
                moduleIdx = absoluteSlotIdx / 2;
                slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "src":
                        String obj = SetNetbaseDuoSrc.buildObj(slotIdx, moduleIdx);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                    case "bitTransparent":
                        obj = SetNetbaseDuoBitTransparent.buildObj(slotIdx, moduleIdx);
                        putBool(internalMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the scope flag of each value from the ScopeSetSource, using the keys from
     * getObjFromValue. Values for which getObjFromValue returns null are skipped. There is no try
     * block here, so a failure stops the remaining values.
     */
    @Override
    public final void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();

        for (Value value : values) {
            // Unlike objs, internalMap is not null-checked. A value with keys but no entry in the
            // bools map makes put throw NullPointerException.
            Map<String, Boolean> internalMap = bools.get(value.computeSnapshotKey());
            String[] objs = getObjFromValue(value);
            if (objs == null) {
                continue;
            }
            // Each key overwrites the same value entry, so with several keys the flag read for the
            // last one is kept. Every built-in branch of getObjFromValue returns a single key, so
            // only external routing can produce more.
            for (String obj : objs) {
                internalMap.put(SNAPSHOT_VALUE, scopeSetSource.get(obj));
            }
        }
    }

    /**
     * Returns the object keys that hold a value's scope flag, built as in the write and read
     * paths. It returns null when the class or property is not handled, and readScopeSet then
     * skips the value. group_assign_io and group_assign_dsp have no branch here, so they return
     * null.
     */
    protected String[] getObjFromValue(Value value) {
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            /* EXTERNAL_ROUTING */
            case "external_routing":
                return getExternalRoutingObjFromValue(value);
            /* MIDI_XP */
            case "midi_xp":
                switch (targetProperty) {
                    case "source":
                        // The ordinal is renumbered as a MIDI output, as in the other three paths,
                        // before the crosspoint key is built.
                        targetOrdinal = devData.getConstants().alvetroToCoredMidiOut(targetOrdinal);
                        return new String[] {SetMidiMatrixXP.buildObj(targetOrdinal)};
                    default:
                        break;
                }
                break;
            /* GROUPS */
            case "group":
                switch (targetProperty) {
                    case "level":
                        return new String[] {SetGroupLevel.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[] {SetGroupMute.buildObj(targetOrdinal)};
                    case "label":
                        return new String[] {SetGroupLabel.buildObj(targetOrdinal)};
                    case "fadeOut":
                        return new String[] {SetGroupFadeout.buildObj(targetOrdinal)};
                    case "fadeOutTime":
                        return new String[] {SetGroupFadeoutTime.buildObj(targetOrdinal)};
                    case "fadeInTime":
                        return new String[] {SetGroupFadeinTime.buildObj(targetOrdinal)};
                    case "fadeTargetLevel":
                        return new String[] {SetGroupFadeoutTargetLevel.buildObj(targetOrdinal)};
                    default:
                        break;
                }
                break;
            /* SUM BUS */
            case "summing_bus":
                switch (targetProperty) {
                    case "level":
                        return new String[] {SetSumBusMasterLevel.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[] {SetSumBusMasterMute.buildObj(targetOrdinal)};
                    case "phase":
                        return new String[] {SetSumBusMasterPhase.buildObj(targetOrdinal)};
                    case "label":
                        return new String[] {SetSumBusMasterLabel.buildObj(targetOrdinal)};
                    default:
                        break;
                }
                break;
            /* SUM_BUS_ASSIGN_IO */
            case "sum_bus_assign_io":
                ASMConstants constants = devData.getConstants();

                // Bus and segment come from the same division as in the other paths: with a
                // SUM_BUS_IO() of 8, ordinal 7 gives bus 0, segment 7.
                int summingBus = targetOrdinal / constants.SUM_BUS_IO();
                int segment = targetOrdinal % constants.SUM_BUS_IO();

                switch (targetProperty) {
                    case "assign":
                        return new String[] {SetSumBusAssignIO.buildObj(summingBus , segment)};
                    default:
                        break;
                }
                break;
            /* MADI_MODULE */
            case "madi2_module":
                switch (targetProperty) {
                    case "redundancyMode":
                        return new String[] {SetMadi2SrcIoRedundancyMode.buildObj(targetOrdinal)};
                    case "forceSource":
                        return new String[] {SetMadi2SrcIoForceSource.buildObj(targetOrdinal)};
                    default:
                        break;
                }
                break;
            /* MADI_SLOT */
            case "madi2_slot":
                int absoluteSlotIdx = value.getTargetOrdinal();
                // Absolute slots 0 and 1 both belong to module 0, as its slots 0 and 1; slot 2
                // starts module 1.
                int moduleIdx = absoluteSlotIdx / 2;
                int slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "srcFs":
                        return new String[] {SetMadi2SrcIoSrcFs.buildObj(slotIdx, moduleIdx)};
                    case "srcOut":
                        return new String[] {SetMadi2SrcIoSrcOut.buildObj(slotIdx, moduleIdx)};
                    case "srcIn":
                        return new String[] {SetMadi2SrcIoSrcIn.buildObj(slotIdx, moduleIdx)};
                    case "chMode":
                        return new String[] {SetMadi2SrcIoChannelMode.buildObj(slotIdx, moduleIdx)};
                    case "frame96k":
                        return new String[] {SetMadi2SrcIoFrame96k.buildObj(slotIdx, moduleIdx)};
                    case "legacy":
                        return new String[] {SetMadi2SrcIoLegacy.buildObj(slotIdx, moduleIdx)};
                    case "outDark":
                        return new String[] {SetMadi2SrcIoOutDark.buildObj(slotIdx, moduleIdx)};
                    default:
                        break;
                }
                break;
            case "netbase_duo_slot":
                absoluteSlotIdx = value.getTargetOrdinal();
                moduleIdx = absoluteSlotIdx / 2;
                slotIdx = absoluteSlotIdx % 2;
                switch (targetProperty) {
                    case "src":
                        return new String[] {SetNetbaseDuoSrc.buildObj(slotIdx, moduleIdx)};
                    case "bitTransparent":
                        return new String[] {SetNetbaseDuoBitTransparent.buildObj(slotIdx, moduleIdx)};
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Reached when no inner case returned a key, including unknown target classes;
        // readScopeSet skips the value on null.
        return null;
    }

    /**
     * Called from doWriteDataSet in place of the built-in switch. The stored object is unboxed to
     * int before the call, so it must already be an Integer.
     */
    protected abstract void doWriteExternRoutingDataSet(DataSink dataSink, Value value, int valueObj);

    /**
     * Returns the object keys for an external routing value, or null to make readScopeSet skip it.
     * When several keys are returned, the flag read for the last one is kept.
     */
    protected abstract String[] getExternalRoutingObjFromValue(Value value);

    /**
     * Reads an external routing value into internalMap. The map arrives exactly as readDataSet
     * looked it up, which may be null, and any exception thrown here is logged by readDataSet.
     */
    protected abstract void doReadExternalRoutingDataSet(Value value, DataSetSource dataSetSource, Map<String, Object> internalMap);

    /**
     * Writes the scope flag for an external routing value. The caller's Boolean is unboxed to
     * boolean on the call, so a null flag throws before this method runs.
     */
    protected abstract void doWriteExternalRoutingScopeSet(DataSink dataSink, Value value, boolean valueInScopeSet);
}
