/*
 * Maps each Value of one virtual device to the command object for its output property and moves
 * snapshot data between the snapshot maps and a DataSink or a source. The constructor resolves the
 * device's value list once. Each of the four Builder methods walks that list and looks up the
 * per-value map under the value's snapshot key, using its "value" entry. The build methods write
 * stored values or scope flags out to the sink, and the read methods fill the maps from a source.
 * Only target class "output" with property level, mute, label, trim or phase has any effect; other
 * values are passed over silently.
 */
package pro.alvetro.directout.controller.json.ace.snapshot;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceOutputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelTrim;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceOutputChannelSnapshotBuilder implements Builder {
    /**
     * Resolved once in the constructor from the virtual device's value list; every build and read
     * method iterates it in this order.
     */
    private final List<Value> values;
    protected final ASMDevData devData;

    protected final long virtualDeviceId;
    /**
     * Key of the entry inside each per-value map that holds the stored value or the scope flag.
     */
    protected static final String SNAPSHOT_VALUE = "value";


    public AceOutputChannelSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.virtualDeviceId = virtualDeviceId;
        this.devData = devData;
        // The device must exist for this id, since its value list is read on the next line without
        // a null check.
        var virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        this.values = EventTimeoutBuffer.resolve(virtualDevice.getValueList(), Value.class);
    }

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        for (final var value : values) {
            // Shadows the field of the same name; the loop still iterates the field, and this
            // local is the snapshot's key-to-map table.
            final var values = snapshotData.getValues();
            final var stringObjectMap = values.get(value.computeSnapshotKey());
            // Values with no stored entry in this snapshot are skipped, so a partial snapshot
            // writes only what it holds.
            if(stringObjectMap == null) {
                continue;
            }

            var valueObj = stringObjectMap.get(SNAPSHOT_VALUE);
            doWriteDataSet(dataSink, value, valueObj);

        }
    }

    /**
     * Converts the stored object to the type each command takes and writes it: level and trim as
     * Double, label as String, mute and phase as 1 or 0 (true gives 1, false gives 0). A wrong
     * stored type raises ClassCastException, and a null mute or phase raises NullPointerException
     * on unboxing. An unknown class or property writes nothing.
     */
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        final var targetClass = value.getTargetClass();
        final var targetOrdinal = value.getTargetOrdinal();
        final var targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output":
                switch (targetProperty){
                    case "level":
                        var obj = SetOutputValueChannelGain.buildObj(targetOrdinal);
                        write(dataSink,  obj, (Double) valueObj);
                        break;
                    case "mute":
                        String aceOutputValueChannelMuteObj = SetAceOutputValueChannelMute.buildObj(targetOrdinal);
                        Integer muteSet = ((boolean)(Boolean) valueObj) ? 1 : 0;
                        write(dataSink, aceOutputValueChannelMuteObj, muteSet);
                        break;
                    case "label":
                        String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    case "trim":
                        String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, trimObj, (Double) valueObj);
                        break;
                    case "phase":
                        String phaseChannelObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
                        Integer phaseChannel = ((boolean)(Boolean) valueObj) ? 1 : 0;
                        write(dataSink, phaseChannelObj, phaseChannel);
                        break;
                }
                break;
        }
    }




    /**
     * Same dispatch as doWriteDataSet, but it writes the Boolean scope flag unchanged for every
     * property, so mute and phase are not turned into 1 or 0 here.
     */
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        final var targetClass = value.getTargetClass();
        final var targetOrdinal = value.getTargetOrdinal();
        final var targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output":
                switch (targetProperty){
                    case "level":
                        var obj = SetOutputValueChannelGain.buildObj(targetOrdinal);
                        write(dataSink,  obj, valueInScopeSet);
                        break;
                    case "mute":
                        String aceOutputValueChannelMuteObj = SetAceOutputValueChannelMute.buildObj(targetOrdinal);
                        write(dataSink, aceOutputValueChannelMuteObj, valueInScopeSet);
                        break;
                    case "label":
                        String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    case "trim":
                        String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
                        write(dataSink, trimObj, valueInScopeSet);
                        break;
                    case "phase":
                        String phaseChannelObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
                        write(dataSink, phaseChannelObj, valueInScopeSet);
                        break;
                }
                break;
        }
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (Value value : values) {
            final var bools = snapshotScopeSet.getBools();
            final var stringBoolMap = bools.get(value.computeSnapshotKey());
            // Values without a scope entry are skipped; a null flag inside an existing entry is
            // still passed through.
            if(stringBoolMap == null){
                continue;
            }
            var valueInScopeSet = stringBoolMap.get(SNAPSHOT_VALUE);
            doWriteScopeSet(dataSink, value, valueInScopeSet);
        }

    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        final var values = snapshotData.getValues();
        for (final var value : this.values) {
            // Each value is read in its own try block, so a failure on one is logged at warn level
            // and the remaining values are still read.
            try {
                final var stringObjectMap = values.get(value.computeSnapshotKey());
                // The map is null when the snapshot has no entry for this key, and it is passed on
                // as is.
                doReadDataSet(value, stringObjectMap, dataSetSource);
            }catch (Exception e){
                LogManager.getLogger().warn(e.getMessage(), e);
            }

        }


    }


    /**
     * Fetches each property from the source by the same command object used when writing and
     * stores it under "value" as a double, bool or string. These match the types that
     * doWriteDataSet later casts to.
     */
    protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
        final var targetClass = value.getTargetClass();
        final var targetOrdinal = value.getTargetOrdinal();
        final var targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output":
                switch (targetProperty){
                    case "level":
                        String obj = SetOutputValueChannelGain.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
                        break;
                    case "mute":
                        String aceOutputValueChannelMuteObj = SetAceOutputValueChannelMute.buildObj(targetOrdinal);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(aceOutputValueChannelMuteObj));
                        break;
                    case "label":
                        String labelObj = SetOutputValueChannelLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(labelObj));
                        break;
                    case "trim":
                        String trimObj = SetOutputValueChannelTrim.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(trimObj));
                        break;
                    case "phase":
                        String phaseChannelObj = SetOutputValueChannelPhase.buildObj(targetOrdinal);
                        putBool(stringObjectMap, SNAPSHOT_VALUE, dataSetSource.get(phaseChannelObj));
                        break;
                }
                break;
        }
    }


    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        final var bools = snapshotScopeSet.getBools();

        for (Value value : values) {
            // Unlike buildScopeSet there is no null check here, so every known output value needs
            // an entry in bools, or the put below throws NullPointerException.
            final var stringBooleanMap = bools.get(value.computeSnapshotKey());
            var objs = getObjFromValue(value);
            // Values whose class or property getObjFromValue does not recognise are skipped.
            if(objs == null){
                continue;
            }
            // Each put replaces the previous one under the same key, so with several objects only
            // the last flag would remain; every array built below holds one object.
            for (var obj : objs) {
                stringBooleanMap.put(SNAPSHOT_VALUE, scopeSetSource.get(obj));
            }

        }
    }

    /**
     * Returns a one-element array with the command object for the value's output property, or null
     * for any other class or property; readScopeSet relies on null to skip the value.
     */
    protected String [] getObjFromValue(Value value){
        final var targetClass = value.getTargetClass();
        final var targetOrdinal = value.getTargetOrdinal();
        final var targetProperty = value.getTargetProperty();
        switch (targetClass) {
            case "output":
                switch (targetProperty){
                    case "level":
                        return new String []{SetOutputValueChannelGain.buildObj(targetOrdinal) };
                    case "mute":
                        return new String []{SetAceOutputValueChannelMute.buildObj(targetOrdinal)} ;
                    case "label":
                        return new String []{SetOutputValueChannelLabel.buildObj(targetOrdinal)} ;
                    case "trim":
                        return new String []{SetOutputValueChannelTrim.buildObj(targetOrdinal)} ;
                    case "phase":
                        return new String []{SetOutputValueChannelPhase.buildObj(targetOrdinal)} ;
                }
                break;
        }
        return null;
    }
}
