/*
 * Moves one virtual device's snapshot values in both directions: from stored snapshot maps to a
 * command-keyed sink, and from command-keyed sources back into snapshot maps. The constructor
 * resolves the device's Value list once. Each of the four Builder entry points then loops over
 * that list, looks up the value's point by its snapshot key and hands it to a dispatcher. Every
 * dispatcher switches on target class and property and splits the ordinal into a group and an
 * index to build the command key. That mapping is repeated in doWriteDataSet, doWriteScopeSet,
 * doReadDataSet and getObjFromValue, so any change must be made in all four.
 */
package pro.alvetro.directout.controller.json.maven.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.SetHwInputAnalogGain;
import pro.alvetro.directout.controller.json.command.SetHwInputPad;
import pro.alvetro.directout.controller.json.command.SetHwInputPhantom;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelTrim;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetSineGeneratorMute;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Handles values that target inputs, generators or input slots; subclasses can override the
 * protected do* methods and getObjFromValue to change how a value maps to a command.
 */
public class MavenInputChannelSnapshotBuilder implements Builder {

    /**
     * Values of the virtual device, resolved once in the constructor and shared by every build and
     * read call; their order sets the order in which commands are written and points are read or
     * filled.
     */
    private final List<Value> values;
    /**
     * Key inside each data-set point and each scope-set point under which the single stored value
     * or flag is kept.
     */
    protected static final String SNAPSHOT_VALUE = "value";

    protected final ASMDevData devData;
    /**
     * Id used at construction to look up the virtual device whose values this builder handles.
     */
    protected final long virtualDeviceId;

    public MavenInputChannelSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.virtualDeviceId = virtualDeviceId;
        this.devData = devData;

