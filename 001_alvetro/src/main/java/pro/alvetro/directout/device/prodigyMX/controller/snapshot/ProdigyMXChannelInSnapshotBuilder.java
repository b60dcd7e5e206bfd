/*
 * Maps each Value of one virtual device to the obj path string of the command that sets it, then
 * uses that path to move data between snapshots and the device. buildDataSet and buildScopeSet go
 * from a snapshot to a DataSink: they look up each Value's snapshot key and hand the stored entry
 * to write under the matching path. readDataSet and readScopeSet go the other way: they fill the
 * snapshot's maps from a source that is queried by the same paths. The four doXxx/getObjFromValue
 * methods repeat the same targetClass/targetProperty/ordinal dispatch, so any new mapping must be
 * added to all of them to stay consistent.
 */
package pro.alvetro.directout.device.prodigyMX.controller.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMDevData;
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
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXChannelInSnapshotBuilder implements Builder {

    /**
     * Resolved once in the constructor; every build and read method iterates this same list.
     */
    private final List<Value> values;
    /**
     * Inner-map key under which each snapshot entry stores its value or scope flag.
     */
    protected static final String SNAPSHOT_VALUE = "value";
    protected final ASMDevData devData;
    protected final long virtualDeviceId;

    public ProdigyMXChannelInSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.virtualDeviceId = virtualDeviceId;
        this.devData = devData;
        // The virtual device must be available from EventTimeoutBuffer when the builder is
        // created, since its value list is taken here.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        values = EventTimeoutBuffer.resolve(virtualDevice.getValueList(), Value.class);
    }

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {

        // Values whose snapshot key has no entry in the snapshot are skipped, so a partial
        // snapshot writes only what it contains.
        for (Value value : values) {
            Map<String, Map<String, Object>> values1 = snapshotData.getValues();
            Map<String, Object> stringObjectMap = values1.get(value.computeSnapshotKey());
            if (stringObjectMap == null) {
                continue;
            }
            Object valueObj = stringObjectMap.get(SNAPSHOT_VALUE);
            doWriteDataSet(dataSink, value, valueObj);

        }
    }

    /**
     * Converts the stored snapshot object to the type each path expects and passes it to write.
     * The casts assume the snapshot holds a Boolean for mute and phase, a String for label and a
     * Double for trim and level. Combinations of class and property that are not listed write
     * nothing.
     */
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        String targetClass = value.getTargetClass();

        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {

            case "input":
                switch (targetProperty) {

                    case "mute": {
                        String muteObj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        // Input mute is stored as a Boolean but written as an int: true becomes 1
                        // and false becomes 0. Phase below uses the same conversion.
                        Boolean boolObj = (Boolean) valueObj;
                         Integer intObj = boolObj ? 1 : 0;
                        write(dataSink, muteObj, intObj);
                        break;
                    }
                    case "label": {
                        String labelObj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String)valueObj);
                        break;
                    }
                    case "trim": {
                        String trimObj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, trimObj, (Double)valueObj);
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        Boolean boolObj = (Boolean) valueObj;
                         Integer intObj = boolObj ? 1 : 0;
                        write(dataSink, phaseObj, intObj);
                        break;
                    }
                }
                break;
            // Generator ordinals come in pairs: block = ordinal / 2 picks the generator and offset
            // = ordinal % 2 picks one of its two entries. For example, ordinal 5 gives block 2 and
            // offset 1, which is white noise at index 1. Ordinals 0 and 1 give block 0, which has
            // no case here, so nothing is written for them.
            case "generators": {
                int block = targetOrdinal / 2;
                int offset = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level":
                        switch (block) {
                            case 1: {
                                String sineObj = GenericSetSineGeneratorGain.buildObj(offset);
                                write(dataSink, sineObj, (Double) valueObj);
                                break;
                            }
                            case 2: {
                                String whiteNoiseObj = GenericSetWhiteNoiseGeneratorGain.buildObj(offset);
                                write(dataSink, whiteNoiseObj, (Double) valueObj);
                                break;
                            }
                            case 3: {
                                String pinkNoiseObj = GenericSetPinkNoiseGeneratorGain.buildObj(offset);
                                write(dataSink, pinkNoiseObj, (Double) valueObj);
                                break;
                            }
                        }
                        break;
                    // Generator mute is written as the negation of the stored Boolean: a stored
                    // true is sent as false.
                    case "mute":
                        switch (block) {
                            case 1: {
                                String sineObj = GenericSetSineGeneratorMute.buildObj(offset);
                                write(dataSink, sineObj, !(boolean) valueObj);
                                break;
                            }
                            case 2: {
                                String whiteNoiseObj = GenericSetWhiteNoiseGeneratorMute.buildObj(offset);
                                write(dataSink, whiteNoiseObj, !(boolean) valueObj);
                                break;
                            }
                            case 3: {
                                String pinkNoiseObj = GenericSetPinkNoiseGeneratorMute.buildObj(offset);
                                write(dataSink, pinkNoiseObj, !(boolean) valueObj);
                                break;
                            }
                        }
                        break;

                }
                break;
            }
        }
    }

    /**
     * Follows the same dispatch as doWriteDataSet, but always writes the scope Boolean unchanged.
     * The value is not converted by property type, so every path receives a flag saying whether it
     * is included.
     */
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        String targetClass = value.getTargetClass();

        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {

            case "input":
                switch (targetProperty) {

                    case "mute": {
                        String muteObj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                        break;
                    }
                    case "label": {
                        String labelObj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                    case "trim": {
                        String trimObj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, trimObj, valueInScopeSet);
                        break;
                    }
                    case "phase": {
                        String phaseObj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            // Same block and offset split as in doWriteDataSet, so blocks 1 to 3 map to sine,
            // white noise and pink noise.
            case "generators": {
                int block = targetOrdinal / 2;
                int offset = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level":
                        switch (block) {
                            case 1: {
                                String sineObj = GenericSetSineGeneratorGain.buildObj(offset);
                                write(dataSink, sineObj, valueInScopeSet);
                                break;
                            }
                            case 2: {
                                String whiteNoiseObj = GenericSetWhiteNoiseGeneratorGain.buildObj(offset);
                                write(dataSink, whiteNoiseObj, valueInScopeSet);
                                break;
                            }
                            case 3: {
                                String pinkNoiseObj = GenericSetPinkNoiseGeneratorGain.buildObj(offset);
                                write(dataSink, pinkNoiseObj, valueInScopeSet);
                                break;
                            }
                        }
                        break;
                    case "mute":
                        switch (block) {
                            case 1: {
                                String sineObj = GenericSetSineGeneratorMute.buildObj(offset);
                                write(dataSink, sineObj, valueInScopeSet);
                                break;
                            }
                            case 2: {
                                String whiteNoiseObj = GenericSetWhiteNoiseGeneratorMute.buildObj(offset);
                                write(dataSink, whiteNoiseObj, valueInScopeSet);
                                break;
                            }
                            case 3: {
                                String pinkNoiseObj = GenericSetPinkNoiseGeneratorMute.buildObj(offset);
                                write(dataSink, pinkNoiseObj, valueInScopeSet);
                                break;
                            }
                        }
                        break;

                }
                break;
            }
        }
    }

    /**
     * Mirrors buildDataSet, but reads from the scope set's Boolean maps instead of the value maps.
     */
    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (Value value : values) {
            Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();

            // A value with no scope entry is skipped and produces no write.
            Map<String, Boolean> stringBoolMap = bools.get(value.computeSnapshotKey());
            if (stringBoolMap == null) {
                continue;
            }

            // This can be null if the entry lacks the "value" key; the null is passed on to write
            // as it is.
            Boolean valueInScopeSet = stringBoolMap.get(SNAPSHOT_VALUE);
            doWriteScopeSet(dataSink, value, valueInScopeSet);
        }
    }

    /**
     * Fills the existing per-value maps of snapshotData from dataSetSource. The maps are filled in
     * place, so the snapshot must already hold an entry for each value's key.
     */
    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        for (Value value : this.values) {
            // Each value is handled in its own try, so a failed cast or lookup for one value is
            // logged as a warning and the loop goes on with the rest.
            try {
                Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
                doReadDataSet(value, stringObjectMap, dataSetSource);
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Reads the raw string for the value's path from dataSetSource and stores it under "value"
     * through putBool, putString or putDouble, chosen by the property's type. Properties without a
     * mapping leave the map untouched.
     */
    protected void  doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
        String targetClass = value.getTargetClass();

        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {

            case "input":
                switch (targetProperty) {

                    case "mute": {
                        String muteObj = SetInputValueChannelMute.buildObj(targetOrdinal);
                        // Mute and phase are read through putBool here, although doWriteDataSet
                        // sends input mute and phase as 1 or 0.
                        putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(muteObj));
                        break;
                    }
                    case "label": {
                        String labelObj = SetInputValueChannelLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(labelObj));

                        break;
                    }
                    case "trim": {
                        String trimObj = SetInputValueChannelTrim.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(trimObj));

                        break;
                    }
                    case "phase": {
                        String phaseObj = SetInputValueChannelPhase.buildObj(targetOrdinal);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(phaseObj));
                        break;
                    }
                }
                break;
            // Same ordinal split as the write path: ordinal 6 gives block 3 and offset 0, which is
            // the pink-noise entry at index 0.
            case "generators": {
                int block = targetOrdinal / 2;
                int offset = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level":
                        switch (block) {
                            case 1: {
                                String sineObj = GenericSetSineGeneratorGain.buildObj(offset);
                                putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(sineObj));
                                break;
                            }
                            case 2: {
                                String whiteNoiseObj = GenericSetWhiteNoiseGeneratorGain.buildObj(offset);
                                putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(whiteNoiseObj));
                                break;
                            }
                            case 3: {
                                String pinkNoiseObj = GenericSetPinkNoiseGeneratorGain.buildObj(offset);
                                putDouble(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(pinkNoiseObj));
                                break;
                            }
                        }
                        break;
                    case "mute":
                        switch (block) {
                            case 1: {
                                String sineObj = GenericSetSineGeneratorMute.buildObj(offset);
                                putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(sineObj));
                                break;
                            }
                            case 2: {
                                String whiteNoiseObj = GenericSetWhiteNoiseGeneratorMute.buildObj(offset);
                                putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(whiteNoiseObj));
                                break;
                            }
                            case 3: {
                                String pinkNoiseObj = GenericSetPinkNoiseGeneratorMute.buildObj(offset);
                                putBool(stringObjectMap, SNAPSHOT_VALUE, (String) dataSetSource.get(pinkNoiseObj));
                                break;
                            }
                        }
                        break;

                }
                break;
            }
        }
    }

    /**
     * For each value, asks scopeSetSource for the Boolean at each of its paths and stores it under
     * "value" in that value's existing scope map.
     */
    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
        for (Value value : values) {
            Map<String, Boolean> stringBooleanMap = bools.get(value.computeSnapshotKey());

            // A null result means the value has no mapped path, so it is skipped.
            String[] objs = getObjFromValue(value);
            if (objs == null) {
                continue;
            }
            // Each array from getObjFromValue has exactly one element, so this loop does a single
            // put per value.
            for (String obj : objs) {
                stringBooleanMap.put(SNAPSHOT_VALUE,(Boolean)scopeSetSource.get(obj));
            }
        }

    }

    /**
     * Returns a one-element array holding the command path for the value, or null when the class,
     * property or generator block has no mapping. The array form lets a caller loop over paths
     * without a special case for a single one.
     */
    protected String[] getObjFromValue(Value value) {
        String targetClass = value.getTargetClass();

        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {

            case "input":
                switch (targetProperty) {

                    case "mute": {
                        return new String[] {SetInputValueChannelMute.buildObj(targetOrdinal)};
                    }
                    case "label": {
                        return new String[] {SetInputValueChannelLabel.buildObj(targetOrdinal)};
                    }
                    case "trim": {
                        return new String[] {SetInputValueChannelTrim.buildObj(targetOrdinal)};
                    }
                    case "phase": {
                        return new String[] {SetInputValueChannelPhase.buildObj(targetOrdinal)};
                    }
                }
                break;
            case "generators": {
                int block = targetOrdinal / 2;
                int offset = targetOrdinal % 2;
                switch (targetProperty) {
                    case "level":
                        switch (block) {
                            case 1: {
                                return new String[] {GenericSetSineGeneratorGain.buildObj(offset)};
                            }
                            case 2: {
                                return new String[] {GenericSetWhiteNoiseGeneratorGain.buildObj(offset)};
                            }
                            case 3: {
                                return new String[] {GenericSetPinkNoiseGeneratorGain.buildObj(offset)};
                            }
                        }
                        break;
                    case "mute":
                        switch (block) {
                            case 1: {
                                return new String[] {GenericSetSineGeneratorMute.buildObj(offset)};
                            }
                            case 2: {
                                return new String[] {GenericSetWhiteNoiseGeneratorMute.buildObj(offset)};
                            }
                            case 3: {
                                return new String[] {GenericSetPinkNoiseGeneratorMute.buildObj(offset)};
                            }
                        }
                        break;

                }
                break;
            }
        }
        // Reached through the breaks when no case matched, such as a generator ordinal of 0 or 1,
        // or an unknown property.
        return null;
    }
}
