/*
 * Adds steps on top of UnsyncedProjectStrategy. add, update and remove only delegate to the
 * parent, with no EventTimeoutBuffer call. updateFromNetwork writes the incoming Project to
 * ProjectRepository after the parent has handled it.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedProjectStrategy;
import pro.alvetro.domain.data.Project;
import pro.alvetro.domain.data.repository.ProjectRepository;

public class SyncedProjectStrategy extends UnsyncedProjectStrategy {

    @Override
    public void add(ProjectFX projectFX) {
        super.add(projectFX);
    }

    @Override
    public void update(ProjectFX projectFX) {
        super.update(projectFX);
    }

    @Override
    public void updateFromNetwork(Project project) {
        super.updateFromNetwork(project);
        ProjectRepository.update(project);
    }

    @Override
    public void remove(ProjectFX projectFX) {
        super.remove(projectFX);
    }
}
