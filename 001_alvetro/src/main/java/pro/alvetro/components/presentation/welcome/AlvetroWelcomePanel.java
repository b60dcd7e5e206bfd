/*
 * Welcome window that offers four ways in: a new project, opening a chosen project file,
 * continuing the last project, or creating a device through a plugin. The FXML is loaded with this
 * object as both controller and root, and initialize then wires the buttons from stored
 * preferences. A device button calls startCreation, which builds a temporary virtual device and
 * puts the plugin's panel in place of the grid at index 1 of content. It then blocks in a nested
 * event loop and afterwards reads the "addedToProject" flag from the shared properties map to
 * either close the window or dispose the device. close disposes any pending temporary device,
 * saves the auto-start checkbox and closes the stage.
 */
package pro.alvetro.components.presentation.welcome;

import com.sun.javafx.tk.Toolkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.NodeOrientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.stage.welcome.WelcomePanelStage;
import pro.alvetro.components.presentation.stagecomponent.devicebutton.StdButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.project.ProjectFileUtils;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.WelcomePanelBuildingElement;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.ThreadHelper;

public class AlvetroWelcomePanel extends RefsStackPane {

    /**
     * Preferred width shared by the new-project and continue buttons.
     */
    private static final double WIDTH_BTN_BIG = 180d;

    /**
     * Define some images
     */
    private static final Image CANCEL = new Image(Objects.requireNonNull(AlvetroWelcomePanel.class.getClassLoader()
            .getResourceAsStream("images/small/cancel.png")));
    /**
     * These images load at class initialization; a missing resource makes requireNonNull throw and
     * class initialization fail.
     */
    private static final Image ICON = new Image(Objects.requireNonNull(AlvetroWelcomePanel.class.getClassLoader()
            .getResourceAsStream("images/small/icon.png")));

    @FXML
    private VBox content;

    @FXML
    private Node buttonBar;
    @FXML
    private Node moveArea;
    @FXML
    private Label titleLabel;
    @FXML
    private ImageView closeIcon;
    @FXML
    private ImageView appIcon;

    @FXML
    private GridPane grid;
    @FXML
    private StackPane dumpPane;

    @FXML
    private Label lastProjectPathLabel;
    @FXML
    private Button newProjectBtn;
    @FXML
    private Button openProjectBtn;
    @FXML
    private Button continueProjectBtn;
    @FXML
    private VBox embeddableDevicesBox;

    @FXML
    private CheckBox autoStartProjectCheckBox;

    private final WelcomePanelStage stage;

    /**
     * The device being built while a plugin panel is shown; close disposes it if it is still set.
     */
    private VirtualDeviceFX tmpDevice;


    /**
     * FXMLLoader calls initialize during load() because this is the controller; a load failure is
     * only logged, and construction still completes.
     */
    public AlvetroWelcomePanel(WelcomePanelStage stage) {
        super();

        this.stage = stage;

        /*
         * Load FXML
         */
        FXMLLoader fxmlLoader = new FXMLLoader(AlvetroWelcomePanel.this.getClass().getClassLoader().getResource("layouts/AlvetroWelcomePanel.fxml"));

        /*
         * set controller
         */
        fxmlLoader.setController(this);

        /*
         * set root element
         */
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (Exception exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }

    }


    @FXML
    private void initialize() {

        /*
         * Define icons
         */
        closeIcon.setImage(CANCEL);
        appIcon.setImage(ICON);

        /*
         * setup stages based topbar style, i.e. sizes, borders etc.
         */
        buttonBar.getStyleClass().add("titleBar");

        /*
         * on Windows, lay out the title bar buttons right to left
         */
        if (OSValidator.isWindows()) {
            buttonBar.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
        }

        GUIHelper.setPrefWidth(newProjectBtn, WIDTH_BTN_BIG);
        GUIHelper.setPrefWidth(continueProjectBtn, WIDTH_BTN_BIG);

        String lastProjectPath = AlvetroPreferencesFacade.getInstance().getLastProjectPath();

        // A null preference yields a null file, which the check below treats as undefined.
        File lastProjectFile = lastProjectPath == null ? null : new File(lastProjectPath);

        // Continue is offered only when the stored path is an existing regular file ending in
        // ".alvetro". A null preference counts as undefined.
        boolean lastProjectPathDefined = lastProjectFile != null && lastProjectFile.exists() && lastProjectFile.isFile()
                && FilenameUtils.isExtension(lastProjectFile.getName(), "alvetro");

        lastProjectPathLabel.setVisible(lastProjectPathDefined);
        lastProjectPathLabel.setManaged(lastProjectPathDefined);

        continueProjectBtn.setDisable(!lastProjectPathDefined);

        // Paths longer than 45 characters keep their start and end around "...": a 60-character
        // path keeps its first 21 and last 21 characters (21 + 3 + 21 = 45). Shorter paths are
        // unchanged.
        String text = lastProjectPathDefined ? StringUtils.abbreviateMiddle(lastProjectPath, "...", 45) : "";

        lastProjectPathLabel.setText(text);
        lastProjectPathLabel.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);

