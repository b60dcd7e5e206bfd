/*
 * Builds the undecorated main window on a BorderlessScene whose root is a MainStageRoot, and wires
 * up the title, the maximize state, per-platform resizing and closing. Each instance registers
 * with MainStageRepository when created, is removed when hidden and becomes the repository's main
 * stage whenever it gains focus. Setting selectedPanel swaps in that panel's menu bar and content
 * and recomputes the minimum size. Close requests either hide the stage or show the quit dialog,
 * depending on the close-action preference.
 */
package pro.alvetro.components.presentation.stage.main;

import com.goxr3plus.fxborderlessscene.borderless.BorderlessScene;
import com.sun.glass.ui.Window;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.Future;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.util.AlvetroTitleManager;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.project.ProjectFileUtils;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.window.building.MainStageBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.OSValidator;

public class MainStage extends StageWithShortcut{

    /**
     * Chrome sizes in pixels that applyMinSize adds to a panel's own size.
     */
    private static final double PANELS_BAR_WIDTH = 31;
    private static final double TITLE_BAR_HEIGHT = 30;
    private static final double MENU_BAR_HEIGHT = 29;
    private static final double STATUS_BAR_HEIGHT = 17;

    /**
     * requireNonNull makes class initialization fail if either icon resource is absent, instead of
     * building an image from null.
     */
    private static final Image EXPAND = new Image(Objects.requireNonNull(MainStage.class.getClassLoader().getResourceAsStream("images/small/expand.png")));
    private static final Image REDUCE = new Image(Objects.requireNonNull(MainStage.class.getClassLoader().getResourceAsStream("images/small/reduce.png")));

    /**
     * One shared instance returned by getContentElement for every MainStage.
     */
    private static final ContentElement CONTENT_ELEMENT = new ContentElement() {
    };
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Runs on each change of the selected panel: it fetches the panel's menu bar and content pair,
     * installs both into the root and recomputes the minimum size. It uses root, which is declared
     * below. This works because invalidated only runs once construction is complete.
     */
    private final ObjectProperty<CustomPanelExtension> selectedPanel = new SimpleObjectProperty<CustomPanelExtension>() {
        @Override
        protected void invalidated() {
            CustomPanelsManager panelsManager = CustomPanelsManager.getInstance();
            CustomPanelExtension selectedPanel = getSelectedPanel();
            Pair<MenuBar, Node> content = panelsManager.getPanelContent(selectedPanel);
            root.setMenuBar(content.getLeft());
            root.setMainContent(content.getRight());
            applyMinSize();
        }
    };

    private final MainStageRoot root = new MainStageRoot(this);
    private final BorderlessScene scene;
    private final ImageView expand;


    public MainStage() {
        final Node buttonBar = root.getButtonBar();
        final Node moveArea = root.getMoveArea();
        final Label titleLabel = root.getTitleLabel();
        expand = root.getExpand();

        scene = new BorderlessScene(this, StageStyle.UNDECORATED, root);

        setScene(scene);
        // With no native frame on an undecorated stage, the library stylesheet is dropped and a
        // one-pixel black border is drawn on the root.
        scene.removeDefaultCSS();
        scene.getRoot().setStyle("-fx-border-color: black; -fx-border-width: 1px");
        scene.setMoveControl(moveArea);

        // Resets the cursor when the pointer leaves the scene, so a cursor changed inside it does
        // not stay after exit.
        scene.addEventFilter(MouseEvent.MOUSE_EXITED, event -> scene.setCursor(Cursor.DEFAULT));

        buttonBar.getStyleClass().add("titleBar");

        // On Windows the button bar is laid out right to left. Elsewhere, snapping is turned off
        // and the three top resize areas are disabled through setResizeDisabled.
        if(OSValidator.isWindows()) {
            buttonBar.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
        } else {
            scene.setSnapEnabled(false);

            setResizeDisabled(ResizeArea.TOP, true);
            setResizeDisabled(ResizeArea.TOP_LEFT, true);
            setResizeDisabled(ResizeArea.TOP_RIGHT, true);
        }

        // The title passes along a chain: the label shows the stage title, the stage title follows
        // AlvetroTitleManager, and outside CLIENT mode the manager follows the project name.
        titleLabel.textProperty().bind(titleProperty());

        final AlvetroTitleManager titleManager = AlvetroTitleManager.getInstance();

        titleProperty().bind(titleManager.titleProperty());

        final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        final AlvetroPreferencesData.AlvetroMode alvetroMode = preferencesFacade.getAlvetroMode();
        if (!AlvetroPreferencesData.AlvetroMode.CLIENT.equals(alvetroMode)) {
             titleManager.bindTitle(ProjectFX.getInstance().nameProperty());
        }

        // The flag is seeded from the scene and then bound to its maximized property. It therefore
        // changes only when the scene maximizes or restores, which is why setExpanded calls the
        // scene instead of writing the flag.
        final BooleanProperty expanded = expandedProperty();
        expanded.set(scene.isMaximized());
        expanded.bind(scene.maximizedProperty());

        // Hidden on the same systems where setExpanded does nothing.
        if(!OSValidator.isMac() && !OSValidator.isWindows()) {
            expand.setVisible(false);
        }

        // Pairs with the removal on WINDOW_HIDDEN, so a hidden stage no longer counts in
        // fireQuitAlert's multi-window check.
        MainStageRepository.getInstance().addStage(this);

        addEventHandler(WindowEvent.WINDOW_HIDDEN, event -> {
            MainStageRepository.getInstance().removeStage(this);
        });

        focusedProperty().addListener(observable -> {
            if(isFocused()) {
                MainStageRepository.getInstance().setMainStage(this);
            } else {
                LayoutManager.invalidatePrecedentDashboardStageList();
            }
        });

        //              CALL QUIT ALERT WHEN PRESSING CLOSE BUTTON
        this.setOnCloseRequest(event -> {
            // The event is always consumed, so the window never closes by default. EXIT shows the
            // quit dialog, HIDE hides the stage (which also unregisters it), and any other action
            // leaves the window open.
            switch (AlvetroPreferencesFacade.getInstance().getCloseAction()) {
                case EXIT:
                    fireQuitAlert();
                    break;
                case HIDE:
                    this.hide();
                    break;

            }
            event.consume();
        });

        setWidth(500);
        setHeight(300);
    }

