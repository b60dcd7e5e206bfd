package pro.alvetro.components.presentation.projectloader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mapper for {@link RecentProjects} class.
 * Handles file with project file paths and reads it into {@link RecentProjects} object.
 */
public class RecentProjectsMapper {

    /*FIELDS*/
    private final static String LINE_SEPARATOR = System.getProperty("line.separator");
    private final Logger LOGGER = LogManager.getLogger(this.getClass());
    private final Path filePath;

    /* CONSTRUCTOR */
    public RecentProjectsMapper(Path filePath) {
        this.filePath = filePath;
    }

    /* PRIVATE METHODS */

    /**
     * Check file existence and returns true if it exists.
     * Creates file if it isn't found.
     *
     * @return true if file exists or was created.
     */
    private boolean checkFilePresence() {
        LOGGER.debug("Checking for file existence.");
        // Returns false only when the file is missing and createFile fails, for instance when the
        // parent directory does not exist or the file appears between the two calls.
        if (Files.exists(filePath)) {
            LOGGER.debug(filePath + " file is present.");
            return true;
        } else {
            try {
                Files.createFile(filePath);
                LOGGER.debug(filePath + " file was created.");
                return true;
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                return false;
            }
        }
    }

    /* PUBLIC METHODS */

    /**
     * Maps file with file paths to {@link RecentProjects} object.
     *
     * @return {@link RecentProjects} mapped object or null if some error occurs.
     */
    public RecentProjects mapRecentProjects() {
        if (checkFilePresence()) {
            RecentProjects recentProjects = new RecentProjects();
            ObservableList<String> projectList = recentProjects.getRecentProjectsList();
            try {
                LOGGER.debug("Reading recent projects file...");
                BufferedReader reader = Files.newBufferedReader(filePath);
                String line;
                while ((line = reader.readLine()) != null) {
                    // Keeps only lines naming an existing regular file. Blank lines, directories
                    // and paths of deleted projects are dropped.
                    if (Files.isRegularFile(Path.of(line))) {
                        // Duplicate lines are kept once, at the position of their first
                        // occurrence.
                        if (!projectList.contains(line)) {
                            projectList.add(line);
                        }
                    } else {
                        LOGGER.debug(line + " - not a regular file.");
                    }
                }
                reader.close();
                // -- write list to file
                writeToFile(projectList);
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                // The same null is returned when the file cannot be created, so callers must check
                // for null.
                return null;
            }

            LOGGER.debug("End parsing.");
            return recentProjects;
        }
        return null;
    }

    /**
     * Adds specified file path to {@link RecentProjects} object, moving it to the top
     * of the list, and writes the list to file.
     *
     * @param filePath path of file specified to make recent and added to {@link RecentProjects} object.
     * @param recentProjects object storing file paths.
     * @return true if there are no exceptions.
     */
    public boolean addToRecentProjects(String filePath, RecentProjects recentProjects) {
        if (recentProjects == null) return false;
        ObservableList<String> projectList = recentProjects.getRecentProjectsList();

        // -- add or move to the top of list
        try {
            // remove() drops one occurrence per call and returns true while any remain. For
            // example, [x, y, x] with x added becomes [x, y].
            while (projectList.remove(filePath)){}
            projectList.add(0, filePath);
            // The list is already reordered before writing, so a failed write returns false while
            // the in-memory order stays changed.
            writeToFile(projectList);

            return true;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Deletes path specified  from {@link RecentProjects} and
     * writes to file.
     *
     * @param filePath path of file that will be deleted from {@link RecentProjects}.
     * @param recentProjects {@link RecentProjects} object.
     * @return true if there are no exceptions and path was removed.
     */
    public boolean delete(String filePath, RecentProjects recentProjects) {
        if (recentProjects == null) return false;
        try {
            ObservableList<String> projectList = recentProjects.getRecentProjectsList();
            // Only the first occurrence is removed. When the path is absent, nothing is written
            // and false is returned.
            boolean removed = projectList.remove(filePath);
            if (!removed) return false;
            writeToFile(projectList);

            return true;
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Deletes recently opened project paths and recreates an empty recent projects file.
     *
     * @param filePath path to recent projects file.
     * @param recentProjects {@link RecentProjects} object.
     * @return true if there are no exceptions.
     */
    public boolean clearRecentProjects(Path filePath, RecentProjects recentProjects) {
        if (recentProjects == null) return false;
        try {
            ObservableList<String> recentProjectsList = recentProjects.getRecentProjectsList();
            // The list is cleared before the file work, so after an I/O failure the list is empty
            // while the file may still hold entries. The file recreated is the given path, which
            // need not be this mapper's own.
            recentProjectsList.clear();
            Files.deleteIfExists(filePath);
            Files.createFile(filePath);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Writes file names from {@link RecentProjects} to file specified by {@code filePath}.
     *
     * @param fileNames list where file paths are stored.
     * @throws IOException if exception occurs
     */
    private void writeToFile(ObservableList<String> fileNames) throws IOException {
        // The default options create or truncate the file, so each write replaces the whole
        // content, one path per line.
        BufferedWriter writer = Files.newBufferedWriter(filePath);
        for (String file : fileNames) {
            writer.write(file + LINE_SEPARATOR);
        }
        writer.flush();
        writer.close();
    }
}
