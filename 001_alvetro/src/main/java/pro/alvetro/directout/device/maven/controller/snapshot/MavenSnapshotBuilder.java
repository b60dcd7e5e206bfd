/*
 * Builds a device snapshot by reusing the general snapshot machinery inherited from
 * ProdigySnapshotBuilder and supplying its own set of part builders for the device record, input
 * channels, output channels, properties and values. The constructor only hands the device id and
 * device data to the superclass, whose fields the overridden getBuilders then passes into each
 * part builder.
 */
package pro.alvetro.directout.device.maven.controller.snapshot;

import java.util.HashSet;
import java.util.Set;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.maven.snapshot.MavenInputChannelSnapshotBuilder;
import pro.alvetro.directout.controller.json.maven.snapshot.MavenOutputChannelSnapshotBuilder;
import pro.alvetro.directout.controller.json.maven.snapshot.MavenPropertySnapshotBuilder;
import pro.alvetro.directout.controller.json.maven.snapshot.MavenValueSnapshotBuilder;
import pro.alvetro.directout.controller.json.maven.snapshot.MavenVirtualDeviceSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;

public class MavenSnapshotBuilder extends ProdigySnapshotBuilder {

    public MavenSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    @Override
    protected Set<Builder> getBuilders() {
        // A new set is created on every call, so builders are not shared between calls; being a
        // HashSet, its iteration order is not guaranteed to match the order of the add calls
        // below.
        HashSet<Builder> builderSet = new HashSet<>();

        // The device-level builder is the only one given just the id; the other four also receive
        // the device data.
        builderSet.add(new MavenVirtualDeviceSnapshotBuilder(virtualDeviceId));
        builderSet.add(new MavenInputChannelSnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new MavenOutputChannelSnapshotBuilder(virtualDeviceId, devData));

        builderSet.add(new MavenPropertySnapshotBuilder(virtualDeviceId, devData));
        builderSet.add(new MavenValueSnapshotBuilder(virtualDeviceId, devData));

        return builderSet;
    }
}
