/*
 * Keeps one helper per virtual device that watches the device's snapshots that are neither
 * compliant nor locked. It splits them into a baseline already seen (oldList) and newly appeared
 * ones (newList). openPopup recomputes both lists and shows a popup if any such snapshot exists.
 * Hiding the popup, or finishing a conforming countdown, resets the baseline to the current view.
 * The popup is built on the FX thread, and every popup call is moved there.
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

    /**
     * Keyed by device. Because of computeIfAbsent, a second createInstance for the same device
     * keeps the existing helper and its fixer class. getInstance returns null before
     * createInstance and after deleteInstance.
     */
    private static final Map<VirtualDeviceFX, ASMCompliantSnapshotHelper> instances = new ConcurrentHashMap<>();
    private static final long CHECK_INTERVAL = 500;

    private final FilteredList<SnapshotFX> filtered;
    private final List<SnapshotFX> oldList;
    private final List<SnapshotFX> newList;

    private NonCompliantSnapshotPopup popup;

    private boolean countdownEnabled;
    private int conformingCountdown;

    private int i;

    public static void createInstance(VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> snapshotFixer) {
        instances.computeIfAbsent(virtualDeviceFX, vdFX -> new ASMCompliantSnapshotHelper(vdFX, snapshotFixer));
    }

    public static ASMCompliantSnapshotHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        return instances.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    private ASMCompliantSnapshotHelper(VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> snapshotFixer) {

        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
        filtered = snapshotList.filtered(snapshotFX -> !snapshotFX.isCompliant() && !snapshotFX.isLocked());

        // The baseline starts as the snapshots that are non-compliant at creation, so only later
        // ones count as new.
        oldList = new CopyOnWriteArrayList<>(filtered);
        newList = new CopyOnWriteArrayList<>();

        // If the popup constructor throws NoSuchMethodException, the failure is only logged and
        // popup stays unset.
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

        // Once the expected number of snapshots has left the non-compliant list,
        // refresh the baseline list after a short delay
        filtered.addListener((ListChangeListener) c -> {
            while (c.next()) {
                if (c.wasRemoved() && countdownEnabled) {
                    // Each batch of removals lowers the count. For example, after
                    // startConformingCountdown(3), removing one snapshot and then two reaches
                    // zero. That schedules the baseline refresh one second later on a
                    // single-thread scheduler and turns the countdown off, so it fires once.
                    conformingCountdown -= c.getRemovedSize();

                    if (conformingCountdown == 0) {
                        countdownEnabled = false;
                        ScheduledExecutorService scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();

                        Runnable runnable = () -> {
                            oldList.clear();
                            oldList.addAll(filtered);
                        };

                        scheduledExecutorService.schedule(runnable, 1000, TimeUnit.MILLISECONDS);

                        Executor.shutdown(scheduledExecutorService);
                    }
                }
            }
        });
    }

    /**
     * Call this before the expected snapshots become compliant, so that their removal from the
     * filtered view is counted.
     */
    public void startConformingCountdown(int count) {
        conformingCountdown = count;
        countdownEnabled = true;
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

        // newList is rebuilt first, from the filtered view against the old baseline. The baseline
        // is then rebuilt from the filtered view against that new list, so the order of these
        // steps matters.
        newList.clear();
        newList.addAll(ListUtils.difference(filtered, oldList));

        oldList.clear();
        oldList.addAll(ListUtils.difference(filtered, newList));

        if (!filtered.isEmpty()) {
            showPopup();
        }

    }

    private void showPopup() {
        ThreadHelper.moveToFXThread(() -> popup.open(new ArrayList<>()));
    }

    /**
     * Opens the popup with the caller's selection instead of an empty one, after clearing newList.
     */
    public void showPopup(List<SnapshotFX> selectedSnapshots) {
        newList.clear();
        ThreadHelper.moveToFXThread(() -> popup.open(selectedSnapshots));
    }
}
