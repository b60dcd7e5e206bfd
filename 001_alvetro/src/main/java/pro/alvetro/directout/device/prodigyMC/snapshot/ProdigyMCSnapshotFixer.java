/*
 * Adds no behaviour of its own; it passes the virtual device and snapshot to ProdigySnapshotFixer
 * so that ProdigyMC has its own fixer type.
 */
package pro.alvetro.directout.device.prodigyMC.snapshot;

import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCSnapshotFixer extends ProdigySnapshotFixer {

    public ProdigyMCSnapshotFixer(VirtualDeviceFX virtualDeviceFX, SnapshotFX snapshotFX) {
        super(virtualDeviceFX, snapshotFX);
    }
}
