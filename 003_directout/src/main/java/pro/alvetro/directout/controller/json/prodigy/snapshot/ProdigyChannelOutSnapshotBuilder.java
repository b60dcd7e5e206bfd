/*
 * Moves the per-output-channel part of a snapshot between the snapshot model and device command
 * objects. The constructor gathers the ChannelOut objects of a virtual device once. Each of the
 * four methods then walks that list and maps each channel's ordinal to a device-side output index.
 * For five properties (level, trim, phase, label and mute) it pairs a command object string with
 * the entry under that property name in the channel's inner map, keyed by computeSnapshotKey. The
 * build methods send values or scope flags to a DataSink, and the read methods fill the snapshot's
 * existing inner maps from a source.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputPhase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputTrim;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyChannelOutSnapshotBuilder implements Builder {
    private final ASMDevData devData;
    /**
     * Output channels of every output channel type of the device, in type order and then in each
     * type's own list order; only the constructor fills it.
     */
    private final List<ChannelOut> channelOutList;

    /**
     * Property names used as keys in each channel's inner value and scope maps; all four methods
     * use the same five keys.
     */
    private static final String SNAPSHOT_LEVEL = "level";

    private static final String SNAPSHOT_TRIM = "trim";

    private static final String SNAPSHOT_MUTE = "mute";

    private static final String SNAPSHOT_PHASE = "phase";

    private static final String SNAPSHOT_LABEL = "label";

    public ProdigyChannelOutSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.devData = devData;
        this.channelOutList = new ArrayList<>();

        // Lookups go through EventTimeoutBuffer by id: first the device, then its channel types,
        // then each type's channel ids resolved to ChannelOut objects.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        List<Long> channelTypeOutList = virtualDevice.getChannelTypeOutList();
        for (Long channelTypeId : channelTypeOutList) {
            ChannelTypeOut channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(channelTypeId);

            List<Long> channelOutIds = channelTypeOut.getChannelOutList();
            List<ChannelOut> resolved = EventTimeoutBuffer.resolve(channelOutIds, ChannelOut.class);

            // The list is collected once here; the methods below iterate it without looking up the
            // device again.
            this.channelOutList.addAll(resolved);
        }
    }

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        // The outer map is keyed by each channel's snapshot key, and the inner map by property
        // name.
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        for (ChannelOut channelOut : this.channelOutList) {
            int ordinal = channelOut.getOrdinal();
            // Every command object below is built from this device-side index, not from the domain
            // ordinal.
            int coredOrdinal = this.devData.getConstants().alvetroToCoredOut(ordinal);

            String snapshotKey = channelOut.computeSnapshotKey();
            // The snapshot must hold an inner map for every channel in the list; a missing key
            // leaves channelValues null, and the get calls below then fail.
            Map<String, Object> channelValues = values.get(snapshotKey);

            String str = SetOutputGain.buildObj(coredOrdinal);
            // Level and trim are expected as Double and label as String; the casts throw
            // ClassCastException if another type is stored.
            Double snapshotLevel = (Double) channelValues.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LEVEL);
            write(dataSink, str, snapshotLevel);

            str = SetOutputTrim.buildObj(coredOrdinal);
            Double snapshotTrim = (Double) channelValues.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_TRIM);
            write(dataSink, str, snapshotTrim);

            str = SetOutputPhase.buildObj(coredOrdinal);
            Boolean snapshotPhase = (Boolean) channelValues.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_PHASE);
            // Phase is sent as 1 or 0 rather than as a Boolean; the entry must be present, since
            // unboxing a null Boolean throws NullPointerException.
            write(dataSink, str, snapshotPhase ? 1 : 0);

            str = SetOutputLabel.buildObj(coredOrdinal);
            String snapshotLabel = (String) channelValues.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LABEL);
            write(dataSink, str, snapshotLabel);

            str = SetOutputMute.buildObj(coredOrdinal);
            Boolean snapshotMute = (Boolean) channelValues.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_MUTE);
            // Mute is converted to 1 or 0 in the same way as phase.
            write(dataSink, str, snapshotMute ? 1 : 0);
        }
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        // This is the same walk as buildDataSet, but each command object is paired with the
        // channel's scope flag and passed through as a Boolean, with no 1/0 conversion.
        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
        for (ChannelOut channelOut : this.channelOutList) {
            int ordinal = channelOut.getOrdinal();
            int coredOrdinal = this.devData.getConstants().alvetroToCoredOut(ordinal);

            String snapshotKey = channelOut.computeSnapshotKey();
            // This inner map holds Boolean flags, one per property name, for the snapshot scope.
            Map<String, Boolean> channelBools = bools.get(snapshotKey);

            String cmd = SetOutputGain.buildObj(coredOrdinal);
            Boolean snapshotLevel = channelBools.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LEVEL);
            write(dataSink, cmd, snapshotLevel);

            cmd = SetOutputTrim.buildObj(coredOrdinal);
            Boolean snapshotTrim = channelBools.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_TRIM);
            write(dataSink, cmd, snapshotTrim);

            cmd = SetOutputPhase.buildObj(coredOrdinal);
            Boolean snapshotPhase = channelBools.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_PHASE);
            write(dataSink, cmd, snapshotPhase);

            cmd = SetOutputLabel.buildObj(coredOrdinal);
            Boolean snapshotLabel = channelBools.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LABEL);
            write(dataSink, cmd, snapshotLabel);

            cmd = SetOutputMute.buildObj(coredOrdinal);
            Boolean snapshotMute = channelBools.get(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_MUTE);
            write(dataSink, cmd, snapshotMute);
        }
    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        // This is the reverse of buildDataSet: for each channel, the source value for each command
        // object is stored into the snapshot's existing inner map, in the same property order.
        Map<String, Map<String, Object>> values = snapshotData.getValues();

        for (ChannelOut channelOut : this.channelOutList) {
            int ordinal = channelOut.getOrdinal();
            int coredOrdinal = this.devData.getConstants().alvetroToCoredOut(ordinal);

            String snapshotKey = channelOut.computeSnapshotKey();
            // The inner map is written in place, not created, so it must already exist for this
            // channel's key.
            Map<String, Object> channelValues = values.get(snapshotKey);

            String obj = SetOutputGain.buildObj(coredOrdinal);
            putDouble(channelValues, ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LEVEL, dataSetSource.get(obj));

            obj = SetOutputTrim.buildObj(coredOrdinal);
            putDouble(channelValues, ProdigyChannelOutSnapshotBuilder.SNAPSHOT_TRIM, dataSetSource.get(obj));

            obj = SetOutputPhase.buildObj(coredOrdinal);
            // Phase and mute use putBoolExpanded, the read counterpart of the 1/0 form that the
            // build side sends; level and trim use putDouble, and label uses putString.
            putBoolExpanded(channelValues, ProdigyChannelOutSnapshotBuilder.SNAPSHOT_PHASE, dataSetSource.get(obj));

            obj = SetOutputLabel.buildObj(coredOrdinal);
            putString(channelValues, ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LABEL, dataSetSource.get(obj));

            obj = SetOutputMute.buildObj(coredOrdinal);
            putBoolExpanded(channelValues, ProdigyChannelOutSnapshotBuilder.SNAPSHOT_MUTE, dataSetSource.get(obj));
        }
    }

    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        // Copies the scope flags from the source straight into each channel's existing flag map
        // with Map.put, overwriting any earlier flag for that property.
        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();

        for (ChannelOut channelOut : this.channelOutList) {
            int ordinal = channelOut.getOrdinal();
            int coredOrdinal = this.devData.getConstants().alvetroToCoredOut(ordinal);

            String snapshotKey = channelOut.computeSnapshotKey();
            Map<String, Boolean> channelBools = bools.get(snapshotKey);

            String obj = SetOutputGain.buildObj(coredOrdinal);
            channelBools.put(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LEVEL, scopeSetSource.get(obj));

            obj = SetOutputTrim.buildObj(coredOrdinal);
            channelBools.put(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_TRIM, scopeSetSource.get(obj));

            obj = SetOutputPhase.buildObj(coredOrdinal);
            channelBools.put(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_PHASE, scopeSetSource.get(obj));

            obj = SetOutputLabel.buildObj(coredOrdinal);
            channelBools.put(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_LABEL, scopeSetSource.get(obj));

            obj = SetOutputMute.buildObj(coredOrdinal);
            channelBools.put(ProdigyChannelOutSnapshotBuilder.SNAPSHOT_MUTE, scopeSetSource.get(obj));
        }
    }
}
