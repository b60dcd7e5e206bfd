/*
 * Translates the output-channel part of a snapshot between the snapshot's keyed maps and device
 * command objects, in both directions. The constructor gathers the output channels of one virtual
 * device once. Each of the four methods then walks that list, converts each channel's ordinal
 * through the device constants, and uses the result to build the gain, trim, phase, label and mute
 * object names. The build methods read snapshot entries under the level, trim, phase, label and
 * mute keys and hand them to a DataSink. The read methods take values by the same object names
 * from a source and store them back under those keys.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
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
    private final ProdigyDevData devData;
    /**
     * Output channels in device order: grouped by channel type as the virtual device lists them,
     * then in each type's own channel order. The list is filled once in the constructor, so
     * channels added to the device later are not seen by this builder.
     */
    private final List<ChannelOut> channelOutList;

    /**
     * Keys inside each channel's snapshot map. The same five are used for values and for scope
     * flags, which keeps both sides aligned per object name.
     */
    private static final String SNAPSHOT_LEVEL = "level";
    private static final String SNAPSHOT_TRIM = "trim";
    private static final String SNAPSHOT_MUTE = "mute";
    private static final String SNAPSHOT_PHASE = "phase";
    private static final String SNAPSHOT_LABEL = "label";


    public ProdigyChannelOutSnapshotBuilder(long virtualDeviceId, ProdigyDevData devData) {
        this.devData = devData;
        channelOutList = new ArrayList<>();
        // The device, its channel types and their channels are resolved through EventTimeoutBuffer
        // at construction time. Every lookup must succeed, because each result is dereferenced
        // without a null check.
        VirtualDevice virtualDevice =  EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        List<Long> channelTypeOutList = virtualDevice.getChannelTypeOutList();
        for (Long channelTypeId: channelTypeOutList) {
            ChannelTypeOut channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(channelTypeId);
            List<Long> channelOutIds = channelTypeOut.getChannelOutList();
            List<ChannelOut> resolved = EventTimeoutBuffer.resolve(channelOutIds, ChannelOut.class);
            channelOutList.addAll(resolved);
        }
    }

    /**
     * Writes snapshot values for each channel in the order gain, trim, phase, label, mute. Each
     * channel must have a map under its snapshot key. Phase and mute must be present there,
     * because those Booleans are unboxed to become 1 for true or 0 for false.
     */
    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        for (ChannelOut channelOut : channelOutList) {
            int ordinal = channelOut.getOrdinal();
            // Every object name is built from the mapped ordinal, not the channel's own. For
            // example, if the constants map ordinal 0 to 1, all five names for that channel are
            // built from 1.
            int coredOrdinal = devData.getConstants().alvetroToCoredOut(ordinal);

            Map<String, Object> channelValues = values.get(channelOut.computeSnapshotKey());

            String gainObj = SetOutputGain.buildObj(coredOrdinal);
            Double snapshotLevel = (Double) channelValues.get(SNAPSHOT_LEVEL);
            write(dataSink, gainObj, snapshotLevel);

            String trimObj = SetOutputTrim.buildObj(coredOrdinal);
            Double snapshotTrim = (Double) channelValues.get(SNAPSHOT_TRIM);
            write(dataSink, trimObj, snapshotTrim);

            String phaseObj = SetOutputPhase.buildObj(coredOrdinal);
            Boolean snapshotPhase = (Boolean) channelValues.get(SNAPSHOT_PHASE);
            // Phase is written as an integer flag rather than a Boolean: true gives 1 and false
            // gives 0.
            write(dataSink, phaseObj, snapshotPhase ? 1 : 0);

            String labelObj = SetOutputLabel.buildObj(coredOrdinal);
            String snapshotLabel = (String) channelValues.get(SNAPSHOT_LABEL);
            write(dataSink, labelObj, snapshotLabel);

            String muteObj = SetOutputMute.buildObj(coredOrdinal);
            Boolean snapshotMute = (Boolean) channelValues.get(SNAPSHOT_MUTE);
            write(dataSink, muteObj, snapshotMute ? 1 : 0);
        }
    }

    /**
     * Writes scope flags under the same object names as buildDataSet and passes the Booleans to
     * write unchanged, including a null flag. The channel's scope map must exist under its
     * snapshot key.
     */
    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
        for (ChannelOut curr : channelOutList) {
            int ordinal = curr.getOrdinal();
            int coredOrdinal = devData.getConstants().alvetroToCoredOut(ordinal);

            Map<String, Boolean> channelScopes = bools.get(curr.computeSnapshotKey());

            String gainObj = SetOutputGain.buildObj(coredOrdinal);
            Boolean snapshotLevel = channelScopes.get(SNAPSHOT_LEVEL);
            write(dataSink, gainObj, snapshotLevel);

            String trimObj = SetOutputTrim.buildObj(coredOrdinal);
            Boolean snapshotTrim = channelScopes.get(SNAPSHOT_TRIM);
            write(dataSink, trimObj, snapshotTrim);

            String phaseObj = SetOutputPhase.buildObj(coredOrdinal);
            Boolean snapshotPhase = channelScopes.get(SNAPSHOT_PHASE);
            write(dataSink, phaseObj, snapshotPhase);

            String labelObj = SetOutputLabel.buildObj(coredOrdinal);
            Boolean snapshotLabel = channelScopes.get(SNAPSHOT_LABEL);
            write(dataSink, labelObj, snapshotLabel);

            String muteObj = SetOutputMute.buildObj(coredOrdinal);
            Boolean snapshotMute = channelScopes.get(SNAPSHOT_MUTE);
            write(dataSink, muteObj, snapshotMute);
        }
    }

    /**
     * Does the reverse of buildDataSet. It reads each object's value from the source and stores it
     * in the channel's existing snapshot map, changing that map in place, so the map must already
     * exist for every channel key. Phase and mute go through putBoolExpanded and label through
     * putString, matching the types cast on the write side.
     */
    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        Map<String, Map<String, Object>> values = snapshotData.getValues();
        for (ChannelOut curr : channelOutList) {
            int ordinal = curr.getOrdinal();
            int coredOrdinal = devData.getConstants().alvetroToCoredOut(ordinal);

            Map<String, Object> channelValues = values.get(curr.computeSnapshotKey());

            String gainObj = SetOutputGain.buildObj(coredOrdinal);
            putDouble(channelValues, SNAPSHOT_LEVEL, dataSetSource.get(gainObj));

            String trimObj = SetOutputTrim.buildObj(coredOrdinal);
            putDouble(channelValues, SNAPSHOT_TRIM, dataSetSource.get(trimObj));

            String phaseObj = SetOutputPhase.buildObj(coredOrdinal);
            putBoolExpanded(channelValues, SNAPSHOT_PHASE, dataSetSource.get(phaseObj));

            String labelObj = SetOutputLabel.buildObj(coredOrdinal);
            putString(channelValues, SNAPSHOT_LABEL, dataSetSource.get(labelObj));

            String muteObj = SetOutputMute.buildObj(coredOrdinal);
            putBoolExpanded(channelValues, SNAPSHOT_MUTE, dataSetSource.get(muteObj));
        }
    }

    /**
     * Copies scope flags from the source into the channel's scope map by the same object names. A
     * name that is absent from the source stores null, because ScopeSetSource is a HashMap and get
     * returns null for a missing key.
     */
    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
        for (ChannelOut curr : channelOutList) {
            int ordinal = curr.getOrdinal();
            int coredOrdinal = devData.getConstants().alvetroToCoredOut(ordinal);

            Map<String, Boolean> channelScopes = bools.get(curr.computeSnapshotKey());

            String gainObj = SetOutputGain.buildObj(coredOrdinal);
            channelScopes.put(SNAPSHOT_LEVEL, (scopeSetSource.get(gainObj)));

            String trimObj = SetOutputTrim.buildObj(coredOrdinal);
            channelScopes.put(SNAPSHOT_TRIM, (scopeSetSource.get(trimObj)));

            String phaseObj = SetOutputPhase.buildObj(coredOrdinal);
            channelScopes.put(SNAPSHOT_PHASE, (scopeSetSource.get(phaseObj)));

            String labelObj = SetOutputLabel.buildObj(coredOrdinal);
            channelScopes.put(SNAPSHOT_LABEL, (scopeSetSource.get(labelObj)));

            String muteObj = SetOutputMute.buildObj(coredOrdinal);
            channelScopes.put(SNAPSHOT_MUTE, (scopeSetSource.get(muteObj)));
        }
    }
}
