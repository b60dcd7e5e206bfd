/*
 * Assembles the set of snapshot builders for one Prodigy MP virtual device. It passes each builder
 * the same virtualDeviceId and, where needed, the same devData, and puts the MP-specific property
 * and value builders beside the shared channel and virtual-device builders.
 */
package pro.alvetro.directout.device.prodigyMP.controller.snapshot;

import java.util.HashSet;
import java.util.Set;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyChannelInSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyChannelOutSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyVirtualDeviceSnapshotBuilder;

public class ProdigyMPSnapshotBuilder extends ProdigySnapshotBuilder {
    public ProdigyMPSnapshotBuilder(long virtualDeviceId, ProdigyDevData devData) {
        super(virtualDeviceId, devData);
    }

    protected Set<Builder> getBuilders() {
        // A HashSet gives no fixed order, so whatever runs these builders cannot rely on one
        // running before another.
        Set<Builder> builderSet = new HashSet<>();
        builderSet.add(new ProdigyVirtualDeviceSnapshotBuilder(virtualDeviceId));
        builderSet.add(new ProdigyChannelInSnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new ProdigyChannelOutSnapshotBuilder(virtualDeviceId, devData));
        // This is where the MP-only properties enter the snapshot, instead of the plain Prodigy
        // property builder.
        builderSet.add(new ProdigyMPPropertySnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new ProdigyMPValueSnapshotBuilder(virtualDeviceId, devData));
        return builderSet;
    }
}
