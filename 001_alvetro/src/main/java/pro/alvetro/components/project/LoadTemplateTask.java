/*
 * Opens a project file as a template through the extension named "Global View" and shows that
 * extension's template setup panel in a window-modal utility dialog owned by the main stage. The
 * constructor ties task events to the event bus: running posts OpenProjectStarted and failure
 * posts OpenProjectFailed. Any exception is logged and shown in an error alert, and a
 * CloseProjectTask is then started on a new thread to tear down partly loaded state.
 */
package pro.alvetro.components.project;

import java.io.File;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.project.OpenProjectFailed;
import pro.alvetro.components.eventbus.event.info.project.OpenProjectStarted;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class LoadTemplateTask extends Task<Void> {

    private final File originZipFile;

    private final File rootDir;

    public LoadTemplateTask(File originZipFile, File rootDir) {
        this.originZipFile = originZipFile;
        this.rootDir = rootDir;
        setOnRunning(event -> AlvetroEventBus.getInstance().post(new OpenProjectStarted()));
        setOnFailed(event -> AlvetroEventBus.getInstance().post(new OpenProjectFailed()));
        exceptionProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                LogManager.getLogger().error(newValue.getMessage(), newValue);
                GUICommandInvoker.showAlert(
                        "Error",
                        "Ops!",
                        "Something went wrong. Try again!",
                        () -> {
                        },
                        Alert.AlertType.ERROR,
                        new ButtonType[]{}
                );

                CloseProjectTask command = new CloseProjectTask();
                Executor.runInNewThread(command, "close-project");
            }
        });
    }

    @Override
    protected Void call() {
        // The workspace is cleared before the extension opens the project into rootDir.
        ProjectFileUtils.getInstance().clearWorkspace();

        CustomPanelExtension gvExtension = CustomPanelsManager.getInstance().getExtensionByName("Global View");
        // The map returned by open is the only input to getLoadTemplatePanel; an exception from
        // either call fails the task and triggers the exception listener set in the constructor.
        Map<String, Object> data = gvExtension.open(rootDir, originZipFile);
        Parent templatePanel = gvExtension.getLoadTemplatePanel(data);

        // The Scene is built on the worker thread, while the Stage is created in the FX-thread
        // block, because JavaFX requires stages to be made on the FX application thread.
        Scene scene = new Scene(templatePanel);

        ThreadHelper.moveToFXThread(() -> {
            Stage stage = new AlvetroStage();
            stage.setScene(scene);
            stage.setTitle("Configure Template");
            stage.initStyle(StageStyle.UTILITY);
            stage.initOwner(MainStageRepository.getInstance().getMainStage());
            stage.initModality(Modality.WINDOW_MODAL);
            stage.setResizable(false);
            stage.show();
        });

        // Returns once the dialog is scheduled, so the task succeeds without waiting for the user
        // to configure the template.
        return null;
    }
}
