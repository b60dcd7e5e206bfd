/*
 * A single shared access point to the recent projects list, which is kept in the recentprojects
 * file of the active work directory and is loaded once, lazily, then cached.
 */
package pro.alvetro.components.presentation.projectloader;

import java.nio.file.Path;

import pro.alvetro.domain.utils.FoldersUtils;

public class ProjectLoaderHelper {

    private static final String RECENT_PROJECTS_FILENAME = "recentprojects";

    /**
     * Built by plain string concatenation, with no separator added between the directory and the
     * file name.
     */
    private static final Path RECENT_PROJECTS_FILEPATH = Path.of(FoldersUtils.getAlvetroActiveWorkDirectory() + RECENT_PROJECTS_FILENAME);

    private final RecentProjectsMapper mapper;

    private static RecentProjects recentProjects;

    ProjectLoaderHelper() {
        this.mapper = new RecentProjectsMapper(RECENT_PROJECTS_FILEPATH);
    }

    public RecentProjects getRecentProjects() {
        if(recentProjects == null) {
            recentProjects = mapper.mapRecentProjects();
        }
        return recentProjects;
    }

    public boolean addToRecentProjects(String filePath) {
        // Passes the cache as it stands, which is null until getRecentProjects has run once.
        return mapper.addToRecentProjects(filePath, recentProjects);
    }

    public boolean deleteFromRecentProjects(String filePath) {
        return mapper.delete(filePath, recentProjects);
    }

    public boolean clearRecentProjects() {
        return mapper.clearRecentProjects(RECENT_PROJECTS_FILEPATH, recentProjects);
    }

    /**
     * Declared after the static path field because static initialisers run in textual order; if it
     * came earlier, the constructor would see a null path.
     */
    private static final ProjectLoaderHelper instance = new ProjectLoaderHelper();

    public static ProjectLoaderHelper getInstance() {
        return instance;
    }
}
