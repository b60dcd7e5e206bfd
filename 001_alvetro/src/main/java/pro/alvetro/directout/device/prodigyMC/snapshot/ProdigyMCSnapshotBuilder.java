/*
 * Assembles snapshots for a ProdigyMC device by naming the part builders that the parent
 * ProdigySnapshotBuilder draws on. The constructor only forwards the virtual device id and device
 * data, and the parent keeps them in the fields that each builder is created from.
 */
package pro.alvetro.directout.device.prodigyMC.snapshot;

import java.util.HashSet;
import java.util.Set;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyChannelInSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyChannelOutSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyMPMCPropertySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyVirtualDeviceSnapshotBuilder;

public class ProdigyMCSnapshotBuilder extends ProdigySnapshotBuilder {

    public ProdigyMCSnapshotBuilder(long virtualDeviceId, ProdigyDevData devData) {
        super(virtualDeviceId, devData);
    }

    @Override
    protected Set<Builder> getBuilders() {
        // A fresh set is built on each call, and because it is a HashSet it yields the builders in
        // no fixed order.
        Set<Builder> builderSet = new HashSet<>();

        builderSet.add(new ProdigyVirtualDeviceSnapshotBuilder(virtualDeviceId));
        builderSet.add(new ProdigyChannelInSnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new ProdigyChannelOutSnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new ProdigyMPMCPropertySnapshotBuilder(virtualDeviceId, devData));
        // The value builder is the ProdigyMC variant in this package, which handles the external
        // routing values.
        builderSet.add(new ProdigyMCValueSnapshotBuilder(virtualDeviceId, devData));

        return builderSet;
    }
}
