/*
 * Scheduled job that recalls one device snapshot. It gets the snapshot's device and that device's
 * snapshot service. It selects the snapshot first, because recallSnapshot takes no argument and
 * acts on the service's current selection.
 */
package pro.alvetro.panels.globalview.job;

import pro.alvetro.api.util.SchedulerJob;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class RecallSnapshotJob implements SchedulerJob {

    private final SnapshotFX snapshotFX;

    public RecallSnapshotJob(SnapshotFX snapshotFX) {
        this.snapshotFX = snapshotFX;
    }

    public void execute() {
        VirtualDeviceFX virtualDeviceFX = snapshotFX.getVirtualDeviceFX();

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        snapshotService.selectSnapshot(snapshotFX);
        snapshotService.recallSnapshot();
    }
}
