/*
 * Keeps one helper per device in a static map and uses it to track snapshots that are neither
 * compliant nor locked and to open a popup listing them. A filtered view of the device's snapshot
 * list feeds two lists: oldList holds the entries already seen, and newList holds the entries that
 * appeared since. openPopup splits the current filtered entries between those lists before it
 * shows the popup. Hiding the popup, or finishing a conforming countdown, resets oldList to
 * everything currently filtered. startConformingCountdown must be called before the removals it is
 * meant to count.
 */
package pro.alvetro.directout.gui.prodigy.snapshot;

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
import pro.alvetro.directout.gui.generic.snapshot.NonCompliantSnapshotPopup;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyCompliantSnapshotHelper {

    private static final Map<VirtualDeviceFX, ProdigyCompliantSnapshotHelper> instances = new ConcurrentHashMap<>();
    private static final long CHECK_INTERVAL = 500;

    private final FilteredList<SnapshotFX> filtered;
    private final List<SnapshotFX> oldList;
    private final List<SnapshotFX> newList;

    private NonCompliantSnapshotPopup popup;
    private boolean countdownEnabled;
    private int conformingCountdown;
    private int i;

    public static void createInstance(VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> clazz) {
        // computeIfAbsent keeps an existing helper, so a second call for the same device ignores
        // the fixer class passed the second time.
        instances.computeIfAbsent(virtualDeviceFX, vdFX -> new ProdigyCompliantSnapshotHelper(vdFX, clazz));
    }

    public static ProdigyCompliantSnapshotHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        return instances.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    private ProdigyCompliantSnapshotHelper(VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> snapshotFixer) {


        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();

        // A snapshot belongs to the view only while it is both non-compliant and unlocked.
        filtered = snapshotList.filtered(snapshotFX -> !snapshotFX.isCompliant() && !snapshotFX.isLocked());
        // Everything that matches at construction counts as already seen, so newList starts empty.
        oldList = new CopyOnWriteArrayList<>(filtered);
        newList = new CopyOnWriteArrayList<>();

        // The popup is built on the FX thread, so it may not exist yet right after the constructor
        // returns.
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
                // Each removal from the filtered view lowers the countdown by the number of
                // entries removed. The reset fires only when the count lands exactly on 0; for
                // example, a count of 3 followed by three single removals reaches it.
                if (c.wasRemoved() && countdownEnabled) {
                    conformingCountdown -= c.getRemovedSize();
                    if(conformingCountdown == 0) {
                        countdownEnabled = false;
                        // The resync runs once, one second later, on its own single-thread
                        // scheduler, so oldList is refilled from the filtered view as it stands at
                        // that moment.
                        ScheduledExecutorService scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
                        final Runnable runnable = () -> {
                            oldList.clear();
                            oldList.addAll(filtered);
                        };
                        scheduledExecutorService.schedule(runnable, 1_000 ,TimeUnit.MILLISECONDS);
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

    /**
     * Order matters here. newList is first rebuilt from the difference between the filtered view
     * and oldList, then oldList is rebuilt from the difference between the filtered view and that
     * fresh newList. The popup opens only if something is still filtered.
     */
    public void openPopup() {

        newList.clear();
        newList.addAll(ListUtils.difference(filtered, oldList));
        oldList.clear();
        oldList.addAll(ListUtils.difference(filtered, newList));
        if (!filtered.isEmpty()) showPopup();
    }

    private void showPopup() {

        // Opens the popup with an empty selection.
        ThreadHelper.moveToFXThread(() -> popup.open(new ArrayList<>()));
    }

    /**
     * Clears newList and opens the popup with the given snapshots as the selection, without
     * recomputing oldList.
     */
    public void showPopup(List<SnapshotFX> selectedSnapshots) {

        newList.clear();
        ThreadHelper.moveToFXThread(() -> popup.open(selectedSnapshots));
    }
}
