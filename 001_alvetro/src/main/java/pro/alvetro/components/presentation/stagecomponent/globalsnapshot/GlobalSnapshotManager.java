/*
 * Eager singleton holding two observable references: the selected global snapshot and the one
 * recalled last. Removal and clearing go through here so that both references are reset to null
 * whenever their snapshot leaves the project, and UI bound to the properties updates at the same
 * time.
 */
package pro.alvetro.components.presentation.stagecomponent.globalsnapshot;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;

public class GlobalSnapshotManager {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static GlobalSnapshotManager ourInstance = new GlobalSnapshotManager();

    public static GlobalSnapshotManager getInstance() {
        return ourInstance;
    }

    private GlobalSnapshotManager() {
    }

    private ObjectProperty<GlobalSnapshotFX> selectedGlobalSnapshot = new SimpleObjectProperty<>(null);
    private ObjectProperty<GlobalSnapshotFX> lastRecalledGlobalSnapshot = new SimpleObjectProperty<>(null);

    public ObjectProperty<GlobalSnapshotFX> selectedGlobalSnapshotProperty() {
        return selectedGlobalSnapshot;
    }

    public void setSelectedGlobalSnapshot(GlobalSnapshotFX selectedGlobalSnapshot) {
        this.selectedGlobalSnapshot.set(selectedGlobalSnapshot);
    }

    public GlobalSnapshotFX getSelectedGlobalSnapshot() {
        return selectedGlobalSnapshot.get();
    }

    public ObjectProperty<GlobalSnapshotFX> lastRecalledGlobalSnapshotProperty() {
        return lastRecalledGlobalSnapshot;
    }

    public void setLastRecalledGlobalSnapshot(GlobalSnapshotFX lastRecalledGlobalSnapshot) {
        this.lastRecalledGlobalSnapshot.set(lastRecalledGlobalSnapshot);
    }

    public GlobalSnapshotFX getLastRecalledGlobalSnapshot() {
        return lastRecalledGlobalSnapshot.get();
    }

    public GlobalSnapshotFX duplicateGlobalSnapshot() {
        GlobalSnapshotFX newGlobalSnapshot = GlobalSnapshotFX.create();
        // Requires a selected snapshot; if none is selected, getSnapshots is called on null and
        // throws NullPointerException.
        ObservableList<SnapshotFX> snapshots = getSelectedGlobalSnapshot().getSnapshots();
        newGlobalSnapshot.addAllSnapshots(snapshots);
        return newGlobalSnapshot;
    }

    public void removeGlobalSnapshot(GlobalSnapshotFX globalSnapshotFX) {
        // The project removes the snapshot first; then each reference is cleared only if it points
        // to it, and Objects.equals also covers a null current value.
        ProjectFX.getInstance().removeGlobalSnapshot(globalSnapshotFX);

        // Example: removing A while B is selected and A was last recalled leaves B selected and
        // sets last recalled to null.
        if (Objects.equals(selectedGlobalSnapshot.get(), globalSnapshotFX)) {
            selectedGlobalSnapshot.setValue(null);
        }

        if (Objects.equals(lastRecalledGlobalSnapshot.get(), globalSnapshotFX)) {
            lastRecalledGlobalSnapshot.setValue(null);
        }
    }
    
    /**
     * Both references are cleared unconditionally, since no snapshot can remain after clearing.
     */
    public void clearGlobalSnapshots() {
        ProjectFX.getInstance().clearGlobalSnapshots();
        selectedGlobalSnapshot.setValue(null);
        lastRecalledGlobalSnapshot.setValue(null);
    }
}
