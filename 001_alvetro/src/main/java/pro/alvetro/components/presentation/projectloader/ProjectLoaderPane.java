package pro.alvetro.components.presentation.projectloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.settings.AlvetroSettings;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.version.VersionRepository;

/**
 * ProjectLoader GUI pane responsible for main actions of opening and creating project.
 * {@code ProjectLoader} consists of {@link ProjectLoaderControls} and List of {@link RecentProjects}
 * {@link ProjectLoaderControls} are user interface for creating or opening new project.
 * List of {@link ProjectLoaderComponent} are clickable in order to load specified project file.
 */
public class ProjectLoaderPane extends RefsStackPane {

    /* FIELDS */
    private static final String REMOVE_ALL_LABEL = "Remove all recent projects";
    private static final String ALVETRO_STRING = "alvetro";
    private static final String ALVETRO_VERSION = "v" + VersionRepository.getVersion().toString();
    private static final Image ALVETRO_LOGO = new Image(Objects.requireNonNull(AlvetroBrowser.class.getClassLoader()
            .getResourceAsStream("images/glob_O.png")));
    @FXML
    private HBox container;
    @FXML
    private BorderPane leftSideBorderPane;
    @FXML
    private BorderPane rightSideBorderPane;
    @FXML
    private ScrollPane scrollPane;
    @FXML
    private AnchorPane recentProjectsAnchorPane;
    @FXML
    private VBox alvetroVBox;
    @FXML
    private ImageView alvetroLogoImageView;
    @FXML
    private StackPane alvetroInfoStackPane;
    @FXML
    private StackPane controlsStackPane;
    @FXML
    private StackPane bottomControl;
    @FXML
    private HBox settingsHBox;
    private final AlvetroStage stage;
    private ProjectLoaderVBox projectLoaderVBox;
    private Glyph openSettingsIcon;

    /* CONSTRUCTOR */
    public ProjectLoaderPane() {
        // -- add css stylesheets
        getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());

