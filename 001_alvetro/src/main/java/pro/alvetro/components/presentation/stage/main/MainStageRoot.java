/*
 * Loads the main window's layout from FXML with itself as both root and controller. It then fills
 * the side toolbar with one rotated button per custom panel extension and rebuilds the toolbar
 * whenever the manager's extension list changes. MainStage installs menu bars and panel content by
 * replacing index 0 of two FXML containers. The title-bar handlers route minimize, maximize and
 * close back to the stage.
 */
package pro.alvetro.components.presentation.stage.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ToolBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.WindowEvent;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.util.AlvetroWorkIndicator;
import pro.alvetro.components.presentation.util.PersistentToggleGroup;

public class MainStageRoot extends StackPane {

    @FXML private StackPane container;
    @FXML private VBox contentVBox;
    @FXML private ToolBar customPanelsPane;
    @FXML private Node buttonBar;
    @FXML private Node moveArea;
    @FXML private ImageView expand;
    @FXML private Label titleLabel;
    @FXML private HBox statusBar;
    @FXML private Label leftLabel;
    @FXML private Label rightLabel;

    private final MainStage stage;
    private final AlvetroWorkIndicator workIndicator;
    private final PersistentToggleGroup panelButtonsToggleGroup;
    private ListChangeListener<CustomPanelExtension> customPanelsListener;


    MainStageRoot(MainStage stage) {
        this.stage = stage;
        workIndicator = new AlvetroWorkIndicator();
        panelButtonsToggleGroup = new PersistentToggleGroup();
        final FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/MainStage.fxml"));
        loader.setRoot(this);
        loader.setController(this);

        try {
            loader.load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @FXML
    private void initialize() {
        statusBar.getChildren().add(workIndicator);
        // Hidden to match the repository's initial showDebugInfo of false.
        leftLabel.setVisible(false);
        rightLabel.setVisible(false);

        // Replaces whatever the FXML put at index 0 of the container. The connection panel added
        // last sits above it in the stack.
        setMainContent(new Label("Empty panel content"));

        customPanelsPane.setPadding(new Insets(3));
        customPanelsPane.setStyle("-fx-spacing: 0;");

        rebuildCustomPanelsPane();

        customPanelsListener = change -> {
            rebuildCustomPanelsPane();
        };

        CustomPanelsManager customPanelsManager = CustomPanelsManager.getInstance();
        ObservableList<CustomPanelExtension> extensions = customPanelsManager.getCustomPanelExtensions();
        extensions.addListener(customPanelsListener);

        container.getChildren().add(new MainConnectionToServerPanel());
    }

    /**
     * Filters a copy, so the manager's list is left untouched. In CLIENT mode the extension named
     * "Global View" is dropped, and when one named "SBS DAB+" exists the one named "Scheduler" is
     * dropped. The toolbar is then rebuilt from scratch, discarding the buttons from earlier
     * builds.
     */
    private void rebuildCustomPanelsPane() {
        CustomPanelsManager customPanelsManager = CustomPanelsManager.getInstance();
        List<CustomPanelExtension> customPanelExtensions = new ArrayList<>(customPanelsManager.getCustomPanelExtensions());

        if (AlvetroPreferencesFacade.getInstance().getAlvetroMode().equals(AlvetroPreferencesData.AlvetroMode.CLIENT)) {
            customPanelExtensions.remove(customPanelsManager.getExtensionByName("Global View"));
        }
        if (customPanelsManager.getExtensionByName("SBS DAB+") != null) {
            customPanelExtensions.remove(customPanelsManager.getExtensionByName("Scheduler"));
        }
        customPanelsPane.getItems().clear();

        for (CustomPanelExtension extension : customPanelExtensions) {
            CustomPanelButton button = new CustomPanelButton(this, extension);
            // Wrapping the rotated button in a Group makes the toolbar lay it out by its rotated
            // bounds.
            button.setRotate(90);
            customPanelsPane.getItems().add(new Group(button));
        }
    }

    void setMenuBar(MenuBar menuBar) {
        // On platforms that offer a system menu bar the menu moves there, which is why
        // applyMinSize leaves out the menu height on macOS. Index 0 of the content box must
        // already exist.
        menuBar.setUseSystemMenuBar(true);
        contentVBox.getChildren().set(0, menuBar);
    }

    void setMainContent(Node content) {
        container.getChildren().set(0, content);
    }

    @FXML
    public void minimize() {
        stage.setIconified(true);
    }

    @FXML
    public void maximize() {
        stage.setExpanded(!stage.isExpanded());
    }

    @FXML
    public void close() {
        // Passes a close-request event to the stage's own handler, so the title-bar button follows
        // the same EXIT or HIDE logic as a native close.
        stage.getOnCloseRequest().handle(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
    }

    public MainStage getStage() {
        return stage;
    }

    Node getButtonBar() {
        return buttonBar;
    }

    Node getMoveArea() {
        return moveArea;
    }

    ImageView getExpand() {
        return expand;
    }

    Label getTitleLabel() {
        return titleLabel;
    }

    public Label getLeftLabel() {
        return leftLabel;
    }

    public Label getRightLabel() {
        return rightLabel;
    }

    public AlvetroWorkIndicator getWorkIndicator() {
        return workIndicator;
    }

    public PersistentToggleGroup getPanelButtonsToggleGroup() {
        return panelButtonsToggleGroup;
    }
}
