/*
 * Translates between a snapshot's stored values and device commands for one virtual device's input
 * channels, signal generators and hardware input slots. The constructor loads the device's Value
 * list once. Every build and read method then walks that list, computes each Value's snapshot key,
 * and maps its target class, ordinal and property to a command object string built by a command
 * class. buildDataSet and buildScopeSet push stored values or scope flags out through a DataSink,
 * while readDataSet and readScopeSet pull current values or flags from a source back into the
 * snapshot's maps under the key "value". The same class, property and ordinal mapping is repeated
 * in each do* method and in getObjFromValue, so a new target must be added to all of them to
 * behave the same on every path.
 */
package pro.alvetro.directout.controller.json.ace.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetSineGeneratorMute;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetWhiteNoiseGeneratorMute;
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
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * The four Builder methods only loop and look up keys, and they hand each Value to the protected
 * do* hooks and to getObjFromValue. A subclass can override those hooks to change the mapping
 * while keeping the loops.
 */
public class AceInputChannelSnapshotBuilder implements Builder {

    /**
     * Values of the virtual device, resolved in the constructor. All four loops iterate this list
     * in its order.
     */
    private final List<Value> values;

    /**
     * Key of the single inner-map entry that holds a value or scope flag. Every read and write in
     * this class uses only this entry under each snapshot key.
     */
    protected static final String SNAPSHOT_VALUE = "value";

    protected final ASMDevData devData;

    /**
     * Id the Value list was loaded from.
     */
    protected final long virtualDeviceId;

    public AceInputChannelSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.virtualDeviceId = virtualDeviceId;
        this.devData = devData;

