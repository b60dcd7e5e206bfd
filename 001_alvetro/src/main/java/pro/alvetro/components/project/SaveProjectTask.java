/*
 * Writes the current project to a zip archive: the version and each project panel's data go into a
 * temporary folder, which is packed into the target file and then removed. A JavaFX state listener
 * reports progress: while running it pauses realtime updates and posts a start event. On success
 * it stores the last project and save paths, resumes realtime updates and posts a success event;
 * on failure it resumes them, posts a failure event and shows an error alert. A static lock keeps
 * two instances from running the save body at the same time.
 */
package pro.alvetro.components.project;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.Alert;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.zeroturnaround.zip.ZipUtil;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.project.SaveProjectFailed;
import pro.alvetro.components.eventbus.event.info.project.SaveProjectStarted;
import pro.alvetro.components.eventbus.event.info.project.SaveProjectSucceeded;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.utils.version.VersionRepository;

public class SaveProjectTask extends Task<Boolean> {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    private final File file;

    /**
     * Static, so every instance shares it; because call uses tryLock, a save that finds the lock
     * held does not wait for it.
     */
    public static final Lock lock = new ReentrantLock();

    public SaveProjectTask(final File file) {
        this.file = file;
        // JavaFX delivers state changes on the FX Application thread, so this listener can update
        // preferences and show alerts directly.
        stateProperty().addListener((ChangeListener<Worker.State>) (observable, oldValue, newValue) -> {
            if (newValue == Worker.State.RUNNING) {
                LogManager.getLogger(SaveProjectTask.class).info("Saving " + file.getName());
                RealtimeManager.getInstance().setActive(false);
                AlvetroEventBus.getInstance().post(new SaveProjectStarted());
            } else if (newValue == Worker.State.SUCCEEDED) {
                LogManager.getLogger(SaveProjectTask.class).info("Project saved!");
                preferencesFacade.setLastProjectPath(file.getAbsolutePath());
                // The folder that holds the archive becomes the next chooser start folder, e.g.
                // projects for projects/site.alvetro.
                String directoryPath = file.getParentFile().getAbsolutePath();
                preferencesFacade.setLastSavePath(directoryPath);
                RealtimeManager.getInstance().setActive(true);
                AlvetroEventBus.getInstance().post(new SaveProjectSucceeded());
            } else if (newValue == Worker.State.FAILED) {
                LogManager.getLogger(SaveProjectTask.class).error("SaveTask failed!");
                RealtimeManager.getInstance().setActive(true);
                AlvetroEventBus.getInstance().post(new SaveProjectFailed());
                GUICommandInvoker.showAlert("Error", "An error occurred. File saving failed", "", () -> {}, Alert.AlertType.ERROR);
            }
        });
    }

    @Override
    protected Boolean call() {
        // Non-blocking: if another save holds the lock, none of the body runs.
        if (lock.tryLock()) {
            try {
                LogManager.getLogger().info("Save task STARTED..");
                // The folder is named by the current millisecond, e.g. <tmpdir>/1700000000000/,
                // and is separate from the alvetro/ folder used when opening.
                String tmpDirectory = System.getProperty("java.io.tmpdir") + "/" + System.currentTimeMillis() + "/";
                File dir = new File(tmpDirectory);
                LogManager.getLogger().info("Creating TMP directory " + dir.getAbsolutePath());

                // createDirectories does not fail when the folder already exists.
                Files.createDirectories(dir.toPath());
                LogManager.getLogger().info("Saving project version..");
                saveProjectVersion(tmpDirectory);
                for (CustomPanelExtension customPanelExtension : CustomPanelsManager.getInstance().getProjectPanelExtensions()) {
                    // Each project panel extension writes its own files into the same folder, so
                    // all of them end up in one archive.
                    customPanelExtension.save(tmpDirectory);
                }
                LogManager.getLogger().info("Zipping everything into " + file.getAbsolutePath());
                // The folder's contents become the archive's entries, with paths relative to the
                // folder.
                ZipUtil.pack(dir, new File(file.getAbsolutePath()));
                // The project name shown is the file name without its extension, e.g. site.alvetro
                // becomes "site". It is set through runLater because this thread is not the FX
                // thread.
                Platform.runLater(() -> ProjectFX.getInstance().nameProperty().setValue(FilenameUtils.removeExtension(file.getName())));
                LogManager.getLogger().info("Cleaning TMP directory..");
                // A clean-up failure throws, and the catch then returns false even though the
                // archive is already written.
                cleanDir(dir);
                LogManager.getLogger().info("Save task DONE!");
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                return false;
            } finally {
                // Released in finally so that a failed save does not block later saves.
                lock.unlock();
            }
        }
        return true;
    }

    /**
     * Writes the value from VersionRepository as YAML to version.yaml at the top of the archive
     * folder.
     */
    private void saveProjectVersion(final String tmpDirectory) throws Exception {
        LogManager.getLogger().info("Saving project version " + VersionRepository.getVersion());
        final File tmpFile = new File(tmpDirectory + "version.yaml");
        final ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        mapper.writeValue(tmpFile, VersionRepository.getVersion());
    }

    /**
     * Empties the folder and then deletes it; a missing path or a plain file is left alone, and a
     * folder that cannot be deleted raises an exception.
     */
    private void cleanDir(final File dir) throws Exception {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                FileUtils.cleanDirectory(dir);
                if (!dir.delete()) {
                    throw new Exception(dir.getAbsolutePath() + " not deleted!");
                }
            }
        }
    }
}
