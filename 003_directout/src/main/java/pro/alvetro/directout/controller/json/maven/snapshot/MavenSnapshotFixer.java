/*
 * Gives this device its own snapshot fixer type while reusing ProdigySnapshotFixer unchanged; the
 * constructor only forwards the device and snapshot.
 */
package pro.alvetro.directout.controller.json.maven.snapshot;

import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * No overrides, so all fixing behaviour comes from ProdigySnapshotFixer.
 */
public class MavenSnapshotFixer extends ProdigySnapshotFixer {

    public MavenSnapshotFixer(VirtualDeviceFX virtualDeviceFX, SnapshotFX snapshotFX) {
        super(virtualDeviceFX, snapshotFX);
    }
}
