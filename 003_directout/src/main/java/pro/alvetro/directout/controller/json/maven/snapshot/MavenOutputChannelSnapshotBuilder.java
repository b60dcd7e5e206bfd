/*
 * Mirrors the output-channel settings of one virtual device between a stored snapshot and device
 * command keys, in both directions. Each Value is routed by its target class and property
 * ("output" with level, mute, label, trim or phase) to a command key built from its target
 * ordinal. The build methods copy snapshot entries into a DataSink under that key. The read
 * methods fill snapshot entries from a DataSetSource or ScopeSetSource looked up by the same key.
 * Data sets carry the setting itself, while scope sets carry a Boolean flag per setting, and all
 * four methods share the Value list resolved once in the constructor.
 */
package pro.alvetro.directout.controller.json.maven.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelTrim;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputValueChannelMute;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MavenOutputChannelSnapshotBuilder implements Builder {

    protected final long virtualDeviceId;
    protected final ASMDevData devData;
    /**
     * Resolved once, at construction, and reused by every build and read call.
     */
    private final List<Value> values;

    /**
     * Key of the setting inside each per-Value snapshot map, used in both the data maps and the
     * scope maps.
     */
    protected static final String SNAPSHOT_VALUE = "value";
    public MavenOutputChannelSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.virtualDeviceId = virtualDeviceId;
        this.devData = devData;
        // The device is fetched by id once, here, and its value list is dereferenced right away.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        values = EventTimeoutBuffer.resolve(virtualDevice.getValueList(), Value.class);
    }

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        // The loop header reads the field; the local named values declared inside the body is the
        // snapshot's key-to-map table and shadows the field only from there on.
        for (Value value : values) {
            var values = snapshotData.getValues();
            Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
            // Values with no entry in this snapshot are skipped, so a partial snapshot writes only
            // the settings it holds.
            if (stringObjectMap == null) continue;
            Object valueObj = stringObjectMap.get(SNAPSHOT_VALUE);
            doWriteDataSet(dataSink, value, valueObj);
        }

    }

    /**
     * Picks the command key from target class and property and writes the stored setting there;
     * any other class or property writes nothing. Example: an "output" Value with property "mute",
     * ordinal 3 and a stored true writes 1 under the key SetMavenOutputValueChannelMute builds for
     * ordinal 3.
     */
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output" -> {
                switch (targetProperty) {
                    case "level" -> {
                        String levelObj = SetOutputValueChannelGain.buildObj(targetOrdinal);
                        // Level and trim must be stored as Double and label as String, or the cast
                        // throws ClassCastException.
                        write(dataSink, levelObj, (Double) valueObj);
                    }
                    case "mute" -> {
                        String muteObj = SetMavenOutputValueChannelMute.buildObj(targetOrdinal);
                        // Mute and phase are kept as Boolean in the snapshot but sent as the
                        // integer 1 for true and 0 for false.
                        Boolean boolObj = (Boolean) valueObj;
                        Integer intObj = boolObj ? 1 : 0;
                        write(dataSink, muteObj, intObj);
                    }
                    case "label" -> {
                        String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                    }
                    case "trim" -> {
                        String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, trimObj, (Double) valueObj);
                    }
                    case "phase" -> {
                        String phaseObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
                        Boolean boolObj = (Boolean) valueObj;
                        Integer intObj = boolObj ? 1 : 0;
                        write(dataSink, phaseObj, intObj);
                    }
                }
            }
        }
    }

    /**
     * Uses the same key routing as doWriteDataSet but writes the Boolean scope flag as is, with no
     * 1/0 conversion.
     */
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output" -> {
                switch (targetProperty) {
                    case "level" -> {
                        String levelObj = SetOutputValueChannelGain.buildObj(targetOrdinal);
                        write(dataSink, levelObj, valueInScopeSet);
                    }
                    case "mute" -> {
                        String muteObj = SetMavenOutputValueChannelMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                    }
                    case "label" -> {
                        String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                    }
                    case "trim" -> {
                        String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, trimObj, valueInScopeSet);
                    }
                    case "phase" -> {
                        String phaseObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, valueInScopeSet);
                    }
                }
            }
        }
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (Value value : values) {
            var bools = snapshotScopeSet.getBools();
            Map<String, Boolean> stringBoolMap = bools.get(value.computeSnapshotKey());
            // As in buildDataSet, Values that the scope set has no entry for are skipped.
            if (stringBoolMap == null) continue;
            Boolean valueInScopeSet = stringBoolMap.get(SNAPSHOT_VALUE);
            doWriteScopeSet(dataSink, value, valueInScopeSet);
        }

    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        // The field is reached through this.values because this local holds the snapshot's
        // key-to-map table.
        var values = snapshotData.getValues();
        for (Value value : this.values) {
            // Each Value is read in its own try block, so a failure on one setting is logged as a
            // warning and the rest are still read.
            try {
                Map<String, Object> stringObjectMap = values.get(value.computeSnapshotKey());
                doReadDataSet(value, stringObjectMap, dataSetSource);
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Reverse of doWriteDataSet: it fetches the setting from the source by the same command key
     * and stores it under "value" with the put helper for its type. The given map is filled in
     * place and must be the one for this Value's snapshot key.
     */
    protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
        //добываем строку команды (Obj)
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output" -> {
                switch (targetProperty) {
                    case "level" -> {
                        String levelObj = SetOutputValueChannelGain.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(levelObj));
                    }
                    case "mute" -> {
                        String muteObj = SetMavenOutputValueChannelMute.buildObj(targetOrdinal);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(muteObj));
                    }
                    case "label" -> {
                        String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(labelObj));
                    }
                    case "trim" -> {
                        String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(trimObj));
                    }
                    case "phase" -> {
                        String phaseObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(phaseObj));
                    }
                }
            }
        }

    }

    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        var bools = snapshotScopeSet.getBools();
        for (Value value : this.values) {
            Map<String, Boolean> stringBooleanMap = bools.get(value.computeSnapshotKey());
            // An unsupported class or property gives null and the Value is skipped. Unlike
            // readDataSet there is no catch here, so an exception ends the whole read, and every
            // supported Value needs an existing map in the scope set.
            String[] objs = getObjFromValue(value);
            if (objs == null) continue;
            // Every returned array holds one key; with more, each put would overwrite the same
            // entry and the last key would win.
            for (String obj : objs) {
                stringBooleanMap.put(SNAPSHOT_VALUE, scopeSetSource.get(obj));
            }
        }
    }

    /**
     * Returns the command keys a Value maps to, or null when its class or property is not handled.
     * The routing here must be kept in step with the three do methods above, since each repeats
     * the same switch.
     */
    protected String[] getObjFromValue (Value value) {
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output" -> {
                switch (targetProperty) {
                    case "level" -> {
                        return new String[]{SetOutputValueChannelGain.buildObj(targetOrdinal)};
                    }
                    case "mute" -> {
                        return new String[]{SetMavenOutputValueChannelMute.buildObj(targetOrdinal)};
                    }
                    case "label" -> {
                        return new String[]{SetOutputValueChannelLabel.buildObj(targetOrdinal)};
                    }
                    case "trim" -> {
                        return new String[]{SetOutputValueChannelTrim.buildObj(targetOrdinal)};
                    }
                    case "phase" -> {
                        return new String[]{SetOutputValueChannelPhase.buildObj(targetOrdinal)};
                    }
                }
            }
        }
        return null;
    }
}
