/*
 * Keeps one helper per virtual device in a static map and tracks that device's snapshots that are
 * neither compliant nor locked through a live filtered view. oldList holds the entries already
 * known and newList the ones that appeared since, and openPopup recomputes this split before
 * showing the compliance popup. The popup is built asynchronously on the FX thread, and closing it
 * resyncs oldList with the current view. A countdown set by startConformingCountdown subtracts
 * every removal from the view and, once it reaches exactly zero, resyncs oldList one second later.
 */
package pro.alvetro.directout.gui.generic.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class ASMCompliantSnapshotHelper {

    private static final Map<VirtualDeviceFX, ASMCompliantSnapshotHelper> instances = new ConcurrentHashMap<>();
    private static final long CHECK_INTERVAL = 500L;

    public static void createInstance(VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> clazz) {
        // A second call for the same device keeps the existing helper and ignores the new fixer
        // class.
        instances.computeIfAbsent(virtualDeviceFX, vdFX -> new ASMCompliantSnapshotHelper(vdFX, clazz));
    }

    public static ASMCompliantSnapshotHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        return instances.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    private final FilteredList<SnapshotFX> filtered;
    private final List<SnapshotFX> oldList;
    private final List<SnapshotFX> newList;

    private NonCompliantSnapshotPopup popup;


    private boolean countdownEnabled;
    private int conformingCountdown;
    private int i;
    private ASMCompliantSnapshotHelper(VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> snapshotFixer) {
        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
        filtered = snapshotList.filtered(snapshotFX -> !snapshotFX.isCompliant() && !snapshotFX.isLocked());
        // Everything non-compliant at construction counts as already known, so it never shows up
        // in newList.
        oldList = new CopyOnWriteArrayList<>(filtered);
        newList = new CopyOnWriteArrayList<>();
        // popup stays null until this task has run on the FX thread, and stays null for good if
        // the constructor throws NoSuchMethodException.
        ThreadHelper.moveToFXThread(() -> {
            try {
                popup = new NonCompliantSnapshotPopup(virtualDeviceFX, snapshotFixer);
                popup.setOnHidden(event -> {
                    oldList.clear();
                    oldList.addAll(filtered);
                });
            } catch (NoSuchMethodException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        });

        filtered.addListener((ListChangeListener<? super SnapshotFX>) c -> {
            while (c.next()) {
                if (c.wasRemoved() && countdownEnabled) {
                    conformingCountdown -= c.getRemovedSize();
                    // Only an exact hit of zero ends the countdown: with a count of 2, removing 1
                    // and then 2 entries gives 1 and then -1, and the countdown stays enabled.
                    if (conformingCountdown == 0) {
                        countdownEnabled = false;
                        ScheduledExecutorService scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
                        Runnable runnable = () -> {
                            oldList.clear();
                            oldList.addAll(filtered);
                        };
                        // The one-second delay lets further removals settle before oldList is
                        // refilled from the view.
                        scheduledExecutorService.schedule(runnable, 1_000L, TimeUnit.MILLISECONDS);
                        Executor.shutdown(scheduledExecutorService);
                    }
                }
            }
        });
    }

    public void startConformingCountdown(int count) {
        this.conformingCountdown = count;
        this.countdownEnabled = true;
    }

    public FilteredList<SnapshotFX> getFilteredList() {
        return filtered;
    }

    public List<SnapshotFX> getOldList() {
        return oldList;
    }

    public List<SnapshotFX> getNewList() {
        return newList;
    }
    public void openPopup() {
        newList.clear();
        // newList receives ListUtils.difference of the view against oldList, and oldList is then
        // rebuilt from the view minus newList, so oldList only holds entries still in the view.
        newList.addAll(ListUtils.difference(filtered, oldList));
        oldList.clear();
        oldList.addAll(ListUtils.difference(filtered, newList));
        // The popup opens with an empty selection, and only when at least one snapshot is
        // non-compliant and unlocked.
        if (!filtered.isEmpty()) {
            showPopup();
        }
    }

    private void showPopup() {
        ThreadHelper.moveToFXThread(() -> {
            popup.open(new ArrayList<>());
        });
    }

    /**
     * Unlike openPopup, this clears newList without recomputing it and opens the popup even when
     * the view is empty.
     */
    public void showPopup(List<SnapshotFX> selectedSnapshots) {
        newList.clear();
        ThreadHelper.moveToFXThread(() -> {
            popup.open(selectedSnapshots);
        });
    }

}