        // The device is looked up through EventTimeoutBuffer and its value list resolved to Value
        // objects. If the lookup returns null, the next line throws NullPointerException, so
        // construction requires a known id.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        values = EventTimeoutBuffer.resolve(virtualDevice.getValueList(), Value.class);
    }

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {

        // Itera sobre todos os canais e descobre quais possuem valores no backup.
        for (Value value : values) {

            // Inside the loop body this local named values shadows the field. The for header was
            // already evaluated against the field, so the loop still walks the device's Value list
            // while this name refers to the snapshot's key-to-map table.
            Map<String, Map<String, Object>> values = snapshotData.getValues();
            Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
            // Values with no stored entry in the snapshot are skipped, so a partial snapshot
            // writes only what it contains.
            if (stringObjectMap == null){
                continue;
            }
            // doWriteDataSet expects a non-null object here for every boolean and numeric case,
            // since it casts and, for the 1/0 conversions, unboxes it.
            Object valueObj = stringObjectMap.get(SNAPSHOT_VALUE);
            doWriteDataSet(dataSink, value, valueObj);
        }
    }

    /**
     * Maps one Value to its command object string and writes the stored value, converted to the
     * type that command takes. Targets whose class, property or generator group match no case
     * write nothing. Each cast assumes the snapshot holds the matching Java type; any other type
     * throws ClassCastException, which reaches buildDataSet's caller because no catch wraps this
     * call.
     */
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        String obj;
        int p1Prep, p2Prep;
        final String targetClass = value.getTargetClass();
        final int targetOrdinal = value.getTargetOrdinal();
        final String targetProperty = value.getTargetProperty();

        // A null target class or property throws NullPointerException, as a switch on a String
        // needs a non-null value.
        switch (targetClass){
            case "input":
                switch (targetProperty){
                    case "mute":
                        obj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        // Input mute and phase are sent as integers: true becomes 1 and false
                        // becomes 0.
                        Boolean boolObj = (Boolean) valueObj;
                        Integer intObj = boolObj ? 1 : 0;
                        write(dataSink,obj, intObj);
                        break;
                    case "label":
                        obj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        // Labels are passed as String, so a non-String value here throws
                        // ClassCastException.
                        write(dataSink,obj, (String) valueObj);
                        break;
                    case "trim":
                        obj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        // Trim is cast to Double, so the snapshot must hold it as a Double; an
                        // Integer stored for trim would fail the cast.
                        write(dataSink,obj, (Double) valueObj);
                        break;
                    case "phase":
                        obj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        boolObj = (Boolean) valueObj;
                        intObj = boolObj ? 1 : 0;
                        write(dataSink,obj, intObj);
                        break;
                }
                break;
            case "generators":
                // Generator ordinals pack a group and an index. For example, ordinal 5 gives p1 =
                // 2 (the white noise commands) and p2 = 1. Ordinals 0 and 1 give p1 = 0, and
                // ordinals 8 and up give p1 of 4 or more; both match no case and write nothing.
                final int p1 = targetOrdinal / 2;
                final int p2 = targetOrdinal % 2;
                switch (targetProperty){
                    case "mute":
                        switch (p1){
                            case 1:
                                obj = AceSetSineGeneratorMute.buildObj(p2);
                                // Generator mute is converted to 1 or 0, the same way as input
                                // mute.
                                write(dataSink,obj, ((Boolean) valueObj) ? 1 : 0);
                                break;
                            case 2:
                                obj = AceSetWhiteNoiseGeneratorMute.buildObj(p2);
                                write(dataSink,obj, ((Boolean) valueObj) ? 1 : 0);
                                break;
                            case 3:
                                obj = AceSetPinkNoiseGeneratorMute.buildObj(p2);
                                write(dataSink,obj, ((Boolean) valueObj) ? 1 : 0);
                                break;
                        }
                        break;
                    case "level":
                        switch (p1){
                            case 1:
                                obj = GenericSetSineGeneratorGain.buildObj(p2);
                                // Generator level is written as a Double, the same as input trim.
                                write(dataSink,obj, (Double) valueObj);
                                break;
                            case 2:
                                obj = GenericSetWhiteNoiseGeneratorGain.buildObj(p2);
                                write(dataSink,obj, (Double) valueObj);
                                break;
                            case 3:
                                obj = GenericSetPinkNoiseGeneratorGain.buildObj(p2);
                                write(dataSink,obj, (Double) valueObj);
                                break;
                        }
                        break;
                }
                break;
            case "input_slots":
                // Input slot ordinals are split by 8. For example, ordinal 19 gives p1Prep = 2 and
                // p2Prep = 3, so each first argument covers eight consecutive ordinals.
                p1Prep = targetOrdinal / 8;
                p2Prep = targetOrdinal % 8;
                switch (targetProperty){
                    case "pad":
                        obj = SetHwInputPad.buildObj(p1Prep, p2Prep);
                        // Unlike input mute and phase, pad and phantom pass the Boolean itself,
                        // and analog gain is cast to Integer rather than Double.
                        write(dataSink, obj, (Boolean) valueObj);
                        break;
                    case "phantom":
                        obj = SetHwInputPhantom.buildObj(p1Prep, p2Prep);
                        write(dataSink, obj, (Boolean) valueObj);
                        break;
                    case "level":
                        obj = SetHwInputAnalogGain.buildObj(p1Prep, p2Prep);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                }
                break;
        }
    }

    /**
     * Uses the same mapping as doWriteDataSet, but writes the scope flag for the command object
     * instead of a value, with no type conversion. valueInScopeSet can be null when the inner map
     * has no "value" entry, and it is passed on unchanged.
     */
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        String obj;
        int p1Prep, p2Prep;
        final String targetClass = value.getTargetClass();
        final int targetOrdinal = value.getTargetOrdinal();
        final String targetProperty = value.getTargetProperty();
        switch (targetClass){
            case "input":
                switch (targetProperty){
                    case "mute":
                        obj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        write(dataSink,obj, valueInScopeSet);
                        break;
                    case "label":
                        obj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink,obj, valueInScopeSet);
                        break;
                    case "trim":
                        obj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink,obj, valueInScopeSet);
                        break;
                    case "phase":
                        obj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        write(dataSink,obj, valueInScopeSet);
                        break;
                }
                break;
            case "generators":
                final int p1 = targetOrdinal / 2;
                final int p2 = targetOrdinal % 2;
                switch (targetProperty){
                    case "mute":
                        switch (p1){
                            case 1:
                                obj = AceSetSineGeneratorMute.buildObj(p2);
                                write(dataSink,obj, valueInScopeSet);
                                break;
                            case 2:
                                obj = AceSetWhiteNoiseGeneratorMute.buildObj(p2);
                                write(dataSink,obj, valueInScopeSet);
                                break;
                            case 3:
                                obj = AceSetPinkNoiseGeneratorMute.buildObj(p2);
                                write(dataSink,obj, valueInScopeSet);
                                break;
                        }
                        break;
                    case "level":
                        switch (p1){
                            case 1:
                                obj = GenericSetSineGeneratorGain.buildObj(p2);
                                write(dataSink,obj, valueInScopeSet);
                                break;
                            case 2:
                                obj = GenericSetWhiteNoiseGeneratorGain.buildObj(p2);
                                write(dataSink,obj, valueInScopeSet);
                                break;
                            case 3:
                                obj = GenericSetPinkNoiseGeneratorGain.buildObj(p2);
                                write(dataSink,obj, valueInScopeSet);
                                break;
                        }
                        break;
                }
                break;
            case "input_slots":
                p1Prep = targetOrdinal / 8;
                p2Prep = targetOrdinal % 8;
                switch (targetProperty){
                    case "pad":
                        obj = SetHwInputPad.buildObj(p1Prep, p2Prep);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    case "phantom":
                        obj = SetHwInputPhantom.buildObj(p1Prep, p2Prep);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    case "level":
                        obj = SetHwInputAnalogGain.buildObj(p1Prep, p2Prep);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                }
                break;
        }
    }

    /**
     * Works like buildDataSet but over the scope set's boolean maps. Keys missing from the scope
     * set are skipped, and each remaining Value passes its flag to doWriteScopeSet.
     */
    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (Value value : values) {

            Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
            Map<String, Boolean> stringBoolMap = bools.get(value.computeSnapshotKey());
            if (stringBoolMap == null){
                continue;
            }
            Boolean valueInScopeSet = stringBoolMap.get(SNAPSHOT_VALUE);
            doWriteScopeSet(dataSink, value, valueInScopeSet);
        }
    }

    /**
     * Fills the snapshot from a device source. For each Value, the inner map under its snapshot
     * key is looked up and handed to doReadDataSet together with the source.
     */
    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        // Itera sobre todos os canais e descobre quais necessitam ser populados no backup.
        for (Value value : this.values) {
            // Each value is read inside its own try. One failing value is logged as a warning and
            // the loop goes on to the next; the snapshot keeps whatever that entry held before.
            try {
                // Unlike the build methods, there is no null check here. A key absent from the
                // snapshot passes null to doReadDataSet, and the put helper decides what happens;
                // any exception lands in the catch below.
                Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
                doReadDataSet(value, stringObjectMap, dataSetSource);
            }catch (Exception e){
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Does the reverse of doWriteDataSet: it fetches the current value of the same command object
     * from dataSetSource and stores it under "value" through a typed put helper. Mute, phase, pad
     * and phantom use a boolean helper, labels use a string helper, trim and generator level use a
     * double helper, and analog gain uses an int helper. Generator mute uses putBoolExpanded,
     * while every other boolean uses putBool. Unmatched targets leave the map untouched.
     */
    protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
        String obj;
        int p1Prep, p2Prep;
        final String targetClass = value.getTargetClass();
        final int targetOrdinal = value.getTargetOrdinal();
        final String targetProperty = value.getTargetProperty();
        switch (targetClass){
            case "input":
                switch (targetProperty){
                    case "mute":
                        obj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                    case "label":
                        obj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, SNAPSHOT_VALUE,dataSetSource.get(obj));
                        break;
                    case "trim":
                        obj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, SNAPSHOT_VALUE,dataSetSource.get(obj));
                        break;
                    case "phase":
                        obj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                }
                break;
            case "generators":
                // Same split as in doWriteDataSet, so reading and writing address the same
                // generator command for a given ordinal, e.g. ordinal 6 maps to pink noise index 0
                // on both paths.
                final int p1 = targetOrdinal / 2;
                final int p2 = targetOrdinal % 2;
                switch (targetProperty){
                    case "mute":
                        switch (p1){
                            case 1:
                                obj = AceSetSineGeneratorMute.buildObj(p2);
                                putBoolExpanded(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                                break;
                            case 2:
                                obj = AceSetWhiteNoiseGeneratorMute.buildObj(p2);
                                putBoolExpanded(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                                break;
                            case 3:
                                obj = AceSetPinkNoiseGeneratorMute.buildObj(p2);
                                putBoolExpanded(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                                break;
                        }
                        break;
                    case "level":
                        switch (p1){
                            case 1:
                                obj = GenericSetSineGeneratorGain.buildObj(p2);
                                putDouble(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                                break;
                            case 2:
                                obj = GenericSetWhiteNoiseGeneratorGain.buildObj(p2);
                                putDouble(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                                break;
                            case 3:
                                obj = GenericSetPinkNoiseGeneratorGain.buildObj(p2);
                                putDouble(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                                break;
                        }
                        break;
                }
                break;
            case "input_slots":
                // Same divide-by-8 split as the write path; ordinal 7 gives (0, 7) and ordinal 8
                // gives (1, 0).
                p1Prep = targetOrdinal / 8;
                p2Prep = targetOrdinal % 8;
                switch (targetProperty){
                    case "pad":
                        obj = SetHwInputPad.buildObj(p1Prep, p2Prep);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                    case "phantom":
                        obj = SetHwInputPhantom.buildObj(p1Prep, p2Prep);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                    case "level":
                        obj = SetHwInputAnalogGain.buildObj(p1Prep, p2Prep);
                        putInt(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                }
                break;
        }
    }

    /**
     * Fills scope flags. For each Value, the inner boolean map under its snapshot key receives the
     * flag that scopeSetSource reports for the Value's command object.
     */
    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {

        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();

        // Itera sobre todos os canais e descobre quais necessitam ser populados no backup.
        for (Value value : values) {

            // Precondition: every Value that getObjFromValue maps must already have an entry in
            // the scope set, since put is called on this map without a null check. There is no
            // per-value catch here, unlike readDataSet, so an exception ends the whole loop.
            Map<String, Boolean> stringBooleanMap = bools.get(value.computeSnapshotKey());
            String[] objs = getObjFromValue(value);

            // Values outside the known mapping give null and leave their map unchanged.
            if (objs == null) {
                continue;
            }

            // Every array from getObjFromValue has one element, so each value gets one put. With
            // more elements, each put would target the same key and the last one would win.
            for (String obj : objs) {
                stringBooleanMap.put(SNAPSHOT_VALUE, scopeSetSource.get(obj));
            }
        }

    }

    /**
     * Returns the command object string for a Value as a one-element array, using the same ordinal
     * splits as the do* methods. Returns null when the class, property or generator group has no
     * case.
     */
    protected String[] getObjFromValue(Value value) {
        int p1, p2, p1Prep, p2Prep;
        final String targetClass = value.getTargetClass();
        final int targetOrdinal = value.getTargetOrdinal();
        final String targetProperty = value.getTargetProperty();
        switch (targetClass){
            case "input":
                switch (targetProperty){
                    case "mute":
                        return new String[]{ SetInputValueChannelMute.buildObj(targetOrdinal) };
                    case "label":
                        return new String[]{ SetInputValueChannelLabel.buildObj(targetOrdinal) };
                    case "trim":
                        return new String[]{ SetInputValueChannelTrim.buildObj(targetOrdinal) };
                    case "phase":
                        return new String[]{ SetInputValueChannelPhase.buildObj(targetOrdinal) };
                }
                break;
            case "generators":
            // Ordinals 0, 1 and 8 and up reach no inner case, fall through to the break and end at
            // return null.
            p1 = targetOrdinal / 2;
            p2 = targetOrdinal % 2;
                switch (targetProperty){
                    case "mute":
                        switch (p1){
                            case 1:
                                return new String[]{ AceSetSineGeneratorMute.buildObj(p2) };
                            case 2:
                                return new String[]{ AceSetWhiteNoiseGeneratorMute.buildObj(p2) };
                            case 3:
                                return new String[]{ AceSetPinkNoiseGeneratorMute.buildObj(p2) };
                        }
                        break;
                    case "level":
                        switch (p1){
                            case 1:
                                return new String[]{ GenericSetSineGeneratorGain.buildObj(p2) };
                            case 2:
                                return new String[]{ GenericSetWhiteNoiseGeneratorGain.buildObj(p2) };
                            case 3:
                                return new String[]{ GenericSetPinkNoiseGeneratorGain.buildObj(p2) };
                        }
                        break;
                }
                break;
            case "input_slots":
                p1Prep = targetOrdinal / 8;
                p2Prep = targetOrdinal % 8;
                switch (targetProperty){
                    case "pad":
                        return new String[]{ SetHwInputPad.buildObj(p1Prep, p2Prep) };
                    case "phantom":
                        return new String[]{ SetHwInputPhantom.buildObj(p1Prep, p2Prep) };
                    case "level":
                        return new String[]{ SetHwInputAnalogGain.buildObj(p1Prep, p2Prep) };
                }
                break;
        }
        // Reached for any unmatched target, including inner switches that found no case.
        return null;
    }

}
