/*
 * Keeps one scheduler job for each global snapshot and each device snapshot in the project, adding
 * and removing jobs as the project's observable lists change. On construction the singleton
 * attaches listeners to the global snapshot list and to the device list, then registers what those
 * lists already hold. Each device in turn gets the shared snapshot listener. Every registration
 * writes twice under the same key: a description entry in ScheduledJobsFacade under the Global
 * View group, and the job itself through the inherited register. Each unregistration removes both.
 */
package pro.alvetro.panels.globalview;

import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import pro.alvetro.api.util.SchedulerJob;
import pro.alvetro.components.scheduler.SchedulerJobContribRepository;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ScheduledJobsFacade;
import pro.alvetro.panels.globalview.job.RecallGlobalSnapshotJob;
import pro.alvetro.panels.globalview.job.RecallSnapshotJob;

public class GlobalViewSchedulerJobRepository extends SchedulerJobContribRepository<SchedulerJob> {

    public static final String RECALL_GLOBAL_SNAPSHOT = "RECALL_GLOBAL_SNAPSHOT_";
    public static final String RECALL_GLOBAL_SNAPSHOT_ACTION = "Recall GlobalSnapshot";
    public static final String DEVICE = "DEVICE_";
    public static final String RECALL_SNAPSHOT = "_SNAPSHOT_";
    public static final String RECALL_SNAPSHOT_ACTION = "Recall Snapshot";
    /**
     * Created eagerly when the class loads, so the listeners attach to the ProjectFX instance
     * returned at that moment.
     */
    private final static GlobalViewSchedulerJobRepository instance = new GlobalViewSchedulerJobRepository();
    /**
     * Held in a field so the same instance can be passed to removeListener when a device goes
     * away; a lambda created anew for each device would not match. Field initializers run before
     * the constructor body, so this is already set when initSnapshots uses it.
     */
    private final ListChangeListener<SnapshotFX> snapshotChangeListener = (c) -> {
        while (c.next()) {
            if (c.wasAdded()) {
                for (SnapshotFX snapshotFX : c.getAddedSubList()) {
                    register(snapshotFX);
                }
            } else if (c.wasRemoved()) {
                for (SnapshotFX snapshotFX : c.getRemoved()) {
                    unregister(snapshotFX);
                }
            }
        }
    };

    public static GlobalViewSchedulerJobRepository getInstance() {
        return instance;
    }

    private GlobalViewSchedulerJobRepository() {
        initGlobalSnapshots();
        initSnapshots();
    }