        newProjectBtn.setOnAction(actionEvent -> this.newProject());
        openProjectBtn.setOnAction(actionEvent -> this.openProject());
        // The handler captures the path read here, so continuing uses this value even if the
        // preference changes later.
        continueProjectBtn.setOnAction(actionEvent -> this.continueProject(lastProjectPath));

        List<StdButton> btns = buildEmbeddableDevicesButtons();

        embeddableDevicesBox.getChildren().clear();
        embeddableDevicesBox.getChildren().setAll(btns);

        /*
         * remove dumpPane: not needed at startup -> make AlvetroWelcomePanel smaller
         */
        this.getChildren().remove(dumpPane);

        // Shows the stored preference; close writes the checkbox state back.
        this.autoStartProjectCheckBox.setSelected(AlvetroPreferencesFacade.getInstance().isAutoStartProject());
    }


    /**
     * Buttons come back sorted by extension name, and extensions with no GUI extension for their
     * device type are skipped. With no extensions the device box ends up empty.
     */
    private List<StdButton> buildEmbeddableDevicesButtons() {

        List<StdButton> res = new ArrayList<>();

        IPlugInManagerComponents pm = PlugInManagerComponents.getInstance().getIPlugInManager();

        // Copying into a new list lets the sort run without reordering the list the plugin manager
        // returned.
        List<EmbeddedHomeExtension> embeddedHomeExtensions = new ArrayList<>(pm.getExtensions(EmbeddedHomeExtension.class));

        embeddedHomeExtensions.sort(Comparator.comparing(EmbeddedHomeExtension::getName));

        /*
         * for each extension, get the appropriate deviceGUIExtension instance:
         * build the button accordingly AND add them to res
         */
        for (EmbeddedHomeExtension embeddedHomeExtension : embeddedHomeExtensions) {

            DeviceGUIExtension deviceGUIExtension = pm.getDeviceGUIExtension(embeddedHomeExtension.getDeviceType());

            if (deviceGUIExtension == null) {
                continue;
            }

            res.add(buildDeviceBtn(deviceGUIExtension));
        }

        return res;
    }


    /**
     * The button is disabled while startCreation runs and is enabled again once it returns.
     */
    private StdButton buildDeviceBtn(DeviceGUIExtension deviceGUIExtension) {

        StdButton btn = new StdButton(deviceGUIExtension);

        btn.setOnAction(actionEvent -> {
            btn.setDisable(true);

            this.startCreation(deviceGUIExtension);

            btn.setDisable(false);
        });

        return btn;
    }


    private void startCreation(DeviceGUIExtension deviceGUIExtension) {

        ThreadHelper.moveToFXThread(() -> {

            Pane thePanel = null;
            VirtualDeviceFX virtualDeviceFX = null;

            // The map is handed to the plugin: "Owner" and "VirtualDevice" go in, and
            // "addedToProject" is read back after the nested loop ends.
            Map<String, Object> properties = new HashMap<>();

            try {

                properties.put("Owner", MainStageRepository.getInstance().getMainStage());

                virtualDeviceFX = buildTmpDevice(deviceGUIExtension);

                properties.put("VirtualDevice", virtualDeviceFX);

                thePanel = (Pane) deviceGUIExtension.createEmbeddedDeviceAssignment(properties);

            } catch (Exception exception) {
                LogManager.getLogger().error(exception.getMessage(), exception);
            }

            // On an exception or a null panel, nothing is shown and tmpDevice keeps its previous
            // value.
            if (thePanel == null) {
                return;
            }

            /*
             * keep track of tmpDevice
             */
            tmpDevice = virtualDeviceFX;

            /*
             * prepare dumpPane
             */
            dumpPane.getChildren().setAll(thePanel);

            /*
             * set children
             */
            content.getChildren().set(1, dumpPane);

            /*
             * resize and center stage, if applicable
             */
            Window window = UndecoratedStage.getWindowFromNode(this);
            // The plugin panel now sits at index 1 of content, so the window is resized to the new
            // scene size and recentered; this is skipped when no window is found.
            if (window != null) {
                window.sizeToScene();
                window.centerOnScreen();
            }

            /*
             * start nested event loop while modifying tmpDevice
             */
            Toolkit.getToolkit().enterNestedEventLoop(thePanel);

            /*
             * nested event loop has ended: show the grid again
             */
            content.getChildren().set(1, grid);

            /*
             * resize and center stage again
             */
            if (window != null) {
                // enterNestedEventLoop above blocks until the loop keyed by thePanel is exited, or
                // until closeStage exits all loops. The grid is back at index 1, so the window is
                // fitted again.
                window.sizeToScene();
                window.centerOnScreen();
            }

            // A missing key counts as failure; a present value is cast to boolean, so it must be a
            // Boolean.
            boolean successful = properties.containsKey("addedToProject") && (boolean) properties.get("addedToProject");

            if (successful) {
                LogManager.getLogger().info("Successfully added to project, closing welcome panel...");

                // tmpDevice is cleared before close so that close does not dispose the device that
                // now belongs to the project.
                tmpDevice = null;

                close();
            } else {
                tmpDevice = null;

                // tmpDevice was cleared above, so the local reference is what gets disposed here.
                disposeDevice(virtualDeviceFX);
            }

        });

    }


    /**
     * Closing first saves the auto-start choice and disposes any temporary device before the new
     * project starts.
     */
    private void newProject() {
        this.close();
        ProjectFileUtils.getInstance().newProject();
    }


    private void openProject() {
        FileChooser fileChooser = new FileChooser();

        fileChooser.setTitle("Open Project");

        FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("AlveTro Project", "*.alvetro");

        fileChooser.getExtensionFilters().add(extensionFilter);

        fileChooser.setInitialDirectory(ProjectFileUtils.getInitialDirectory());

        LogManager.getLogger().info("Showing file chooser panel..");
        // A null result means the dialog was cancelled, and the welcome window stays open.
        File file = fileChooser.showOpenDialog(getScene().getWindow());

        if (file == null) {
            return;
        }

        this.close();

        ProjectFileUtils.getInstance().openProjectFile(file);
    }


    private void continueProject(String lastProjectPath) {

        // A null or blank path does nothing and leaves the window open.
        if (lastProjectPath == null || lastProjectPath.isBlank()) {
            return;
        }

        this.close();

        ProjectFileUtils.getInstance().openProjectFile(new File(lastProjectPath));
    }


    private void close() {

        if (tmpDevice != null) {
            disposeDevice(tmpDevice);

            tmpDevice = null;
        }

        // Every path that closes the window through here persists the checkbox state.
        boolean isAutoStart = this.autoStartProjectCheckBox.isSelected();

        AlvetroPreferencesFacade.getInstance().setAutoStartProject(isAutoStart);

        stage.close();
    }


    /**
     * Exiting the nested loops lets a startCreation that is waiting in enterNestedEventLoop resume
     * and restore the grid.
     */
    @FXML
    @SuppressWarnings("unused")
    public void closeStage() {

        // exit nested eventloops first, if one is running
        if (Toolkit.getToolkit().isNestedLoopRunning()) {
            Toolkit.getToolkit().exitAllNestedEventLoops();
        }

        this.close();
    }


    public Node getMoveArea() {
        return moveArea;
    }


    public Label getTitleLabel() {
        return titleLabel;
    }


    /**
     * The window is opened through LayoutManager on the FX thread, with the main stage passed
     * alongside the welcome element.
     */
    public static void show() {

        ThreadHelper.moveToFXThread(() -> LayoutManager.openWindow(WelcomePanelBuildingElement.getInstance(),
                MainStageRepository.getInstance().getMainStage()));
    }


    /**
     * DomainFactory returns only an id; VirtualDeviceFX.find maps it to the FX object that the
     * plugin panel edits.
     */
    private static VirtualDeviceFX buildTmpDevice(DeviceGUIExtension deviceGUIExtension) {

        Configuration configuration = deviceGUIExtension.getConfiguration();

        String deviceType = deviceGUIExtension.getDeviceType();

        long virtualDeviceId = DomainFactory.createVirtualDevice(configuration, deviceType);

        return VirtualDeviceFX.find(virtualDeviceId);
    }


    /**
     * Removes the device from the project only if the project holds it, then calls removeAllFX on
     * it. Both steps run through ThreadHelper.moveToFXThread, and any exception is logged, not
     * rethrown.
     */
    private static void disposeDevice(VirtualDeviceFX virtualDeviceFX) {

        ThreadHelper.moveToFXThread(() -> {

            try {

                boolean inProject = ProjectFX.getInstance().getVirtualDevices().contains(virtualDeviceFX);

                if (inProject) {
                    ProjectFX.getInstance().removeVirtualDevice(virtualDeviceFX, true);
                }

                virtualDeviceFX.removeAllFX();

            } catch (Exception exception) {
                LogManager.getLogger().error(exception.getMessage(), exception);
            }
        });

    }

}
