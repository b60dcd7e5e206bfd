/*
 * Strategy binding Project data to its ProjectFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.data.Project;

public interface ProjectStrategy extends Strategy<Project, ProjectFX> {
}