        // -- load fxml
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
                .getResource("layouts/ProjectLoaderPane.fxml"));
        // The FXML root is this pane and its controller is this object, so the layout's nodes and
        // @FXML fields belong to it.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // load() injects the @FXML fields and calls initialize() before it returns.
            fxmlLoader.load();
        } catch (IOException exception) {
            // Load failures surface as an unchecked exception from the constructor.
            throw new RuntimeException(exception);
        }

        // -- init stage
        stage = new AlvetroStage();
        stage.setTitle("alvetro " + ALVETRO_VERSION);
        stage.setResizable(false);
        // -- init scene
        Scene scene = new Scene(this);
        stage.setScene(scene);
        stage.show();
    }

    /* .FXML METHODS */

    @FXML
    private void initialize() {
        projectLoaderVBox = new ProjectLoaderVBox();
        // Zero anchors on every side stretch the box over the whole anchor pane.
        AnchorPane.setTopAnchor(projectLoaderVBox, 0d);
        AnchorPane.setBottomAnchor(projectLoaderVBox, 0d);
        AnchorPane.setLeftAnchor(projectLoaderVBox, 0d);
        AnchorPane.setRightAnchor(projectLoaderVBox, 0d);
        recentProjectsAnchorPane.getChildren().add(projectLoaderVBox);
        // There is no horizontal scroll bar. With fit-to-width the entries are stretched to the
        // viewport width instead.
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        // -- prevents scroll pane highlighting while mouse dragging
        scrollPane.styleProperty().setValue("-fx-focus-color: transparent;");
        scrollPane.setFitToWidth(true);

        // -- add delete all recent projects label
        bottomControl.getChildren().add(new ProjectLoaderDeleteAllLabel(REMOVE_ALL_LABEL));

        RecentProjects recentProjects = ProjectLoaderHelper.getInstance().getRecentProjects();
        // A null result means the recent projects could not be read, and the window is closed
        // instead of showing a list.
        if (!Objects.isNull(recentProjects)) {
            // -- get recentProjects list
            ObservableList<String> recentProjectsList = recentProjects.getRecentProjectsList();
            // With no entries the left side is removed and no listeners are attached, so paths
            // added while this window is open are not shown.
            if (recentProjectsList.isEmpty()) {
                collapseLeftSide();
            } else {
                displayProjectLoaderComponents(recentProjectsList);
            }
        } else {
            closeWindow();
            LogManager.getLogger().error("Something went wrong while creating ProjectLoader GUI");
        }

        // -- display alvetro logo and info
        alvetroVBox.setAlignment(Pos.TOP_CENTER);
        alvetroVBox.setPadding(new Insets(80, 0, 0, 0));
        alvetroLogoImageView.setImage(ALVETRO_LOGO);
        alvetroLogoImageView.setFitWidth(90);
        alvetroLogoImageView.setFitHeight(90);
        Label alvetroLabel = new Label(ALVETRO_STRING);
        alvetroLabel.styleProperty().setValue("-fx-font-size: 28;" +
                "-fx-effect: dropshadow(gaussian, rgba(0, 0, 0, 0.3) , 0, 1, 0.5, 1.5);");
        Label alvetroInfoLabel = new Label(ALVETRO_VERSION);
        alvetroInfoLabel
                .styleProperty().setValue("-fx-text-fill:rgb(120, 120, 120);-fx-font-size: 18;");
        alvetroInfoStackPane.setPadding(new Insets(5, 0, 10, 0));
        VBox infoVBox = new VBox(alvetroLabel, alvetroInfoLabel);
        infoVBox.setAlignment(Pos.CENTER);
        alvetroInfoStackPane.getChildren()
                .addAll(infoVBox);
        // -- init ProjectLoaderControls
        controlsStackPane.getChildren().add(new ProjectLoaderControls());
        // -- add settings icon
        openSettingsIcon = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        openSettingsIcon.setAlignment(Pos.CENTER);
        openSettingsIcon.setMinSize(15, 15);
        openSettingsIcon.color(ColorManager.lightGray);
        StackPane openSettingsPane = new StackPane(openSettingsIcon);
        GUIHelper.setPrefSize(openSettingsPane, 25, 25);
        openSettingsPane.setOnMouseClicked(mouseEvent -> openSettings());
        openSettingsPane.hoverProperty().addListener((InvalidationListener) observable ->
                highlightSettingsIcon(openSettingsPane));
        settingsHBox.getChildren().add(openSettingsPane);
        settingsHBox.setAlignment(Pos.BASELINE_RIGHT);
    }

    /* PRIVATE METHODS */

    /**
     * Closes GUI window.
     */
    private void closeWindow() {
        stage.close();
    }

    /**
     * Extends main VBox of {@link ProjectLoaderPane} to the size of {@link ProjectLoaderPane} and removes left side pane.
     */
    private void collapseLeftSide() {
        // Unmanaged and removed, so the container lays out without it, and alvetroVBox keeps a
        // minimum width of 660. A repeated call only sets the width again, since removing an
        // absent child changes nothing.
        leftSideBorderPane.setManaged(false);
        container.getChildren().remove(leftSideBorderPane);
        alvetroVBox.setMinWidth(660);
    }

    /**
     * Creates instance of {@link AlvetroSettings} and opens it's stage.
     */
    private void openSettings() {
        // Each click creates a separate settings instance and window.
        AlvetroSettings alvetroSettings = new AlvetroSettings();
        alvetroSettings.getStage().show();
    }

    /**
     * Highlights settings icon by making it lighter on mouse hover.
     *
     * @param region {@code StackPane} containing settings {@link Glyph}
     */
    private void highlightSettingsIcon(Region region) {
        // Reads the current hover state, so each invalidation sets the colour from scratch rather
        // than toggling it.
        boolean hover = region.hoverProperty().get();
        if (hover) {
            openSettingsIcon.color(ColorManager.lightGray.brighter());
        } else {
            openSettingsIcon.color(ColorManager.lightGray);
        }
    }

    /**
     * Creates {@link ListChangeListener} and adds it ta the list of
     * {@link ProjectLoaderComponent} and list of {@link String} file paths,
     * which takes the source of list file paths, and if something was added or removed
     * creates new {@link ProjectLoaderComponent} with file path.
     *
     * @param filePathList main source project list. List of {@link String} file paths.
     */
    private void displayProjectLoaderComponents(ObservableList<String> filePathList) {
        // Components built from the paths. Path changes flow into this list, and changes to this
        // list flow into the box.
        ObservableList<ProjectLoaderComponent> projectLoaderComponentList = FXCollections.observableArrayList();

        for (String filePath : filePathList) {
            projectLoaderComponentList.add(new ProjectLoaderComponent(filePath));
        }

        // Stays attached to the path list for as long as that list lives. Added paths create
        // components and removed paths drop them.
        filePathList.addListener((ListChangeListener<String>) c -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    // New components are appended at the end whatever index the path was inserted
                    // at. For example, a path moved to the top of the list is removed and then
                    // re-added, so it is shown last.
                    for (String filePath : c.getAddedSubList()) {
                        projectLoaderComponentList.add(new ProjectLoaderComponent(filePath));
                    }
                } else if (c.wasRemoved()) {
                    for (String filePath : c.getRemoved()) {
                        // Matches are collected first and removed in one step, because removing
                        // from the list while iterating over it would throw
                        // ConcurrentModificationException. Every component with this path is
                        // removed, including duplicates.
                        List<ProjectLoaderComponent> temp = new ArrayList<>();
                        for (ProjectLoaderComponent comp : projectLoaderComponentList) {
                            if (!Objects.equals(comp.getFilePath(), filePath)) {
                                continue;
                            }
                            temp.add(comp);
                        }
                        projectLoaderComponentList.removeAll(temp);
                    }
                }
            }
        });

        // The existing components are put into the box before the second listener is attached
        // below, so they are not added twice.
        projectLoaderVBox.getChildren().setAll(projectLoaderComponentList);

        // Keeps the box's children in step with the component list, so the box changes only
        // through that list.
        projectLoaderComponentList.addListener((ListChangeListener<ProjectLoaderComponent>) c -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    for (ProjectLoaderComponent comp : c.getAddedSubList()) {
                        projectLoaderVBox.getChildren().add(comp);
                    }
                } else if (c.wasRemoved()) {
                    for (ProjectLoaderComponent comp : c.getRemoved()) {
                        projectLoaderVBox.getChildren().remove(comp);
                    }
                    // The left side collapses only on removal, once the last component is gone.
                    if (projectLoaderComponentList.isEmpty()) {
                        collapseLeftSide();
                    }
                }
            }
        });
    }
}
