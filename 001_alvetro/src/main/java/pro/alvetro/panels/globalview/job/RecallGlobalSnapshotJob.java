/*
 * Scheduled job that recalls a global snapshot by its identifier. It looks the snapshot up in the
 * local repository. It then checks that the current project's global snapshot list contains it.
 * Only then does it build the recall task through the shared task manager. Either failed check
 * logs a warning and returns without recalling anything. The task runs synchronously on the
 * calling thread, so execute returns only after the recall task completes.
 */
package pro.alvetro.panels.globalview.job;

import javafx.collections.ObservableList;
import javafx.concurrent.Task;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.util.SchedulerJob;
import pro.alvetro.components.presentation.util.manager.ITask;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.repositoryFX.GlobalSnapshotFXRepository;

public class RecallGlobalSnapshotJob implements SchedulerJob {

    private final Long snapshotIdentifier;

    public RecallGlobalSnapshotJob(Long snapshotIdentifier) {
        this.snapshotIdentifier = snapshotIdentifier;
    }

    public void execute() {
        GlobalSnapshotFX globalSnapshotFX = GlobalSnapshotFXRepository.getById(snapshotIdentifier);

        if (globalSnapshotFX == null) {
            LogManager.getLogger().warn("Global Snapshot #" + snapshotIdentifier + " is not in the local repository");
            return;
        }

        ProjectFX projectFX = ProjectFX.getInstance();

        ObservableList<GlobalSnapshotFX> globalSnapshotList = projectFX.getGlobalSnapshotList();

        // Membership uses the list's equality check, so a snapshot that exists locally but belongs
        // to no project list is not recalled.
        boolean inList = globalSnapshotList.contains(globalSnapshotFX);

        if (inList == false) {
            LogManager.getLogger().warn(
                    "Global Snapshot #" + snapshotIdentifier + " is not in the project global snapshot list"
            );
            return;
        }

        ITask iTask = TaskManager.getInstance().getiTask();
        Task task = iTask.recallGlobalSnapshot(globalSnapshotFX);
        // Calling run() directly executes the task on this thread instead of starting a background
        // thread.
        task.run();
    }
}
