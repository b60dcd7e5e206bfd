/*
 * Opens a project from rootDir and its zip file through every project panel extension, then
 * gathers their open-project panels into one scrollable dialog. call runs off the FX thread. It
 * clears the workspace, logs the project version, calls open on each extension, records the paths
 * in preferences and marks the file as the active project. It builds the nodes there and moves to
 * the FX thread only to create and show the stage. Proceed calls proceed on each panel; Cancel and
 * closing the window call cancel and unset the active project.
 */
package pro.alvetro.components.project;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.InfoEvent;
import pro.alvetro.components.eventbus.event.info.project.OpenProjectFailed;
import pro.alvetro.components.eventbus.event.info.project.OpenProjectStarted;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.custompanels.OpenProjectPanel;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.nodes.LabeledSeparator;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.version.Version;
import pro.alvetro.domain.utils.version.VersionRepository;

public class OpenProjectTask extends Task<Void> {

    private final File originZipFile;

    private final File rootDir;

    /**
     * When false and auto-proceed is enabled in preferences, the dialog is built but not shown.
     */
    private boolean openByUser;

    public OpenProjectTask(File originZipFile, File rootDir, boolean openByUser) {
        this.originZipFile = originZipFile;
        this.rootDir = rootDir;
        this.openByUser = openByUser;
        setOnRunning(event -> AlvetroEventBus.getInstance().post(new OpenProjectStarted()));
        setOnFailed(event -> AlvetroEventBus.getInstance().post(new OpenProjectFailed()));
        // A non-null exception from call is logged and reported with an error alert, then a
        // CloseProjectTask runs on a new "close-project" thread.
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
        ProjectFileUtils.getInstance().clearWorkspace();

        // A version problem never stops the open, because readVersion catches and logs every
        // exception.
        readVersion(rootDir);

        List<CustomPanelExtension> panelExtensions = CustomPanelsManager.getInstance().getProjectPanelExtensions();
        // tmp holds the open results in the same order as panelExtensions, so index i in both
        // lists refers to the same extension in the loop below.
        ArrayList<Map<String, Object>> tmp = new ArrayList<>();
        for (CustomPanelExtension panelExtension : panelExtensions) {
            tmp.add(panelExtension.open(rootDir, originZipFile));
        }

        VBox content = new VBox(5.0);
        content.setPadding(new Insets(10.0, 0, 0, 0));
        ScrollPane scrollPane = new ScrollPane(content);
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        // Stores the zip's absolute path as the last project, and its parent folder as the last
        // save path, e.g. /work/show.zip stores /work.
        preferencesFacade.setLastProjectPath(originZipFile.getAbsolutePath());
        String directoryPath = originZipFile.getParentFile().getAbsolutePath();
        preferencesFacade.setLastSavePath(directoryPath);


        // Set before the panels are built and reset to null only in the close handler, so
        // proceeding keeps this file active.
        ProjectFileUtils.getInstance().setActiveProjectFile(originZipFile);

        ArrayList<OpenProjectPanel> openProjectPanels = new ArrayList<>();
        int panelExtensionsSize = panelExtensions.size();
        for (int i = 0; i < panelExtensionsSize; i++) {
            Map<String, Object> data = tmp.get(i);
            // Extensions whose open returned null or an empty map, or that give no panel, get no
            // separator and no panel. Every panel returned must be an OpenProjectPanel, or the
            // cast fails the task.
            if (data != null && !data.isEmpty()) {
                CustomPanelExtension panelExtension = panelExtensions.get(i);
                Node projectPanel = panelExtension.getOpenProjectPanel(data, openByUser);
                if (projectPanel != null) {
                    // ALWAYS lets each panel take spare vertical space in the VBox.
                    VBox.setVgrow(projectPanel, Priority.ALWAYS);
                    content.getChildren().add(new LabeledSeparator(panelExtension.getName()));
                    content.getChildren().add(projectPanel);
                    openProjectPanels.add((OpenProjectPanel) projectPanel);
                }
            }
        }

        Button proceed = new Button("Proceed");
        Button cancel = new Button("Cancel");
        GUIHelper.setPrefWidth(proceed, 75);
        GUIHelper.setPrefWidth(cancel, 75);
        // The default and cancel flags map Enter to Proceed and Escape to Cancel.
        proceed.setDefaultButton(true);
        cancel.setCancelButton(true);
        HBox buttonsBox = new HBox(10, cancel, proceed);
        buttonsBox.setAlignment(Pos.CENTER_RIGHT);
        buttonsBox.setPadding(new Insets(0, 10, 10, 0));
        content.getChildren().add(new Separator(Orientation.HORIZONTAL));
        content.getChildren().add(buttonsBox);

        LogManager.getLogger().info("Showing panel!");

        // The Scene and its nodes are made here on the worker thread; only the Stage and its
        // handlers are created on the FX thread.
        Scene scene = new Scene(scrollPane);

        ThreadHelper.moveToFXThread(() -> {
            Stage stage = new AlvetroStage();

            stage.setMinWidth(1000);
            stage.setMinHeight(610);

            // Calls proceed on each panel in display order, then hides the stage and posts an
            // empty InfoEvent.
            proceed.setOnAction(event -> {
                for (OpenProjectPanel openProjectPanel : openProjectPanels) {
                    openProjectPanel.proceed();
                }
                stage.hide();
                AlvetroEventBus.getInstance().post(new InfoEvent(""));
            });
            // Cancel raises a close request, so the Cancel button and the window's close control
            // share one handler.
            cancel.setOnAction(event -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));

            stage.setScene(scene);
            stage.initStyle(StageStyle.UTILITY);
            stage.initModality(Modality.WINDOW_MODAL);
            stage.initOwner(MainStageRepository.getInstance().getMainStage());

            // Closing unsets the active project file and calls cancel on each panel before hiding
            // the stage.
            stage.setOnCloseRequest(event -> {
                ProjectFileUtils.getInstance().setActiveProjectFile(null);
                for (OpenProjectPanel openProjectPanel : openProjectPanels) {
                    openProjectPanel.cancel();
                }

                stage.hide();
                AlvetroEventBus.getInstance().post(new InfoEvent(""));
            });

            // The stage is shown when the user opened the project, or otherwise only when
            // auto-proceed is off.
            boolean autoProceed = AlvetroPreferencesFacade.getInstance().isAutoProceed();
            if (openByUser) {
                stage.show();
            } else {
                if (!autoProceed) {
                    stage.show();
                }
            }
        });

        return null;
    }

    /**
     * Reads version.yaml from the project folder and compares only the major numbers with the
     * running version: 2.x against 3.x logs a warning, and 3.1 against 3.4 logs info. A missing or
     * unreadable file is logged as a warning.
     */
    private static void readVersion(File tmpDirectory) {
        try {
            String versionFilePath = tmpDirectory.getPath() + "/version.yaml";
            FileInputStream fileInputStream = new FileInputStream(versionFilePath);
            ObjectMapper mapper = new ObjectMapper(new YAMLFactory());

            Version projectVersion = mapper.readValue(fileInputStream, Version.class);

            Version alvetroVersion = VersionRepository.getVersion();

            if (projectVersion.getMajor() != alvetroVersion.getMajor()) {
                LogManager.getLogger().warn(
                        "Project file version " + projectVersion + " current alvetro version " + alvetroVersion
                );
            } else {
                LogManager.getLogger().info(
                        "Project file version " + projectVersion + " current alvetro version " + alvetroVersion
                );
            }
        } catch (Exception e) {
            LogManager.getLogger().warn("Error while reading version file" + e.getMessage(), e);
        }
    }
}
