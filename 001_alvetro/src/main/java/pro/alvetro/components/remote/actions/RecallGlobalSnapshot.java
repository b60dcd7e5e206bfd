/*
 * Recalls the project's global snapshot at a stored list position by submitting a recall task to
 * the shared executor. A position outside the list is logged and ignored, and it gives an empty
 * default name.
 */
package pro.alvetro.components.remote.actions;

import java.io.Serializable;

import javafx.collections.ObservableList;
import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.utils.Executor;

public record RecallGlobalSnapshot(int position) implements IRemoteControllerAction, Serializable {

    public void execute() {
        ObservableList<GlobalSnapshotFX> globalSnapshotList = ProjectFX.getInstance().getGlobalSnapshotList();

        try {
            GlobalSnapshotFX globalSnapshotFX = globalSnapshotList.get(this.position);

            // The task comes from the task manager with the flag set to true. Submitting it to
            // Executor runs the recall off the caller's thread.
            Task<?> task = TaskManager.getInstance().getiTask().recallGlobalSnapshot(globalSnapshotFX, true);

            Executor.getExecutor().submit(task);

        } catch (IndexOutOfBoundsException ignored ){
            LogManager.getLogger().info("global snapshot at position " + this.position + " not found...");
        }
    }

    @Override
    public String getDescription() {
        // Position 0 is shown as "Snapshot #1".
        return "RecallGlobalSnapshot\n" + "Snapshot #" + (this.position + 1);
    }

    @Override
    public String getDefaultName() {
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableList<GlobalSnapshotFX> globalSnapshotList = projectFX.getGlobalSnapshotList();

        // Both bounds are checked, so the -1 that GlobalSnapshotActionSelector can store gives an
        // empty name.
        if(this.position < 0 || this.position >= globalSnapshotList.size()) {
            return "";
        }
        GlobalSnapshotFX globalSnapshotFX = globalSnapshotList.get(this.position);
        return globalSnapshotFX.getName();
    }
}
