/*
 * Applies Project changes directly: the origin object is written to ProjectRepository, and the FX
 * wrapper is added to or removed from ProjectFXRepository alongside it. Updates touch only the
 * data repository, and network updates do nothing.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.repositoryFX.ProjectFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.ProjectStrategy;
import pro.alvetro.domain.data.Project;
import pro.alvetro.domain.data.repository.ProjectRepository;

public class UnsyncedProjectStrategy implements ProjectStrategy {
    /**
     * The data record is stored first, so a failure there leaves ProjectFXRepository unchanged.
     */
    @Override
    public void add(ProjectFX projectFX) {
        ProjectRepository.add(projectFX.getOrigin());
        ProjectFXRepository.add(projectFX);
    }

    @Override
    public void update(ProjectFX projectFX) {
        ProjectRepository.update(projectFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Project origin) {
        // network updates are ignored
    }

    @Override
    public void remove(ProjectFX projectFX) {
        ProjectRepository.remove(projectFX.getOrigin());
        ProjectFXRepository.remove(projectFX);
    }
}