        // getValueList is called on this result straight away, so a null lookup result makes
        // construction fail with a NullPointerException.
        final var virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // Resolves the device's value list into Value objects; this list fixes which snapshot keys
        // every later call reads and writes.
        this.values = EventTimeoutBuffer.resolve(virtualDevice.getValueList(), Value.class);
    }

    /**
     * Writes a stored snapshot to the sink by passing each value's "value" entry to
     * doWriteDataSet. Nothing here catches exceptions, so a failed cast or unboxing for one value
     * stops the loop and leaves the remaining values unwritten.
     */
    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        for (var value : values) {
            var map = snapshotData.getValues();
            var snapshotDataPoint = map.get(value.computeSnapshotKey());

            // Values with no point under their key in this snapshot are skipped, so a partial
            // snapshot writes only what it holds.
            if (snapshotDataPoint == null) {
                continue;
            }

            // If the point has no "value" entry this is null, and any boolean case in
            // doWriteDataSet then throws NullPointerException when it unboxes it.
            var obj = snapshotDataPoint.get(SNAPSHOT_VALUE);
            doWriteDataSet(dataSink, value, obj);
        }

    }

    /**
     * Maps one value to its command key and writes obj under it, first casting obj to the type
     * that command takes. obj must already hold that type: Boolean for mute, phase, pad and
     * phantom, String for label, Double for trim and generator level, Integer for slot level.
     * Otherwise the cast throws ClassCastException. Input and generator mute and input phase are
     * sent as 1 or 0.
     */
    protected void doWriteDataSet(DataSink dataSink, Value value, Object obj) {
        var targetClass = value.getTargetClass();
        var targetOrdinal = value.getTargetOrdinal();
        var targetProperty = value.getTargetProperty();
        // Switching on a String throws NullPointerException if the target class is null. An
        // unknown class or property matches no case, and nothing is written.
        switch (targetClass) {
            case "input" -> {
                switch (targetProperty) {
                    case "mute" -> {
                        var writeObj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        // Unboxing needs a non-null Boolean; true becomes 1 and false becomes 0.
                        var cast = (Boolean) obj;
                        var castObj = cast ? 1 : 0;
                        write(dataSink, writeObj, castObj);
                    }
                    case "label" -> {
                        var writeObj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, writeObj, (String) obj);
                    }
                    case "trim" -> {
                        var writeObj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, writeObj, (Double) obj);
                    }
                    case "phase" -> {
                        var writeObj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        var cast = (Boolean) obj;
                        var castObj = cast ? 1 : 0;
                        write(dataSink, writeObj, castObj);
                    }
                }
            }
            // Generator ordinals are grouped by type. Group 0 and groups above 3 match no case, so
            // ordinals 0, 1 and 8 upward write nothing.
            case "generators" -> {
                // generator type in blocks of two, index within the block
                var div = targetOrdinal / 2;
                var mod = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level" -> {
                        // Example: ordinal 5 gives div 2 and mod 1, so the white-noise gain for
                        // index 1 is written; ordinal 3 gives div 1 and mod 1, which is sine index
                        // 1.
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = GenericSetSineGeneratorGain.buildObj(mod);
                                write(dataSink, writeObj, (Double) obj);
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = GenericSetWhiteNoiseGeneratorGain.buildObj(mod);
                                write(dataSink, writeObj, (Double) obj);
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = GenericSetPinkNoiseGeneratorGain.buildObj(mod);
                                write(dataSink, writeObj, (Double) obj);
                            }
                        }
                    }
                    case "mute" -> {
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = MavenSetSineGeneratorMute.buildObj(mod);
                                // Uses the same 1/0 encoding as the input mute, built with the
                                // generator mute command for the index within the group.
                                write(dataSink, writeObj, (Boolean) obj ? 1 : 0);
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = MavenSetWhiteNoiseGeneratorMute.buildObj(mod);
                                write(dataSink, writeObj, (Boolean) obj ? 1 : 0);
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = MavenSetPinkNoiseGeneratorMute.buildObj(mod);
                                write(dataSink, writeObj, (Boolean) obj ? 1 : 0);
                            }
                        }
                    }
                }
            }
            case "input_slots" -> {
                // eight channels per slot
                var div = targetOrdinal / 8;
                var mod = targetOrdinal % 8;
                switch (targetProperty) {
                    case "level" -> {
                        // Example: ordinal 19 gives slot 2 (19 / 8) and channel 3 (19 % 8), so the
                        // analog gain for slot 2, channel 3 is written as an Integer.
                        var writeObj = SetHwInputAnalogGain.buildObj(div, mod);
                        write(dataSink, writeObj, (Integer) obj);
                    }
                    case "pad" -> {
                        var writeObj = SetHwInputPad.buildObj(div, mod);
                        // Pad and phantom stay Boolean, unlike the 1/0 encoding used for the mute
                        // and phase cases.
                        write(dataSink, writeObj, (Boolean) obj);
                    }
                    case "phantom" -> {
                        var writeObj = SetHwInputPhantom.buildObj(div, mod);
                        write(dataSink, writeObj, (Boolean) obj);
                    }
                }
            }
        }
    }

    /**
     * Scope-set counterpart of doWriteDataSet. It uses the same command key for each class,
     * property and ordinal, but always writes the Boolean scope flag itself, with no cast or 1/0
     * conversion, whatever type that command's data-set value has. A null flag is passed on
     * unchanged.
     */
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean obj) {
        var targetClass = value.getTargetClass();
        var targetOrdinal = value.getTargetOrdinal();
        var targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "input" -> {
                switch (targetProperty) {
                    case "mute" -> {
                        var writeObj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        write(dataSink, writeObj, obj);
                    }
                    case "label" -> {
                        var writeObj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, writeObj, obj);
                    }
                    case "trim" -> {
                        var writeObj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, writeObj, obj);
                    }
                    case "phase" -> {
                        var writeObj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        write(dataSink, writeObj, obj);
                    }
                }
            }
            case "generators" -> {
                // Same split as in doWriteDataSet: two generators per type group, and only groups
                // 1 to 3 produce a write.
                var div = targetOrdinal / 2;
                var mod = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level" -> {
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = GenericSetSineGeneratorGain.buildObj(mod);
                                write(dataSink, writeObj, obj);
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = GenericSetWhiteNoiseGeneratorGain.buildObj(mod);
                                write(dataSink, writeObj, obj);
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = GenericSetPinkNoiseGeneratorGain.buildObj(mod);
                                write(dataSink, writeObj, obj);
                            }
                        }
                    }
                    case "mute" -> {
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = MavenSetSineGeneratorMute.buildObj(mod);
                                write(dataSink, writeObj, obj);
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = MavenSetWhiteNoiseGeneratorMute.buildObj(mod);
                                write(dataSink, writeObj, obj);
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = MavenSetPinkNoiseGeneratorMute.buildObj(mod);
                                write(dataSink, writeObj, obj);
                            }
                        }
                    }
                }
            }
            case "input_slots" -> {
                // Eight channels per slot, as in doWriteDataSet; ordinal 9 addresses slot 1,
                // channel 1.
                var div = targetOrdinal / 8;
                var mod = targetOrdinal % 8;
                switch (targetProperty) {
                    case "level" -> {
                        var writeObj = SetHwInputAnalogGain.buildObj(div, mod);
                        write(dataSink, writeObj, obj);
                    }
                    case "pad" -> {
                        var writeObj = SetHwInputPad.buildObj(div, mod);
                        write(dataSink, writeObj, obj);
                    }
                    case "phantom" -> {
                        var writeObj = SetHwInputPhantom.buildObj(div, mod);
                        write(dataSink, writeObj, obj);
                    }
                }
            }
        }
    }

    /**
     * Writes stored scope flags to the sink the same way buildDataSet writes values, but takes
     * each point from the snapshot's boolean map; values with no point are skipped.
     */
    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (var value : values) {
            var map = snapshotScopeSet.getBools();
            var snapshotDataPoint = map.get(value.computeSnapshotKey());

            if (snapshotDataPoint == null) {
                continue;
            }

            // The "value" entry arrives as a Boolean, and a missing entry reaches doWriteScopeSet
            // as null.
            var obj = snapshotDataPoint.get(SNAPSHOT_VALUE);
            doWriteScopeSet(dataSink, value, obj);
        }
    }

    /**
     * Fills a snapshot from the data-set source by letting doReadDataSet store each value's
     * current state into its point. Each value runs in its own try block, so a failure is logged
     * as a warning with its stack trace and the loop moves on to the next value.
     */
    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        var map = snapshotData.getValues();
        for (var value : values) {
            try {
                // Unlike buildDataSet, a missing point is not skipped here; it is passed on as
                // null.
                var snapshotDataPoint = map.get(value.computeSnapshotKey());
                doReadDataSet(value, snapshotDataPoint, dataSetSource);
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Reads each value's current state from the source by its command key and stores it under
     * "value" in the given point. The put helper depends on the type: putBool for input mute,
     * phase, pad and phantom, putString for label, putDouble for trim and generator level, putInt
     * for slot level, and putBoolExpanded for generator mute. An unmatched class, property or
     * group leaves the point untouched.
     */
    protected void doReadDataSet(Value value, Map<String, Object> snapshotDataPoint, DataSetSource dataSetSource) {
        var targetClass = value.getTargetClass();
        var targetOrdinal = value.getTargetOrdinal();
        var targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "input" -> {
                switch (targetProperty) {
                    case "mute" -> {
                        var writeObj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        // The source is queried with the same key doWriteDataSet writes under, so
                        // a value's read and write address the same command.
                        var valObj = dataSetSource.get(writeObj);
                        putBool(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                    }
                    case "label" -> {
                        var writeObj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        var valObj = dataSetSource.get(writeObj);
                        putString(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                    }
                    case "trim" -> {
                        var writeObj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        var valObj = dataSetSource.get(writeObj);
                        putDouble(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                    }
                    case "phase" -> {
                        var writeObj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        var valObj = dataSetSource.get(writeObj);
                        putBool(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                    }
                }
            }
            // The ordinal is split into a type group and an index, as when writing; groups outside
            // 1 to 3 read nothing.
            case "generators" -> {
                var div = targetOrdinal / 2;
                var mod = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level" -> {
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = GenericSetSineGeneratorGain.buildObj(mod);
                                var valObj = dataSetSource.get(writeObj);
                                putDouble(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = GenericSetWhiteNoiseGeneratorGain.buildObj(mod);
                                var valObj = dataSetSource.get(writeObj);
                                putDouble(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = GenericSetPinkNoiseGeneratorGain.buildObj(mod);
                                var valObj = dataSetSource.get(writeObj);
                                putDouble(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                            }
                        }
                    }
                    case "mute" -> {
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = MavenSetSineGeneratorMute.buildObj(mod);
                                var valObj = dataSetSource.get(writeObj);
                                // Generator mutes are stored through putBoolExpanded rather than
                                // putBool, so this path differs from the input mute even though
                                // both are written as 1 or 0.
                                putBoolExpanded(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = MavenSetWhiteNoiseGeneratorMute.buildObj(mod);
                                var valObj = dataSetSource.get(writeObj);
                                putBoolExpanded(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = MavenSetPinkNoiseGeneratorMute.buildObj(mod);
                                var valObj = dataSetSource.get(writeObj);
                                putBoolExpanded(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                            }
                        }
                    }
                }
            }
            case "input_slots" -> {
                // Example: ordinal 8 reads slot 1, channel 0, and ordinal 7 reads slot 0, channel
                // 7.
                var div = targetOrdinal / 8;
                var mod = targetOrdinal % 8;
                switch (targetProperty) {
                    case "level" -> {
                        var writeObj = SetHwInputAnalogGain.buildObj(div, mod);
                        var valObj = dataSetSource.get(writeObj);
                        putInt(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                    }
                    case "pad" -> {
                        var writeObj = SetHwInputPad.buildObj(div, mod);
                        var valObj = dataSetSource.get(writeObj);
                        putBool(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                    }
                    case "phantom" -> {
                        var writeObj = SetHwInputPhantom.buildObj(div, mod);
                        var valObj = dataSetSource.get(writeObj);
                        putBool(snapshotDataPoint, SNAPSHOT_VALUE, valObj);
                    }
                }
            }
        }
    }

    /**
     * Fills the snapshot's boolean map from the scope-set source, storing the source's flag for
     * each command key under "value" in the existing point. Values with no key are skipped. The
     * point is looked up before that check and is never created here, so the map must already hold
     * a point for every value that has a key.
     */
    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        var snapshotBools = snapshotScopeSet.getBools();
        for (var value : values) {
            var snapshotBoolPoint = snapshotBools.get(value.computeSnapshotKey());
            var objs = getObjFromValue(value);
            // Null means the value matched no case in getObjFromValue, so its point is left as it
            // was.
            if (objs == null) {
                continue;
            }
            // Every array getObjFromValue returns has one key, so each point gets one put; with
            // several keys, the last one put would win.
            for (var obj : objs) {
                snapshotBoolPoint.put(SNAPSHOT_VALUE, scopeSetSource.get(obj));
            }
        }
    }

    /**
     * Returns a value's command key in a one-element array, using the same class, property and
     * ordinal mapping as the write and read dispatchers, or null when nothing matches.
     */
    protected String[] getObjFromValue(Value value) {
        var targetClass = value.getTargetClass();
        var targetOrdinal = value.getTargetOrdinal();
        var targetProperty = value.getTargetProperty();
        // Each matched case returns at once. A case whose inner switch matches nothing leaves the
        // outer switch and reaches the null return below.
        switch (targetClass) {
            case "input" -> {
                switch (targetProperty) {
                    case "mute" -> {
                        var writeObj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        return new String[]{writeObj};
                    }
                    case "label" -> {
                        var writeObj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        return new String[]{writeObj};
                    }
                    case "trim" -> {
                        var writeObj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        return new String[]{writeObj};
                    }
                    case "phase" -> {
                        var writeObj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        return new String[]{writeObj};
                    }
                }
            }
            case "generators" -> {
                var div = targetOrdinal / 2;
                var mod = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level" -> {
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = GenericSetSineGeneratorGain.buildObj(mod);
                                return new String[]{writeObj};
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = GenericSetWhiteNoiseGeneratorGain.buildObj(mod);
                                return new String[]{writeObj};
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = GenericSetPinkNoiseGeneratorGain.buildObj(mod);
                                return new String[]{writeObj};
                            }
                        }
                    }
                    case "mute" -> {
                        switch (div) {
                            case 1 -> // sine
                            {
                                var writeObj = MavenSetSineGeneratorMute.buildObj(mod);
                                return new String[]{writeObj};
                            }
                            case 2 -> // white noise
                            {
                                var writeObj = MavenSetWhiteNoiseGeneratorMute.buildObj(mod);
                                return new String[]{writeObj};
                            }
                            case 3 -> // pink noise
                            {
                                var writeObj = MavenSetPinkNoiseGeneratorMute.buildObj(mod);
                                return new String[]{writeObj};
                            }
                        }
                    }
                }
            }
            // Example: ordinal 15 yields slot 1, channel 7, and ordinal 16 starts slot 2 at
            // channel 0.
            case "input_slots" -> {
                var div = targetOrdinal / 8;
                var mod = targetOrdinal % 8;
                switch (targetProperty) {
                    case "level" -> {
                        var writeObj = SetHwInputAnalogGain.buildObj(div, mod);
                        return new String[]{writeObj};
                    }
                    case "pad" -> {
                        var writeObj = SetHwInputPad.buildObj(div, mod);
                        return new String[]{writeObj};
                    }
                    case "phantom" -> {
                        var writeObj = SetHwInputPhantom.buildObj(div, mod);
                        return new String[]{writeObj};
                    }
                }
            }
        }
        // Reached for unknown classes or properties, for generator groups outside 1 to 3, and for
        // generator ordinals 0 and 1.
        return null;
    }
}
