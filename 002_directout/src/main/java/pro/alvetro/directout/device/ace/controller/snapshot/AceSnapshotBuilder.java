/*
 * Supplies the Ace device's snapshot builders to the inherited ProdigySnapshotBuilder. The
 * constructor passes the virtual device id and device data up. getBuilders then creates one
 * input-channel, one output-channel, one property and one value builder, and all four share that
 * same id and data.
 */
package pro.alvetro.directout.device.ace.controller.snapshot;

import java.util.HashSet;
import java.util.Set;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ace.snapshot.AceInputChannelSnapshotBuilder;
import pro.alvetro.directout.controller.json.ace.snapshot.AceOutputChannelSnapshotBuilder;
import pro.alvetro.directout.controller.json.ace.snapshot.AcePropertySnapshotBuilder;
import pro.alvetro.directout.controller.json.ace.snapshot.AceValueSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;

public class AceSnapshotBuilder extends ProdigySnapshotBuilder {

    public AceSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    @Override
    protected Set<Builder> getBuilders() {
        // A new HashSet and new builder instances are made on every call. A HashSet gives no
        // defined iteration order, so this method does not fix the order in which the builders are
        // visited.
        HashSet<Builder> builderSet = new HashSet<>();
        builderSet.add(new AceInputChannelSnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new AceOutputChannelSnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new AcePropertySnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new AceValueSnapshotBuilder(virtualDeviceId, devData));
        return builderSet;
    }
}