    private void initGlobalSnapshots() {
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableList<GlobalSnapshotFX> globalSnapshotList = projectFX.getGlobalSnapshotList();
        globalSnapshotList.addListener((ListChangeListener<GlobalSnapshotFX>) c -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    for (GlobalSnapshotFX globalSnapshotFX : c.getAddedSubList()) {
                        register(globalSnapshotFX);
                    }
                } else if (c.wasRemoved()) {
                    for (GlobalSnapshotFX globalSnapshotFX : c.getRemoved()) {
                        unregister(globalSnapshotFX);
                    }
                }
            }
        });
        // Items already in the list fire no change event, so they are registered here after the
        // listener is attached.
        for (GlobalSnapshotFX globalSnapshotFX : globalSnapshotList) {
            register(globalSnapshotFX);
        }
    }

    private void initSnapshots() {
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableList<VirtualDeviceFX> virtualDevices = projectFX.getVirtualDevices();
        virtualDevices.addListener((ListChangeListener<VirtualDeviceFX>) c -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    for (VirtualDeviceFX virtualDevice : c.getAddedSubList()) {
                        register(virtualDevice);
                    }
                } else if (c.wasRemoved()) {
                    for (VirtualDeviceFX virtualDevice : c.getRemoved()) {
                        unregister(virtualDevice);
                    }
                }
            }
        });
        for (VirtualDeviceFX virtualDevice : virtualDevices) {
            register(virtualDevice);
        }
    }

    private void register(GlobalSnapshotFX globalSnapshotFX) {
        Long identifier = globalSnapshotFX.getIdentifier();
        // The key is the prefix plus the identifier, so identifier 7 gives
        // RECALL_GLOBAL_SNAPSHOT_7. unregister builds the same key to remove both entries.
        String key = RECALL_GLOBAL_SNAPSHOT + identifier;
        ScheduledJobsFacade scheduledJobsFacade = ScheduledJobsFacade.getInstance();
        scheduledJobsFacade.register(GlobalViewSchedulerJobContrib.JOB_GROUP, key, RECALL_GLOBAL_SNAPSHOT_ACTION, globalSnapshotFX.nameProperty());

        RecallGlobalSnapshotJob recallGlobalSnapshotJob = new RecallGlobalSnapshotJob(identifier);
        register(key, recallGlobalSnapshotJob);
    }

    private void unregister(GlobalSnapshotFX globalSnapshotFX) {
        Long identifier = globalSnapshotFX.getIdentifier();
        String key = RECALL_GLOBAL_SNAPSHOT + identifier;
        ScheduledJobsFacade scheduledJobsFacade = ScheduledJobsFacade.getInstance();
        scheduledJobsFacade.unregister(GlobalViewSchedulerJobContrib.JOB_GROUP, key);
        unregister(key);
    }

    /**
     * Attaches the shared snapshot listener and registers the device's current snapshots, so each
     * snapshot is tracked whether it existed before or is added later.
     */
    private void register(VirtualDeviceFX virtualDeviceFX) {
        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getRealObservableSnapshotList();
        snapshotList.addListener(snapshotChangeListener);
        for (SnapshotFX snapshotFX : snapshotList) {
            register(snapshotFX);
        }
    }

    /**
     * Detaches the listener first, then unregisters the snapshots still in the device's list.
     */
    private void unregister(VirtualDeviceFX virtualDeviceFX) {
        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getRealObservableSnapshotList();
        snapshotList.removeListener(snapshotChangeListener);
        for (SnapshotFX snapshotFX : snapshotList) {
            unregister(snapshotFX);
        }
    }

    private void register(SnapshotFX snapshotFX) {
        VirtualDeviceFX virtualDeviceFX = snapshotFX.getVirtualDeviceFX();
        long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
        int ordinal = snapshotFX.getOrdinal();
        // The key combines the device's project identifier and the snapshot ordinal: device 3 with
        // ordinal 5 gives DEVICE_3_SNAPSHOT_5, described as "Recall Snapshot Device #3".
        String key = DEVICE + projectIdentifier + RECALL_SNAPSHOT + ordinal;

        ScheduledJobsFacade scheduledJobsFacade = ScheduledJobsFacade.getInstance();
        String actionDescription = RECALL_SNAPSHOT_ACTION + " " + "Device #" + projectIdentifier;
        scheduledJobsFacade.register(GlobalViewSchedulerJobContrib.JOB_GROUP, key, actionDescription, snapshotFX.nameProperty());

        RecallSnapshotJob recallSnapshotJob = new RecallSnapshotJob(snapshotFX);
        register(key, recallSnapshotJob);
    }

    /**
     * Rebuilds the key exactly as register does, so the project identifier and ordinal must match
     * those used at registration for the right entries to be removed.
     */
    private void unregister(SnapshotFX snapshotFX) {
        VirtualDeviceFX virtualDeviceFX = snapshotFX.getVirtualDeviceFX();
        long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
        int ordinal = snapshotFX.getOrdinal();
        String key = DEVICE + projectIdentifier + RECALL_SNAPSHOT + ordinal;
        ScheduledJobsFacade scheduledJobsFacade = ScheduledJobsFacade.getInstance();
        scheduledJobsFacade.unregister(GlobalViewSchedulerJobContrib.JOB_GROUP, key);
        unregister(key);
    }

}
