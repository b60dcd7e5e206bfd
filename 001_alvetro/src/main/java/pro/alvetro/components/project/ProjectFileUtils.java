/*
 * Drives the project lifecycle from the GUI: starting a new project, opening a project archive,
 * saving it or saving it as a template, and loading templates. When the project has unsaved
 * changes, new, open and template load first ask whether to save, and a chosen save is queued on a
 * single-thread executor whose Future is awaited before the next step. Opening and loading unpack
 * a zip archive into a fresh temporary folder, run a close task to completion, and then start the
 * open or load task on another thread. The instance tracks the file that saves write to; saves
 * reuse it and clearing the workspace resets it.
 */
package pro.alvetro.components.project;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.zeroturnaround.zip.ZipUtil;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.repositoryFX.VirtualDeviceFXRepository;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

public class ProjectFileUtils {

    /**
     * Eagerly created single instance; the private constructor keeps it the only one, and callers
     * reach it through getInstance.
     */
    private static final ProjectFileUtils instance = new ProjectFileUtils();
    /**
     * Filter pattern for template files, shared by the template save chooser and the template load
     * chooser.
     */
    public static final String EXT_ALVETRO_TEMPLATE = "*.gtemplate";

    public static ProjectFileUtils getInstance() {
        return instance;
    }

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
    /**
     * One worker thread, so project and template saves run one at a time in the order they were
     * submitted; the Futures that callers wait on come from here.
     */
    private final ExecutorService saveExecutor = Executor.newSingleThreadExecutor();

    /**
     * True until notifyDeviceAdded runs; while it is true, new, open and template load skip the
     * save prompt and behave as if the user chose No.
     */
    private boolean cleanProject = true;

    /**
     * The file that Save writes to, or null when none has been chosen yet; volatile so a value
     * written on one thread is seen by reads on another.
     */
    private volatile File activeProjectFile;

    private ProjectFileUtils() {
        // Registers this instance with the application event bus so it can receive posted events.
        AlvetroEventBus.getInstance().register(this);
    }

