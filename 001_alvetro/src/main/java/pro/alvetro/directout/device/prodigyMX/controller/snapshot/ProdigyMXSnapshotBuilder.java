/*
 * Builds the MX set of snapshot builders for one virtual device: a device-level builder plus
 * input-channel, output-channel, property and value builders, all given the same id and device
 * data.
 */
package pro.alvetro.directout.device.prodigyMX.controller.snapshot;

import java.util.HashSet;
import java.util.Set;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyVirtualDeviceSnapshotBuilder;

public class ProdigyMXSnapshotBuilder extends ProdigySnapshotBuilder {

	public ProdigyMXSnapshotBuilder(final long virtualDeviceId, ProdigyDevData devData) {
		super(virtualDeviceId, devData);
	}

	@Override
	protected Set<Builder> getBuilders() {
		// A new HashSet is created on every call, so the five builders are new instances each time
		// and their iteration order is not fixed.
		final Set<Builder> builderSet = new HashSet<>();
		builderSet.add(new ProdigyVirtualDeviceSnapshotBuilder(virtualDeviceId));
		builderSet.add(new ProdigyMXChannelInSnapshotBuilder(virtualDeviceId, devData));
		builderSet.add(new ProdigyMXChannelOutSnapshotBuilder(virtualDeviceId, devData));
		builderSet.add(new ProdigyMXPropertySnapshotBuilder(virtualDeviceId, devData));
		builderSet.add(new ProdigyMXValueSnapshotBuilder(virtualDeviceId, devData));
		return builderSet;
	}
}
