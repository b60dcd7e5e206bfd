/*
 * Loads a project from an unzipped temporary directory into staging repositories, writes the
 * in-memory project back out as a set of files, and tears the loaded project down. open reads
 * project.json, corrects its data with DataFixer and returns the results in a map keyed by string.
 * save walks the project singletons and serializers in a fixed order, writing one file or
 * directory per kind of data. close empties the device list one device at a time and then clears
 * the trigger, action and feedback stores. All three methods are static and work on shared
 * singletons, not on instance state.
 */
package pro.alvetro.panels.globalview;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.serialization.ActionsSerializer;
import pro.alvetro.components.feedback.core.FeedBackManagersRepo;
import pro.alvetro.components.feedback.core.serialization.FeedBackSerializer;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.globalsnapshot.GlobalSnapshotManager;
import pro.alvetro.components.presentation.util.DataFixer;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.remote.RemoteControllersSerializer;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.serialization.ManagerSerializer;
import pro.alvetro.components.util.SnapshotImporterExporter;
import pro.alvetro.components.util.label.CsvUtils;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.project.ProjectJsonDeserializer;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;
import pro.alvetro.domain.data.visitor.project.deserializers.FileDataSource;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class GlobalViewProjectManager {

    /**
     * When loading succeeds, returns a map holding STAGING_REPOSITORIES, ORIGIN_ZIP_FILE and
     * ROOT_UNZIPPED. Any exception during loading is logged and the map comes back empty, because
     * the puts are the last steps, so callers must check for the keys. The repository stored is
     * the DataFixer output, not the one filled straight from the JSON.
     */
    public static Map<String, Object> open(File tmpDirectory, File originZipFile) {
        String projectFilePath = tmpDirectory.getPath() + "/project.json";
        File projectFile = new File(projectFilePath);
        DataSource jsonFile = new FileDataSource(projectFile);
        LogManager.getLogger().info("JSON deserializer task started");
        ProjectJsonDeserializer projectJsonDeserializer = new ProjectJsonDeserializer(jsonFile);
        HashMap<String, Object> data = new HashMap<>();
        try {
            LogManager.getLogger().info("Loading objects..");
            List<Map.Entry<?, Class>> objList = projectJsonDeserializer.loadObjList();
            StagingRepositories stagingRepositories = new StagingRepositories();
            stagingRepositories.clear();
            LogManager.getLogger().info("Filling staging repositories..");
            stagingRepositories.fillStagingRepo(objList);

            LogManager.getLogger().info("Fixing data structure..");
            DataFixer dataFixer = new DataFixer();
            dataFixer.setOriginStagingRepository(stagingRepositories);
            StagingRepositories repositories = dataFixer.compute();
            List<String> issues = dataFixer.getIssues();
            int numberOfIssues = issues.size();
            LogManager.getLogger().warn("DataFixer ISSUE size: " + numberOfIssues);
            // Warnings do not stop the load, and the fixed repository is still returned. runLater
            // queues the alert on the JavaFX application thread, where alerts must be shown. The
            // alert's callback does nothing.
            if (numberOfIssues != 0) {
                Platform.runLater(() -> GUICommandInvoker.showAlert("Project import warnings", "", "Incompatible data found in the file.\nIf the project being loaded comes from an earlier version of alvetro please verify devices and snapshots data.",
                        () -> {
                        }, Alert.AlertType.WARNING, new ButtonType[]{}));
            }
            data.put("STAGING_REPOSITORIES", repositories);
            data.put("ORIGIN_ZIP_FILE", originZipFile);
            data.put("ROOT_UNZIPPED", tmpDirectory);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // This line runs both after success and after a caught exception, so the data source is
        // closed in either case.
        jsonFile.close();
        return data;
    }

    /**
     * tmpDirectory must end with a path separator, because the helpers append file names directly:
     * "/tmp/p/" gives "/tmp/p/project.json", while "/tmp/p" would give "/tmp/pproject.json". Steps
     * run in order and the first exception stops the rest, so a failure creating the labels
     * directory leaves snapshots, triggers, actions, feedbacks and remote controllers unwritten.
     */
    public static void save(String tmpDirectory) throws Exception {
        LogManager.getLogger().info("Saving project JSON..");
        saveProjectJson(tmpDirectory);

        LogManager.getLogger().info("Saving project Labels..");
        saveLabelFiles(tmpDirectory);

        LogManager.getLogger().info("Saving project Snapshots..");
        saveSnapshotFiles(tmpDirectory);

        LogManager.getLogger().info("Saving project Triggers..");
        saveTriggers(tmpDirectory);

        LogManager.getLogger().info("Saving project Actions..");
        saveActions(tmpDirectory);

        LogManager.getLogger().info("Saving project FeedBacks..");
        saveFeedBacks(tmpDirectory);

        LogManager.getLogger().info("Saving project RemoteControllers..");
        saveRemoteControllers(tmpDirectory);
    }

    private static void saveActions(String tmpDirectory) {
        File tmpFile = new File(tmpDirectory + "actions.triggers");
        ActionsSerializer.getInstance().doExport(tmpFile, ActionsSerializer.getInstance().getTriggerConfigurations());
    }

    private static void saveTriggers(String tmpDirectory) {
        File tmpFile = new File(tmpDirectory + "triggers.triggers");
        ManagerSerializer.getInstance().doExport(tmpFile, ManagerSerializer.getInstance().getConfigurationsFromManagers());
    }

    private static void saveFeedBacks(String tmpDirectory) {
        File tmpFile = new File(tmpDirectory + "feedbacks.feedbacks");
        FeedBackSerializer.getInstance().doExport(tmpFile, FeedBackSerializer.getInstance().getConfigurations());
    }

    private static void saveRemoteControllers(String tmpDirectory) {
        File tmpFile = new File(tmpDirectory + "remote.remote");
        RemoteControllersSerializer.getInstance().doExport(tmpFile);
    }

    private static void saveProjectJson(String tmpDirectory) {
        File tmpFile = new File(tmpDirectory + "project.json");
        ProjectFX.getInstance().save(tmpFile);
    }

    /**
     * File.mkdir returns false when the directory already exists or its parent is missing. Saving
     * into a directory that already holds a labels folder therefore throws instead of overwriting
     * it.
     */
    private static void saveLabelFiles(String tmpDirectory) throws Exception {
        String labelsPathName = tmpDirectory + "labels";
        File labelsDir = new File(labelsPathName);
        if (!labelsDir.mkdir()) {
            throw new Exception(labelsDir.getAbsolutePath() + " not created!");
        }
        storeCsvs(labelsPathName);
    }

    /**
     * Writes one CSV per virtual device, named after its project identifier, so device 4 gives
     * labels/4.csv. A failed export is logged and skipped, and the other devices are still
     * written.
     */
    private static void storeCsvs(String directory) {
        ObservableList<VirtualDeviceFX> devices = ProjectFX.getInstance().getVirtualDevices();

        for (VirtualDeviceFX deviceFX : devices) {
            String directoryName = deviceFX.projectIdentifierObservable().get() + ".csv";
            File file = new File(directory + "/" + directoryName);
            try {
                CsvUtils.exportCall(file, deviceFX);
            } catch (Exception e) {
                LogManager.getLogger().info(e.getMessage(), e);
            }
        }
    }

    private static void saveSnapshotFiles(String tmpDirectory) throws Exception {
        File snapshotDir = new File(tmpDirectory + "snapshots");
        if (!snapshotDir.mkdir()) {
            throw new Exception(snapshotDir.getAbsolutePath() + " not created!");
        }
        storeAllSnapshots(snapshotDir);
    }

    /**
     * Each device gets its own subdirectory named by its project identifier, such as snapshots/4
     * for device 4. Unlike the CSV export, a directory that cannot be created throws and stops the
     * remaining devices.
     */
    private static void storeAllSnapshots(File snapshotDir) throws Exception {
        ObservableList<VirtualDeviceFX> devices = ProjectFX.getInstance().getVirtualDevices();

        for (VirtualDeviceFX virtualDeviceFX : devices) {
            String directoryName = "" + virtualDeviceFX.projectIdentifierObservable().get();
            File deviceSnapshotDirectory = new File(snapshotDir + "/" + directoryName);
            if (!deviceSnapshotDirectory.mkdir()) {
                throw new Exception(deviceSnapshotDirectory.getAbsolutePath() + " not created!");
            }
            new SnapshotImporterExporter(virtualDeviceFX).exportAllSnapshots(deviceSnapshotDirectory);
        }
    }

    /**
     * Global snapshots are cleared first through the FX thread helper. Each device is then removed
     * by running its removal task on a new single-thread executor and blocking until that task
     * ends. The loop always takes index 0 and only ends when the list is empty, so it relies on
     * the task removing the device; with three devices it runs three times. Triggers, actions and
     * feedback managers are cleared only after the list is empty.
     */
    public static void close() {
        ThreadHelper.moveToFXThread(() -> GlobalSnapshotManager.getInstance().clearGlobalSnapshots());
        while (ProjectFX.getInstance().getVirtualDevices().size() != 0) {
            VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDevices().get(0);
            Task<?> task = TaskManager.getInstance().getiTask().removeFromProject(virtualDeviceFX, true);
            ExecutorService executorService = Executor.newSingleThreadExecutor();
            Future<?> f = executorService.submit(task);
            try {
                // Blocking here keeps removals one at a time. Failures and interruptions are only
                // logged, and the finally block shuts the executor down in every case.
                f.get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            } finally {
                Executor.shutdownAndAwaitTermination(executorService);
            }
        }
        ManagersRepo.getInstance().clearAll();
        ActionData.getInstance().clearAll();
        FeedBackManagersRepo.getInstance().removeAll();
    }
}
