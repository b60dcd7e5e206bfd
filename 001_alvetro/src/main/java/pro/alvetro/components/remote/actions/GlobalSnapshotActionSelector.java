/*
 * Offers the globally selected snapshot as an assignable action, stored by its index in the
 * project's global snapshot list.
 */
package pro.alvetro.components.remote.actions;

import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.stagecomponent.globalsnapshot.GlobalSnapshotManager;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;

public class GlobalSnapshotActionSelector extends RemoteControllerActionSelector{

    public GlobalSnapshotActionSelector() {

    }

    @Override
    protected IRemoteControllerAction buildAction(int actionIdx) {

        GlobalSnapshotFX globalSnapshotFX = GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();

        ObservableList<GlobalSnapshotFX> globalSnapshotList = ProjectFX.getInstance().getGlobalSnapshotList();

        // indexOf gives -1 when the selected snapshot is not in the list, and RecallGlobalSnapshot
        // then returns an empty default name for it.
        int position = globalSnapshotList.indexOf(globalSnapshotFX);

        return new RecallGlobalSnapshot(position);
    }
}