    /**
     * Minimum width is the panel width plus the panel bar. Minimum height is the panel height plus
     * the title and status bars, plus the menu bar except on macOS. For example, an 800 by 600
     * panel gives 831 by 676, or 831 by 647 on macOS. Does nothing while no panel is selected.
     */
    void applyMinSize() {
        CustomPanelExtension selectedPanel = getSelectedPanel();
        if (selectedPanel == null) {
            return;
        }

        Pair<Double, Double> size = CustomPanelsManager.getInstance().getPanelsSize(selectedPanel);
        setMinWidth(size.getKey() + PANELS_BAR_WIDTH);
        setMinHeight(size.getValue() + TITLE_BAR_HEIGHT + STATUS_BAR_HEIGHT + (!OSValidator.isMac() ? MENU_BAR_HEIGHT : 0));
    }

    /**
     * Returns at once while more than one stage is registered, so the dialog appears only when at
     * most one is open. The dialog is owned by the repository's main stage.
     */
    public void fireQuitAlert() {

        //              RETURN IF THERE ARE STILL MULTIPLE SCREENS
        //              OPEN
        if (MainStageRepository.getInstance().getStagesUnmodifiable().size() > 1) {
            return;
        }

        MainStage mainStage = MainStageRepository.getInstance().getMainStage();

        ResourceBundle resourceBundle = ComponentsBundle.getAllBundlesAbove();
        //        FETCHING STRINGS FROM BUNDLES
        String quitString = resourceBundle.getString("quit");
        String noQuitString = resourceBundle.getString("dont_quit");
        String saveQuitString = resourceBundle.getString("save_quit");

        final Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.getDialogPane().getStylesheets().add(getCurrentStylesheet());
        alert.setTitle(resourceBundle.getString("exit_confirm"));
        alert.setHeaderText(resourceBundle.getString("quit_warn"));
        alert.initOwner(mainStage);

        final ButtonType saveQuit = new ButtonType(saveQuitString);
        final ButtonType quit = new ButtonType(quitString);
        final ButtonType noQuit = new ButtonType(noQuitString);

        // Replaces the default confirmation buttons with save-and-quit, quit and don't-quit, in
        // that order.
        alert.getButtonTypes().clear();
        alert.getButtonTypes().add(saveQuit);
        alert.getButtonTypes().add(quit);
        alert.getButtonTypes().add(noQuit);

        //               ADDING AN AUTO-PROCEED CHECK-BOX
        final CheckBox autoProceed = new CheckBox("Auto proceed");
        autoProceed.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
        autoProceed.setSelected(preferencesFacade.isAutoProceed());

        // Both check boxes write their preference as soon as they are toggled, whichever button
        // later closes the dialog.
        autoProceed.selectedProperty().addListener((observable, oldValue, newValue) -> {
            preferencesFacade.setAutoProceed(newValue);
        });

        final CheckBox reopen = new CheckBox("Reopen this project the next time?");
        reopen.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);

        VBox content = new VBox(5, reopen, autoProceed);
        content.setAlignment(Pos.CENTER_RIGHT);
        alert.getDialogPane().setContent(content);
        reopen.setSelected(preferencesFacade.isOpenLastProject());
        //              CAN'T QUIT IF PROJECT OPTION'S SELECTED BUT NO
        //              PROJECT WAS OPENED
        Button btnQuit = (Button) alert.getDialogPane().lookupButton(quit);
        // Read once, before the dialog opens. Quit is disabled while reopen is checked and no
        // project file is active, and auto-proceed is editable only while reopen is checked. For
        // example, with no active project and reopen checked, only save-and-quit and don't-quit
        // are usable.
        boolean hasActiveProjectFile = ProjectFileUtils.getInstance().hasActiveProjectFile();
        btnQuit.disableProperty().bind(Bindings.createBooleanBinding(() -> reopen.selectedProperty().get() && !hasActiveProjectFile,
                reopen.selectedProperty()));
        autoProceed.disableProperty().bind(reopen.selectedProperty().not());
        reopen.selectedProperty().addListener((observable, oldValue, newValue) -> {
            preferencesFacade.setOpenLastProject(newValue);
        });

