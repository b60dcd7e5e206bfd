/*
 * Packs the data of every project panel extension into a template archive, using the same steps as
 * a project save: temporary folder, panel saves, zip and clean-up. Unlike a project save, it
 * writes no version file, takes no lock, changes no preferences and leaves the project name as it
 * was. Its state listener still pauses realtime updates while it runs and resumes them when it
 * ends, and it posts the same event types as a project save.
 */
package pro.alvetro.components.project;

import java.io.File;
import java.nio.file.Files;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.Alert;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.zeroturnaround.zip.ZipUtil;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.project.SaveProjectFailed;
import pro.alvetro.components.eventbus.event.info.project.SaveProjectStarted;
import pro.alvetro.components.eventbus.event.info.project.SaveProjectSucceeded;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.realtime.RealtimeManager;

public class SaveTemplateTask extends Task<Boolean> {

    private final File file;

    public SaveTemplateTask(final File file) {
        this.file = file;
        // Uses the project save start, success and failure event types, so subscribers to those
        // events also react to template saves.
        stateProperty().addListener((ChangeListener<Worker.State>) (observable, oldValue, newValue) -> {
            if (newValue == Worker.State.RUNNING) {
                LogManager.getLogger(SaveTemplateTask.class).info("Saving template " + file.getName());
                RealtimeManager.getInstance().setActive(false);
                AlvetroEventBus.getInstance().post(new SaveProjectStarted());
            } else if (newValue == Worker.State.SUCCEEDED) {
                LogManager.getLogger(SaveTemplateTask.class).info("Template saved!");
                RealtimeManager.getInstance().setActive(true);
                AlvetroEventBus.getInstance().post(new SaveProjectSucceeded());
            } else if (newValue == Worker.State.FAILED) {
                LogManager.getLogger(SaveTemplateTask.class).error("SaveTemplateTask failed!");
                RealtimeManager.getInstance().setActive(true);
                AlvetroEventBus.getInstance().post(new SaveProjectFailed());
                GUICommandInvoker.showAlert("Error", "An error occurred. File saving failed", "", () -> {}, Alert.AlertType.ERROR);
            }
        });
    }

    @Override
    protected Boolean call() {
        try {
            LogManager.getLogger().info("SaveTemplateTask STARTED..");
            // The temporary folder is named by the current millisecond under the system temp
            // directory, e.g. <tmpdir>/1700000000000/.
            String tmpDirectory = System.getProperty("java.io.tmpdir") + "/" + System.currentTimeMillis() + "/";
            File dir = new File(tmpDirectory);
            LogManager.getLogger().info("Creating TMP directory " + dir.getAbsolutePath());
            Files.createDirectories(dir.toPath());
            for (CustomPanelExtension customPanelExtension : CustomPanelsManager.getInstance().getProjectPanelExtensions()) {
                customPanelExtension.save(tmpDirectory);
            }
            LogManager.getLogger().info("Zipping everything into " + file.getAbsolutePath());
            // The template file receives the folder's contents as zip entries.
            ZipUtil.pack(dir, new File(file.getAbsolutePath()));
            LogManager.getLogger().info("Cleaning TMP directory..");
            // As in a project save, a clean-up failure makes call return false after the archive
            // already exists.
            cleanDir(dir);
            LogManager.getLogger().info("SaveTemplateTask DONE!");
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Empties the folder and then deletes it; it throws if the deletion fails, so the task returns
     * false.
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