    public void newProject() {
        // This method will:
        // 1. If there are unsaved changes, show save dialog
        // 2. If user clicks Yes, save project and then create new
        // 3. If user clicks No, just create new

        Optional<ButtonType> buttonType;
        // An untouched project needs no prompt, so the answer is fixed to No.
        if (cleanProject) {
            buttonType = Optional.of(ButtonType.NO);
        } else {
            buttonType = GUIHelper.showSaveProjectDialog();
        }

        // An empty dialog result skips the whole operation.
        if (buttonType.isPresent()) {
            // The Wrapper holds the save Future so the lambda below, which can only capture
            // effectively final variables, can read a value assigned inside the switch.
            Wrapper<Future<?>> future = new Wrapper<>(null);
            switch (buttonType.get().getButtonData()) {
                case YES:
                    // Save the current project first
                    future.value = saveProject();
                    break;
                case NO:
                    // Don't save, just proceed with new project
                    break;
                default:
                    // User cancelled, do nothing
                    return;
            }

            // The wait for the save happens on a separate thread so the calling thread is not
            // blocked while the save finishes.
            Runnable runnable = () -> {
                try {
                    if (future.value != null) {
                        // Wait for save to complete if saving
                        future.value.get();
                    }
                    // Now clear the workspace
                    CloseProjectTask command = new CloseProjectTask();
                    Executor.runInNewThread(command, "close-project");
                } catch (InterruptedException | ExecutionException e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
            };
            Executor.runInNewThread(runnable, "button-no-close-project");
        }
    }

    /**
     * Uses the same prompt as newProject, but awaits the save Future on the calling thread after
     * the file chooser closes, so the user picks a file while the save runs and the new project
     * opens only after the old one is written.
     */
    public void openProject() {
        Optional<ButtonType> buttonType;
        if (cleanProject) {
            buttonType = Optional.of(ButtonType.NO);
        } else {
            buttonType = GUIHelper.showSaveProjectDialog();
        }
        if (buttonType.isPresent()) {
            Wrapper<Future<?>> future = new Wrapper<>(null);
            switch (buttonType.get().getButtonData()) {
                case YES:
                    future.value = saveProject();
                    break;
                case NO:
                    break;
                default:
                    return;
            }
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Open Project");
            FileChooser.ExtensionFilter extensionFilter1 = new FileChooser.ExtensionFilter("AlveTro Project", "*.alvetro");
            fileChooser.getExtensionFilters().add(extensionFilter1);
            fileChooser.setInitialDirectory(getInitialDirectory());
            LogManager.getLogger().info("Showing file chooser panel..");
            File file = fileChooser.showOpenDialog(MainStageRepository.getInstance().getMainStage());
            // A failed save is only logged; the chosen file is still opened.
            try {
                if (future.value != null) {
                    future.value.get();
                }
            } catch (Exception e) {
                LogManager.getLogger().error("Error " + e.getMessage() + " while waiting for previous project saving..");
            }
            // Null means the chooser was cancelled, so nothing is opened, although a save chosen
            // above has still taken place.
            if (file != null) {
                openProjectFile(file);
            } else {
                LogManager.getLogger().info("OPEN PROJECT: null");
            }
        }
    }

    public void openProjectFile(File myFile) {
        openProjectFile(myFile, true);
    }

    /**
     * Returns at once; unpacking, closing and opening all run on a background thread, and
     * openByUser is passed through unchanged to the open task.
     */
    public void openProjectFile(File myFile, boolean openByUser) {
        LogManager.getLogger().info("OPEN PROJECT: " + myFile.getName());
        Runnable runnable = () -> {
            try {
                final long timestamp = System.currentTimeMillis();
                // A millisecond timestamp gives each open its own folder, e.g.
                // <tmpdir>/alvetro/1700000000000/. Two opens in the same millisecond would share
                // it.
                final String tmpDir = System.getProperty("java.io.tmpdir") + "/alvetro/" + timestamp + "/";
                LogManager.getLogger().info("Open project.. tmpDir: " + tmpDir);
                final File tmpRootDir = new File(tmpDir);
                FileUtils.forceMkdir(tmpRootDir);
                LogManager.getLogger().info("Open project.. tmpRootDir created!");
                // The archive is unpacked into a folder named after the project file, e.g.
                // .../1700000000000/site.alvetro/.
                final File tmpRoot = new File(tmpDir + myFile.getName());
                // Unpacking happens before the previous project is closed, so an unreadable
                // archive throws here and the current project stays open.
                ZipUtil.unpack(myFile, tmpRoot);
                LogManager.getLogger().info("Open project.. unpacked!");
                LogManager.getLogger().info("Open project.. Closing previous project..");
                CloseProjectTask closeTask = new CloseProjectTask();
                // The close task runs on its own one-shot executor so that its Future can be
                // awaited; the open task starts only after the close has finished, so the two
                // never overlap.
                ExecutorService executorService = Executor.newSingleThreadExecutor();
                Future<?> future = executorService.submit(closeTask);
                future.get();//wait to previous project close
                Executor.shutdownAndAwaitTermination(executorService);
                LogManager.getLogger().info("Open project.. Open task started!");
                OpenProjectTask openTask = new OpenProjectTask(myFile, tmpRoot, openByUser);
                Executor.runInNewThread(openTask);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "open-project-file");
    }

    /**
     * Falls back to Save As when no file has been chosen yet; otherwise it queues a save to the
     * current file.
     */
    public Future<?> saveProject() {
        if (activeProjectFile == null) {
            return saveProjectAs();
        }
        return (save());
    }

    /**
     * Shows a save chooser. A chosen file becomes the active file and is stored as the last
     * project path before the save is queued, so both change before the save has run.
     */
    public Future<?> saveProjectAs() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save as...");
        FileChooser.ExtensionFilter extensionFilter1 = new FileChooser.ExtensionFilter("AlveTro Project", "*.alvetro");
        fileChooser.getExtensionFilters().add(extensionFilter1);
        fileChooser.setInitialFileName("Untitled");
        fileChooser.setInitialDirectory(getInitialDirectory());

        File selectedProjectFile = fileChooser.showSaveDialog(MainStageRepository.getInstance().getMainStage());

        // On cancel, a Future that yields false is returned instead of null, so callers can still
        // call get() and then carry on.
        if (selectedProjectFile == null) {
            return Executor.getExecutor().submit(() -> false);
        }
        activeProjectFile = selectedProjectFile;
        AlvetroPreferencesFacade.getInstance().setLastProjectPath(selectedProjectFile.getAbsolutePath());
        return save();
    }

    /**
     * Blocks the calling thread until the template is written; because it uses the same
     * single-thread executor, it also waits behind any project save already queued.
     */
    public void saveProjectAsTemplate() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save as Template");
        FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("AlveTro Template", EXT_ALVETRO_TEMPLATE);
        fileChooser.getExtensionFilters().add(extensionFilter);
        fileChooser.setInitialFileName("Untitled");
        fileChooser.setInitialDirectory(getInitialDirectory());
        File selectedFile = fileChooser.showSaveDialog(MainStageRepository.getInstance().getMainStage());
        if (selectedFile == null) {
            return;
        }

        SaveTemplateTask task = new SaveTemplateTask(selectedFile);
        try {
            saveExecutor.submit(task).get();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * isSystem chooses between a factory-template window supplied by the panel extension named
     * Global View and a file chooser for a user template; the save prompt and the save wait follow
     * the same rules as in openProject.
     */
    public void showLoadTemplatePanel(boolean isSystem) {
        Optional<ButtonType> buttonType;
        if (cleanProject) {
            buttonType = Optional.of(ButtonType.NO);
        } else {
            buttonType = GUIHelper.showSaveProjectDialog();
        }
        if (buttonType.isPresent()) {
            Wrapper<Future<?>> future = new Wrapper<>(null);
            switch (buttonType.get().getButtonData()) {
                case YES:
                    future.value = saveProject();
                    break;
                case NO:
                    break;
                default:
                    return;
            }
            if (isSystem) {
                try {
                    if (future.value != null) {
                        future.value.get();
                    }
                } catch (Exception e) {
                    LogManager.getLogger().error("Error " + e.getMessage() + " while waiting for previous project saving..");
                }
                // The extension is looked up by this exact name; its panel is wrapped in a Scene
                // here, and the stage is built and shown on the FX thread.
                CustomPanelExtension gvExtension = CustomPanelsManager.getInstance().getExtensionByName("Global View");
                Parent loadSystemTemplatePanel = gvExtension.getLoadSystemTemplatePanel();
                Scene scene = new Scene(loadSystemTemplatePanel);
                ThreadHelper.moveToFXThread(() -> {
                    Stage stage = new AlvetroStage();
                    stage.setScene(scene);
                    stage.setTitle("Select Factory Template");
                    stage.initStyle(StageStyle.UTILITY);
                    stage.initOwner(MainStageRepository.getInstance().getMainStage());
                    // Window-modal to the main stage, so the main window takes no input while the
                    // template window is open.
                    stage.initModality(Modality.WINDOW_MODAL);
                    stage.setResizable(false);
                    stage.show();
                });
            } else {
                FileChooser fileChooser = new FileChooser();
                fileChooser.setTitle("Load Template");
                FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("AlveTro Template", EXT_ALVETRO_TEMPLATE);
                fileChooser.getExtensionFilters().add(extensionFilter);
                fileChooser.setInitialDirectory(getInitialDirectory());
                LogManager.getLogger().info("Showing file chooser panel..");
                File file = fileChooser.showOpenDialog(MainStageRepository.getInstance().getMainStage());
                try {
                    if (future.value != null) {
                        future.value.get();
                    }
                } catch (Exception e) {
                    LogManager.getLogger().error("Error " + e.getMessage() + " while waiting for previous project saving..");
                }
                // A cancelled chooser ends here, after any chosen save has completed.
                if (file == null) {
                    LogManager.getLogger().info("LOAD TEMPLATE: null");
                    return;
                }
                loadTemplate(file);
            }
        }
    }

    /**
     * Static counterpart of openProjectFile for templates: it uses the same temp-folder scheme and
     * the same close-then-start order, but finishes with a load-template task and does not set the
     * active project file itself.
     */
    public static void loadTemplate(File file) {
        LogManager.getLogger().info("LOAD TEMPLATE: " + file.getName());
        Runnable runnable = () -> {
            try {
                final long timestamp = System.currentTimeMillis();
                final String tmpDir = System.getProperty("java.io.tmpdir") + "/alvetro/" + timestamp + "/";
                LogManager.getLogger().info("Load template.. tmpDir: " + tmpDir);
                final File tmpRootDir = new File(tmpDir);
                FileUtils.forceMkdir(tmpRootDir);
                LogManager.getLogger().info("Load template.. tmpRootDir created!");
                File tmpRoot = new File(tmpDir + file.getName());
                ZipUtil.unpack(file, tmpRoot);
                LogManager.getLogger().info("Load template.. unpacked!");
                LogManager.getLogger().info("Load template.. Closing previous project..");
                CloseProjectTask closeTask = new CloseProjectTask();
                ExecutorService executorService = Executor.newSingleThreadExecutor();
                Future<?> future = executorService.submit(closeTask);
                // As in openProjectFile, waiting here keeps the load from overlapping the close.
                future.get();//wait to previous project close
                Executor.shutdownAndAwaitTermination(executorService);
                LogManager.getLogger().info("Load template.. Task started!");
                LoadTemplateTask loadTemplateTask = new LoadTemplateTask(file, tmpRoot);
                Executor.runInNewThread(loadTemplateTask);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        };
        Executor.runInNewThread(runnable, "load-template");
    }

    /**
     * Uses the last save folder from preferences while it still exists as a directory, and the
     * user's home otherwise; a stored path whose folder has since been deleted falls back to home.
     */
    public static File getInitialDirectory() {
        String lastSavePath = preferencesFacade.getLastSavePath();
        if (lastSavePath != null) {
            File theDirectory = new File(lastSavePath);
            if (theDirectory.isDirectory()) {
                return theDirectory;
            }
        }
        return new File(System.getProperty("user.home"));
    }

    private Future<?> save() {
        // Reads the volatile field once, so the null check and the task see the same file.
        File file = activeProjectFile;
        if (file == null) {
            return saveProjectAs();
        }

        // Queued on saveExecutor, so this save starts only after earlier ones finish; the returned
        // Future completes with the task's Boolean result.
        SaveProjectTask task = new SaveProjectTask(file);
        return saveExecutor.submit(task);
    }

    /**
     * Clear workspace
     */
    void clearWorkspace() {
        LogManager.getLogger().info("Reset workspace");
        // With no active file, the next Save goes through Save As.
        activeProjectFile = null;
        // The shown project name is reset to Untitled on the FX thread.
        ThreadHelper.moveToFXThread(() ->
                ProjectFX.getInstance().nameProperty().setValue("Untitled")
        );
        VirtualDeviceFXRepository.clearUnused();
    }

    /**
     * Package-private so classes in this package can record which file the project belongs to.
     */
    void setActiveProjectFile(File activeProjectFile) {
        this.activeProjectFile = activeProjectFile;
    }

    public boolean hasActiveProjectFile() {
        return activeProjectFile != null;
    }

    /**
     * Marks the project as changed; from then on new, open and template load ask whether to save
     * first.
     */
    public void notifyDeviceAdded() {
        cleanProject = false;
    }
}