        // CLOSE ALL PANELS
        LayoutManager.closeAllWindows();

        // bring the main stage to front so the alert appears on top
        mainStage.toFront();

        // Blocks until the dialog closes. An empty result, like don't-quit, leaves the application
        // running.
        Optional<ButtonType> result = alert.showAndWait();

        if (result.isPresent()) {
            if (result.get().equals(quit)) {
                TaskManager.getInstance().getiTask().closeNow();

            } else if (result.get().equals(saveQuit)) {
                try {
                    // Blocks on the save future. The application closes when the save yields null
                    // or anything other than Boolean false. It stays open if the save yields false
                    // or throws, and a thrown exception is only logged at debug level.
                    final Future<?> saveFuture = ProjectFileUtils.getInstance().saveProject();
                    Object o = saveFuture.get();
                    if (o == null || !o.equals(false)) {
                        TaskManager.getInstance().getiTask().closeNow();
                    }
                } catch (Exception e) {
                    LogManager.getLogger().debug(e.getMessage());
                }
            } // else  -> means No (Don't Quit)
        }
    }

    public ObjectProperty<CustomPanelExtension> selectedPanelProperty() {
        return selectedPanel;
    }

    public void setSelectedPanel(CustomPanelExtension selectedPanel) {
        this.selectedPanel.set(selectedPanel);
    }

    public CustomPanelExtension getSelectedPanel() {
        return selectedPanel.get();
    }

    /**
     * Acts only when the requested state differs from the current one, and only on Windows and
     * macOS. The expanded flag then follows the scene's maximized property through its binding.
     */
    @Override
    public void setExpanded(boolean expanded) {
        if(expanded != isExpanded()) {
            if(OSValidator.isWindows() || OSValidator.isMac()) {
                scene.maximizeStage();
            }
        }
    }

    public MainStageRoot getRoot() {
        return root;
    }

    /**
     * After a restore, reapplies the minimum size and grows the window to at least that size. For
     * example, a window 700 wide with an 831 minimum becomes 831 wide.
     */
    @Override
    protected void onExpandedChanged() {
        if(isExpanded()) {
            expand.setImage(REDUCE);
        } else {
            expand.setImage(EXPAND);
            CustomPanelExtension panel = getSelectedPanel();
            if(panel != null) {
                applyMinSize();
                setWidth(Math.max(getWidth(), getMinWidth()));
                setHeight(Math.max(getHeight(), getMinHeight()));
            }
        }
    }

    /**
     * Returns if the stage is already showing. The Windows style change comes after show because
     * the native window exists only once the stage is shown.
     */
    public void showAndAdjust() {
        if(isShowing()) {
            return;
        }

        show();

        if(OSValidator.isWindows()) {
            makeMinimizableOnIconClick();
        }
    }

    /**
     * Takes the native handle of the first window in the glass toolkit's list and ORs the flag
     * into its existing style bits through JNA, keeping the other bits.
     */
    private void makeMinimizableOnIconClick() {
        final long windowHandle = Window.getWindows().get(0).getNativeWindow();

        Pointer pointer = new Pointer(windowHandle);
        WinDef.HWND hwnd = new WinDef.HWND(pointer);
        // add the minimize-box flag to the window style (GWL_STYLE)
        int oldStyle = User32.INSTANCE.GetWindowLong(hwnd, -16);
        int newStyle = oldStyle | 0x20000;
        User32.INSTANCE.SetWindowLong(hwnd, -16, newStyle);
    }

    /**
     * Maps each area to a fixed child index of the scene root and sets that child's mouse
     * transparency, so it stops or resumes receiving mouse events. Index 0 is never targeted.
     */
    public void setResizeDisabled(ResizeArea area, boolean disabled) {
        int index = 0;
        switch (area) {
            case TOP: index = 7; break;
            case BOTTOM: index = 8; break;
            case LEFT: index = 5; break;
            case RIGHT: index = 6; break;
            case TOP_LEFT: index = 1; break;
            case TOP_RIGHT: index = 2; break;
            case BOTTOM_LEFT: index = 4; break;
            case BOTTOM_RIGHT: index = 3; break;
        }

        scene.getRoot().getChildrenUnmodifiable().get(index).setMouseTransparent(disabled);
    }

    @Override
    public ContentElement getContentElement() {
        return CONTENT_ELEMENT;
    }

    @Override
    public StageBuildingElement getStageBuildingElement() {
        return MainStageBuildingElement.getInstance();
    }
}
