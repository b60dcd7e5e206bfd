/*
 * Builds the title bar and frame around a device's tab content. After construction, init loads the
 * shared FXML layout with this object as both root and controller, which runs initialize. init
 * then wires the name sizing, the error overlay, the open-window counter, the documentation
 * button, the context menu and the snapshot scope-set popup, and asks subclasses for their tabs
 * through initializeTabs and setToggleMenu. Most behaviour reacts to listeners on the
 * VirtualDeviceFX (state, name, snapshot service) and on whether the scene's window is showing, so
 * work that needs a real window waits until one exists. delete removes the snapshot listeners and
 * popup stage, and clears shared multiselection and tab-selector state only when this object is
 * the home registered for the device.
 */
package pro.alvetro.components.presentation.device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Orientation;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Popup;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Pair;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PlusMinusSlider;
import org.reactfx.value.Val;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.documentation.DeviceDocumentationPane;
import pro.alvetro.components.presentation.documentation.DocumentationFacade;
import pro.alvetro.components.presentation.documentation.DocumentationRepository;
import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.multiselection.node.DeviceMultiselectionIndicator;
import pro.alvetro.components.presentation.multiselection.node.MultiselectionIndicator;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotUtils;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.AnimationTimerExt;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.manager.TabSelectorManager;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Subclasses supply initializeTabs and setToggleMenu, which init calls after the layout is loaded.
 * When a tab button named Snapshot exists, snapshotMainTab must already be set by then, because
 * setSnapshotListeners reads its scope-set pane without a null check.
 */
public abstract class DeviceHome extends RefsTabStackPane {
    /**
     * Subtracted from the screen's visual height to give the scroll bar's preferred height; at
     * zero the bar spans the full visual height.
     */
    private static final double DEBUG_OFFSET = 0;
    /**
     * Milliseconds a press on the network icon must be held before the network popup is shown;
     * releasing earlier cancels it.
     */
    private static final int CLICK_HOLD_DELAY = 200;
    /**
     * A single timer shared by every home. Its tasks run off the FX thread, so the scheduled task
     * hops back through Platform.runLater before touching the UI.
     */
    private static final Timer timer = GUIHelper.getTimer();
    @FXML
    protected StackPane auxPane;
    @FXML
    protected BorderPane rack_details_borderpane;
    @FXML
    protected TabPane tabPane;
    @FXML
    protected GridPane buttonBar;
    @FXML
    protected ImageView networkIcon;

    @FXML
    protected StackPane tabMenuStackPane;
    @FXML
    protected Label labelCountWindows;
    @FXML
    protected Node btnCloseAll;

    @FXML
    protected Label fixedLabelId;
    @FXML
    protected Label labelId;
    @FXML
    protected Label dash;
    @FXML
    protected Label nameLabel;

    @FXML
    protected Node btnClose;
    @FXML
    protected Node btnMinimize;
    @FXML
    protected Node infoBtn;

    @FXML
    protected ScrollPane contentScrollPane;
    @FXML
    protected StackPane primaryContent;

    @FXML
    protected HBox leftPane;

    @FXML
    protected HBox rightPane;

    /**
     * Holds the "S" toggle that reopens the snapshot popup; it is filled only when a Snapshot tab
     * and scope-set content exist.
     */
    @FXML
    private StackPane snapshotPopupPane;

    @FXML
    protected StackPane centerStackPane;
    @FXML
    protected StackPane beforeIdPane;
    /**
     * The BorderPane whose five regions the root methods read and replace; the error overlay is
     * placed relative to its center.
     */
    @FXML
    protected BorderPane root;

    /**
     * The pane that currently holds the error overlay, or null. It is kept so the overlay can be
     * removed from the pane it was added to, even after the root center has changed.
     */
    private Pane overlayParent;

    /**
     * An extra error flag that other code can raise through inErrorProperty; it is OR'ed with the
     * device state being ERROR.
     */
    private BooleanProperty inError = new SimpleBooleanProperty(false);

    /**
     * The semi-transparent overlay laid over the content while in error; it is created in init, so
     * getDisabled returns null before then.
     */
    private StackPane disabled;

    /**
     * The icons are loaded once per class. requireNonNull makes class initialisation fail with a
     * NullPointerException if a resource is missing from the classpath.
     */
    private static final Image virtualIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/virtual.png")));
    private static final Image offlineIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/offline.png")));
    private static final Image onlineIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/online.png")));
    private static final Image notFoundIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/blinking.png")));
    private static final Image errorIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/error.png")));

    /**
     * The device shown here; it also serves as the key into the AlvetroService maps for homes,
     * stages and racks.
     */
    protected VirtualDeviceFX virtualDeviceFX;
    protected MultiselectionIndicator msInputIndicator;
    protected MultiselectionIndicator msOutputIndicator;

    /**
     * Starts as null; this class only stores and exposes the pair, and nothing here reads it.
     */
    private final ObjectProperty<Pair<Integer, Integer>> lastPressedScopeSet;
    private ScrollBar scrollBar;

    protected SnapshotMainTab snapshotMainTab;

    /**
     * Anchor positions for the popup-following logic. The start-window values hold the window's
     * position and the start-pop values hold the popup's position at the moment they were last
     * recorded. xListener and yListener add the window's movement since that moment to the popup
     * anchor.
     */
    private Wrapper<Double> startPopX;
    private Wrapper<Double> startPopY;
    private Wrapper<Double> startWindowX;
    private Wrapper<Double> startWindowY;
    private InvalidationListener xListener;
    private InvalidationListener yListener;
    /**
     * Visible only while a popup stage exists; it is shown by showSnapshotPopup and hidden again
     * by deletePopupStage.
     */
    private ToggleButton snapshotPopupButton;
    private VBox scopeSetContent;
    /**
     * Created lazily by createPopupStage and set back to null by deletePopupStage; null means
     * there is no popup stage.
     */
    private ScopeSetStage scopeSetPopup;

    /**
     * Exists only while the window is showing; it is replaced on each show and nulled on hide, so
     * at most one timer runs per home.
     */
    private AnimationTimerExt updateAnimationTimer;

    protected ContextMenu contextMenu;

    /**
     * Captured once in init from VisualBoundsHolder and used for the scroll bar height; it does
     * not follow later screen changes.
     */
    private Rectangle2D visualBounds;

    /**
     * The popup content used instead of scopeSetContent when a snapshot edit is pending at the
     * moment the popup stage is created.
     */
    private VBox editContent;
    private final DeviceInitializationMode initializationMode;

    private final DeviceHomeMode deviceHomeMode;

    private DeviceDocumentationPane documentationPane;
    private AlvetroStage documentationStage;

    /**
     * When false, showMainTab refits the window to the new content; when true, ResizeHelper
     * handles resizing instead.
     */
    private final boolean resizable;

    /**
     * The weak wrappers are kept in fields so delete can remove exactly the instances that were
     * added.
     */
    private WeakInvalidationListener editScopeSetListener;
    private WeakInvalidationListener editPendingListener;

    /**
     * These three values are created on the first showing of the window by initDeviceNameBindings,
     * so they are null before that.
     */
    private DoubleProperty fontWidth;
    private DoubleProperty nameLabelMaxWidth;
    private IntegerProperty nameLabelMaxLength;

    private InvalidationListener fontListener;

    /**
     * Defaults to PREFER_STANDARD initialisation, a WINDOW home and no resizing.
     */
    public DeviceHome(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, DeviceInitializationMode.PREFER_STANDARD, DeviceHomeMode.WINDOW);
    }

    public DeviceHome(VirtualDeviceFX virtualDeviceFX, DeviceInitializationMode initializationMode) {
        this(virtualDeviceFX, initializationMode, DeviceHomeMode.WINDOW);
    }

    public DeviceHome(VirtualDeviceFX virtualDeviceFX, DeviceInitializationMode initializationMode, DeviceHomeMode deviceHomeMode) {
        this(virtualDeviceFX, initializationMode, deviceHomeMode, false, -1, -1);
    }

    /**
     * Same as the protected constructor with the home mode moved to the end of the argument list.
     */
    public DeviceHome(VirtualDeviceFX virtualDeviceFX, DeviceInitializationMode initializationMode, boolean resizable, double minWidth, double minHeight, DeviceHomeMode homeMode) {
        this(virtualDeviceFX, initializationMode, homeMode, resizable, minWidth, minHeight);
    }

    /**
     * Only stores the arguments; no UI exists until init is called. The minimum sizes matter only
     * when resizable is true; the other constructors pass -1 together with false.
     */
    protected DeviceHome(VirtualDeviceFX virtualDeviceFX, DeviceInitializationMode initializationMode, DeviceHomeMode deviceHomeMode, boolean resizable, double minWidth, double minHeight) {
        this.initializationMode = initializationMode;
        this.deviceHomeMode = deviceHomeMode;
        this.lastPressedScopeSet = new SimpleObjectProperty<>(null);
        this.virtualDeviceFX = virtualDeviceFX;

        this.resizable = resizable;
        if (this.resizable) {
            ResizeHelper.addResizeListener(this, minWidth, minHeight);
        }
    }

    public StackPane getDisabled() {
        return disabled;
    }

    /**
     * Initializes the device home interface and its components.
     * This method must be called before the device home can be used.
     * It loads the FXML layout, sets up event handlers, initializes
     * the scroll popup, and sets up the context menu and other UI components.
     */
    public void init() {
        // deriveColor keeps black black and halves its opacity, so the content stays visible but
        // darkened under the overlay.
        Background backgroundColorDisablePan = ColorManager.color2Background(Color.BLACK.deriveColor(1.0, 1.0, 0.1, 0.5));
        disabled = new StackPane();
        disabled.setBackground(backgroundColorDisablePan);

        // These are created before the layout is loaded because load calls initialize, which hides
        // them and adds them to leftPane and rightPane.
        msInputIndicator = new DeviceMultiselectionIndicator(this, MultiselectionType.INPUT);
        msOutputIndicator = new DeviceMultiselectionIndicator(this, MultiselectionType.OUTPUT);

        // With setRoot(this), the FXML must declare this node as its root; setController(this)
        // makes the loader inject the @FXML fields and call initialize during load.
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/DeviceHome.fxml"));
        loader.setController(this);
        loader.setRoot(this);

        try {
            loader.load();
        }
        catch (IOException e) {
            // A load failure is only logged; the @FXML fields then stay null and the later steps
            // in init fail on them.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Ottieni i limiti visivi
        visualBounds = VisualBoundsHolder.getInstance().getVisualBounds();

        // Runs the first time the enclosing window is shown, then removes itself, so the name
        // bindings and the max-height binding are built only once. maxHeight follows the current
        // screen's visual height only when the window is a AlvetroStage.
        Val<Boolean> val = Val.flatMap(sceneProperty(), Scene::windowProperty).flatMap(Window::showingProperty);

        // An anonymous class is used instead of a lambda so the listener can remove itself through
        // this once it has run.
        val.addListener(new ChangeListener<>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    initDeviceNameBindings();

                    Window window = getScene().getWindow();
                    if (window instanceof AlvetroStage stage) {
                        // The binding depends on the stage's current screen, so the maximum height
                        // follows the window when it moves to another monitor.
                        maxHeightProperty().bind(new DoubleBinding() {
                            {
                                bind(stage.currentScreenProperty());
                            }

                            @Override
                            protected double computeValue() {
                                Screen currentScreen = stage.getCurrentScreen();
                                Rectangle2D visualBounds = currentScreen.getVisualBounds();
                                return visualBounds.getHeight();
                            }
                        });
                    }

                    // Removing the listener here means later hide/show cycles do not build the
                    // name bindings a second time.
                    val.removeListener(this);
                }
            }
        });

        // A window-mode home is treated as stray when the mode manager says the device is
        // currently embedded. Such a home is not registered as the device's home, gets no group
        // manager and does not restore suspended windows, so it does not take over from the
        // embedded home.
        boolean isStrayWindowHomeForEmbeddedDevice =
                deviceHomeMode == DeviceHomeMode.WINDOW
                        && DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX) == DeviceHomeMode.EMBEDDED;

        if (!isStrayWindowHomeForEmbeddedDevice) {
            AlvetroService.getInstance().getDeviceHomeHashMap().put(virtualDeviceFX, this);
            MultiselectionService.addDeviceGroupManager(virtualDeviceFX);
        }

        // Order matters. The scroll popup needs visualBounds from above; initializeTabs must
        // create the tab buttons and snapshotMainTab before setSnapshotListeners looks them up;
        // initInError runs late because it reads the root center and the disabled overlay.
        initializeScrollPopup();
        initializeTabs();
        setToggleMenu();
        setSnapshotListeners();
        initUpdateCountWinTimer();
        createContextMenu();
        initQuickDocumentation();
        initInError();

        if (!isStrayWindowHomeForEmbeddedDevice) {
            // runLater defers the restore until after the current FX event finishes, so it runs
            // once init has returned.
            Platform.runLater(() -> LayoutManager.restoreSuspendedChildWindowsForViewSwitch(virtualDeviceFX));
        }
    }

    /**
     * Fits "id – name" into leftPane by scaling the font between 10 and 18, and abbreviates the
     * name only at the minimum size. Character width is estimated as 12 px at size 18, scaled
     * linearly with the font size. Example: leftPane width 255 leaves 200 px; at size 18 this
     * gives round(200 / 12) = 17 characters.
     */
    private void initDeviceNameBindings() {
        final double PADDING_LEFT_PANE = 55;
        final double FONT_SIZE_MAX = 18;
        final double FONT_SIZE_MIN = 10;
        final double WIDTH_CHAR_MAX = 12;
        final int CHARS_FIXED = 5;
        //         leftpane width          leftpane padding
        nameLabelMaxWidth = new SimpleDoubleProperty();
        nameLabelMaxWidth.bind(Bindings.createDoubleBinding(() -> {
            double maxWidthNoMargin = leftPane.getWidth();
            return maxWidthNoMargin - PADDING_LEFT_PANE;
        }, leftPane.widthProperty()));

        fontWidth = new SimpleDoubleProperty();
        fontWidth.bind(Bindings.createDoubleBinding(() -> {
            double size = nameLabel.getFont().getSize();
            return WIDTH_CHAR_MAX * size / FONT_SIZE_MAX;
        }, nameLabel.fontProperty()));

        nameLabelMaxLength = new SimpleIntegerProperty();
        nameLabelMaxLength.bind(Bindings.createIntegerBinding(() -> {
            double widthAtMaxSize = nameLabelMaxWidth.get();
            double fontWidth = this.fontWidth.get();

            return (int) Math.round(widthAtMaxSize / fontWidth);
        }, nameLabelMaxWidth, fontWidth));

        // Each trigger is submitted to the shared RunOnce service under an id computed from this
        // home, with the 100 ms cooldown noted below. The work itself is moved to the FX thread
        // because it reads and sets label fonts.
        fontListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return Objects.hash(DeviceHome.this);
            }

            @Override
            public void run() {
                ThreadHelper.moveToFXThread(() -> {
                    String text = nameLabel.getText();
                    // CHARS_FIXED adds a fixed allowance of five characters to the lengths of the
                    // name and the id.
                    int length = text.length() + labelId.getText().length() + CHARS_FIXED;

                    double size = nameLabel.getFont().getSize();
                    int maxLength = nameLabelMaxLength.get();
                    // Worked example: size 18, max length 17, name 20 plus id 3 plus 5 gives 28,
                    // so 18 × 17 / 28 ≈ 10.9, which is then clamped to the range 10 to 18. Setting
                    // the font invalidates fontProperty and, through fontWidth,
                    // nameLabelMaxLength; both are triggers, so the size is recomputed against the
                    // new limit.
                    double fontSize = size * maxLength / length;

                    fontSize = Math.min(fontSize, FONT_SIZE_MAX);
                    fontSize = Math.max(fontSize, FONT_SIZE_MIN);

                    Font font = FontManager.getFont("arial-monospaced", fontSize);
                    // All four title labels share the same monospaced font, so the id, the dash
                    // and the name always scale together.
                    fixedLabelId.setFont(font);
                    labelId.setFont(font);
                    dash.setFont(font);
                    nameLabel.setFont(font);
                });
            }
        }, 100L); // listener cooldown (ms)

        nameLabel.textProperty().addListener(fontListener);
        nameLabel.fontProperty().addListener(fontListener);
        nameLabelMaxLength.addListener(fontListener);

        // The name is shortened only when the font already sits exactly at the minimum size of 10
        // and the text still exceeds the limit. With a max length of 20, the name is cut to 16
        // characters, with "..." in the middle.
        nameLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            String name = virtualDeviceFX.getName();

            double size = nameLabel.getFont().getSize();
            int length = name.length() + labelId.getText().length() + CHARS_FIXED;
            int maxLength = nameLabelMaxLength.get();

            if (size == FONT_SIZE_MIN && length > maxLength)
                return StringUtils.abbreviateMiddle(name, "...", maxLength - CHARS_FIXED + 1);

            return name;
        }, nameLabelMaxLength, virtualDeviceFX.nameObservable(), labelId.textProperty()));

        // An initial run sizes the font for the text already present, without waiting for a
        // change; the observable argument is not used.
        fontListener.invalidated(null);
    }

    /**
     * Shows the overlay whenever the device state is ERROR or inError is true, placing it in the
     * root center pane. When the center is rack_details_borderpane, the overlay goes into
     * centerStackPane instead. The listener first takes the overlay out of its previous parent, so
     * only one parent ever holds it.
     */
    private void initInError() {
        BooleanBinding inErrorBinding = Bindings.createBooleanBinding(() ->
                        virtualDeviceFX.getState() == VirtualDevice.State.ERROR || inError.get(),
                virtualDeviceFX.stateProperty(), inError);
        // Bindings created this way observe their dependencies weakly. The strong reference keeps
        // the binding, and so its listener, alive for as long as this home exists.
        storeStrongReference(inErrorBinding);

        InvalidationListener listener = (observable) -> {
            if (overlayParent != null) {
                overlayParent.getChildren().remove(disabled);
                overlayParent = null;
            }

            Pane newParent = getRootPanel();

            if (newParent != null && inErrorBinding.get()) {
                if (newParent == rack_details_borderpane) {
                    centerStackPane.getChildren().add(disabled);
                    overlayParent = centerStackPane;
                }
                else {
                    newParent.getChildren().add(disabled);
                    overlayParent = newParent;
                }
            }
        };

        inErrorBinding.addListener(listener);
        // Runs once immediately, so a device that is already in error shows the overlay without
        // waiting for a change.
        listener.invalidated(null);

        // The overlay blocks clicks only while the state is ERROR. When only the inError flag is
        // raised, the overlay is drawn but mouse events pass through to the content.
        disabled.mouseTransparentProperty().bind(virtualDeviceFX.stateProperty().isNotEqualTo(VirtualDevice.State.ERROR));
    }

    private void initUpdateCountWinTimer() {
        // The count has its text before the window is fitted to the home, so that the hidden
        // count takes no width away from the tab buttons later.
        updateWindowsCount();
        //se il DeviceMock è mostrato nella home del rack, la timeline deve essere attiva
        Val<Boolean> showing = Val.flatMap(sceneProperty(), Scene::windowProperty).flatMap(Window::showingProperty);
        // isNowShowing is null while there is no scene or window. Each show first stops any
        // previous timer, so repeated show events never leave two timers running.
        showing.addListener((observable, wasShowing, isNowShowing) -> {
            if (isNowShowing != null && isNowShowing) {
                if (updateAnimationTimer != null)
                    updateAnimationTimer.stop();

                updateAnimationTimer = new AnimationTimerExt(1000) {
                    @Override
                    public void handle() {
                        updateWindowsCount();
                    }
                };
                updateAnimationTimer.start();
            }
            else if (updateAnimationTimer != null) {
                updateAnimationTimer.stop();
                updateAnimationTimer = null;
            }
        });
    }

    /**
     * Held in a field because it is registered through a weak wrapper; the field ties its lifetime
     * to this home. When the documentation is regenerated, it closes the open stage and browser,
     * so the next click rebuilds them from the new index.
     */
    private final InvalidationListener documentationGenerationListener = observable -> {
        if (documentationStage != null) {
            documentationStage.close();
            documentationStage = null;
        }

        if (documentationPane != null) {
            documentationPane.closeBrowser();
            documentationPane = null;
        }

        infoBtn.setVisible(DocumentationFacade.loadIndexOrNull(virtualDeviceFX.getDeviceType()) != null);
    };

    private void initQuickDocumentation() {
        // The button starts hidden; the index is loaded on the background executor, and the result
        // is applied on the FX thread.
        infoBtn.setVisible(false);
        Executor.getExecutor().submit(() -> {
            boolean hasDocumentation = DocumentationFacade.loadIndexOrNull(virtualDeviceFX.getDeviceType()) != null;
            Platform.runLater(() -> infoBtn.setVisible(hasDocumentation));
        });

        GUIHelper.addStyleClass(infoBtn, GUIHelper.AlvetroStyleClass.TITLE_BAR_ICON);
        infoBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // The first click builds the pane and a utility stage owned by this window. Later
            // clicks reuse them and only sync the pane to the tabs currently selected here. The
            // callback given to the pane does the same sync.
            if (documentationStage == null) {
                DocumentationIndex index = DocumentationFacade.loadIndexOrNull(virtualDeviceFX.getDeviceType());
                if (index == null)
                    return;

                documentationPane = new DeviceDocumentationPane(index, () -> {
                    TabKey[] selectedTabKeys = getSelectedTabKeys();
                    documentationPane.selectTab(selectedTabKeys);
                });
                documentationStage = new AlvetroStage();
                documentationStage.initStyle(StageStyle.UTILITY);
                documentationStage.setScene(new Scene(documentationPane));
                documentationStage.setTitle(index.getTypeName() + " Documentation" + DocumentationRepository.overrideTitleSuffix());
                documentationStage.initOwner(getScene().getWindow());
            }
            else {
                TabKey[] selectedTabKeys = getSelectedTabKeys();
                documentationPane.selectTab(selectedTabKeys);
            }

            documentationStage.show();
        });

        // The weak wrapper keeps the global documentation property from holding this home in
        // memory.
        DocumentationFacade.documentationGenerationProperty().addListener(new WeakInvalidationListener(documentationGenerationListener));
    }

    /**
     * Creates the scroll popup holding a vertical ScrollBar.
     * This method creates a PlusMinusSlider and a ScrollBar, sets up their properties,
     * and adds a listener that copies the scroll bar value into the horizontal
     * position of the content scroll pane.
     */
    private void initializeScrollPopup() {
        PlusMinusSlider slider = new PlusMinusSlider();
        slider.setOrientation(Orientation.VERTICAL);

        scrollBar = new ScrollBar();
        // Negative infinity is JavaFX's USE_PREF_SIZE, which pins the bar's height to its
        // preferred value, the screen height. Min and max both start at 0, so the value stays at 0
        // until a range is set elsewhere.
        scrollBar.setMinHeight(Double.NEGATIVE_INFINITY);
        scrollBar.setMaxHeight(Double.NEGATIVE_INFINITY);
        scrollBar.setMin(0);
        scrollBar.setMax(0);
        scrollBar.setPrefHeight(visualBounds.getHeight() - DEBUG_OFFSET);
        scrollBar.setOrientation(Orientation.VERTICAL);
        scrollBar.valueProperty().addListener((InvalidationListener) observable -> {
            contentScrollPane.setHvalue(scrollBar.getValue());
        });

        Popup scrollPopup = new Popup();
        scrollPopup.getContent().setAll(scrollBar);
    }

    /**
     * Abstract method that must be implemented by subclasses to initialize their tabs.
     * This method is called during the initialization of the device home.
     */
    protected abstract void initializeTabs();

    protected void createContextMenu() {
        contextMenu = new ContextMenu();

        // The menu items come from the plugin for this device type, built from the feature set for
        // this particular device.
        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX.getDeviceType());
        List<MenuItem> contextMenuActions = deviceGUIExtension.getFeatureSet(virtualDeviceFX).getContextMenuActions();

        contextMenu.getItems().setAll(contextMenuActions);
        contextMenu.setAutoHide(true);
        contextMenu.setHideOnEscape(true);

        // Right-clicking the button bar shows the menu at the cursor's screen position, anchored
        // to this home.
        buttonBar.setOnContextMenuRequested(event -> contextMenu.show(this, event.getScreenX(), event.getScreenY()));

        if (OSValidator.isWindows()) {
            // Filtro sulla scene: nasconde il menù se clicco da qualunque parte
            sceneProperty().addListener(new InvalidationListener() {
                @Override
                public void invalidated(Observable observable) {
                    if (getScene() != null) {
                        getScene().addEventFilter(MouseEvent.MOUSE_CLICKED, event -> {
                            if (contextMenu.isShowing()) {
                                contextMenu.hide();
                            }
                        });
                        sceneProperty().removeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Only stored and exposed here; the pair starts as null.
     */
    public ObjectProperty<Pair<Integer, Integer>> lastPressedScopeSetProperty() {
        return lastPressedScopeSet;
    }

    public void setLastPressedScopeSet(Pair<Integer, Integer> lastPressedScopeSet) {
        this.lastPressedScopeSet.set(lastPressedScopeSet);
    }

    public Pair<Integer, Integer> getLastPressedScopeSet() {
        return lastPressedScopeSet.get();
    }

    /**
     * Manages the state of the virtual device and updates the UI accordingly.
     * This method is called whenever the state of the virtual device changes.
     * It updates the network icon to reflect the current state of the device.
     *
     * @param newState The new state of the virtual device
     */
    private void onVirtualDeviceStateChanged(VirtualDevice.State newState) {
        //icona relativa allo stato del dispositivo
        switch (newState) {
            case VIRTUAL:
                setVirtualNetworkIcon();
                break;
            case OFFLINE:
                setOfflineNetworkIcon();
                break;
            case ONLINE:
                setOnlineNetworkIcon();
                break;
            case NOT_FOUND:
                setNotFoundNetworkIcon();
                break;
            case ERROR:
                setErrorNetworkIcon();
                break;
        }
    }

    /**
     * These setters are public, so other code can force an icon; the next state change replaces it
     * again.
     */
    public void setVirtualNetworkIcon() {
        networkIcon.setImage(virtualIcon);
    }

    public void setOfflineNetworkIcon() {
        networkIcon.setImage(offlineIcon);
    }

    public void setOnlineNetworkIcon() {
        networkIcon.setImage(onlineIcon);
    }

    public void setNotFoundNetworkIcon() {
        networkIcon.setImage(notFoundIcon);
    }

    public void setErrorNetworkIcon() {
        networkIcon.setImage(errorIcon);
    }

    public MultiselectionIndicator getInputMultiselectionIndicator() {
        return msInputIndicator;
    }

    public MultiselectionIndicator getOutputMultiselectionIndicator() {
        return msOutputIndicator;
    }

    /**
     * Clears the multi-selection for this device.
     * This method clears both the input and output multi-selections for the device.
     */
    public final void clearMultiSelection() {
        MultiselectionService.getInputMultiselectionService().clearDeviceMultiselection(virtualDeviceFX);
        MultiselectionService.getOutputMultiselectionService().clearDeviceMultiselection(virtualDeviceFX);
    }

    public SnapshotMainTab getSnapshotMainTab() {
        return snapshotMainTab;
    }

    private ToggleButton getSnapshotButton() {
        return getButton(DeviceTabNames.SNAPSHOT);
    }

    /**
     * Matches buttons by their text against the key's value, and the first match wins. Returns
     * null when tabSelector has not been built yet or no button matches.
     */
    public ToggleButton getButton(TabKey tabKey) {
        if (tabSelector == null)
            return null;

        String name = tabKey.value();
        for (ToggleButton b : tabSelector.getButtons()) {
            String text = b.getText();
            if (Objects.equals(text, name))
                return b;
        }
        return null;
    }

    public boolean hasSnapshotTab() {
        return snapshotMainTab != null;
    }

    private void setSnapshotListeners() {
        ToggleButton snapshotButton = getSnapshotButton();
        // All snapshot wiring happens only when a Snapshot tab button exists, and the popup parts
        // additionally need non-null scope-set content.
        if (snapshotButton != null) {
            snapshotPopupButton = new ToggleButton("S");
            snapshotPopupButton.setVisible(false);

            SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

            ScopeSetPane scopeSetPane = snapshotMainTab.getScopeSetPane();
            scopeSetContent = SnapshotUtils.createScopeSetPopup(virtualDeviceFX, scopeSetPane);
            editContent = SnapshotUtils.createEditPopup(virtualDeviceFX, scopeSetPane);

            if (scopeSetContent != null) {
                startPopX = new Wrapper<>(0.0);
                startPopY = new Wrapper<>(0.0);
                startWindowX = new Wrapper<>(0.0);
                startWindowY = new Wrapper<>(0.0);

                // Example: the window was at x 100 and the popup at x 400 when the anchors were
                // set; the window moves to 130, so the offset is 30 and the popup goes to 430.
                // These listeners are attached only on Windows, in showSnapshotPopup.
                xListener = observable -> {
                    Window window = getScene().getWindow();

                    double offset = window.getX() - startWindowX.value;
                    scopeSetPopup.setX(startPopX.value + offset);
                };
                yListener = observable -> {
                    Window window = getScene().getWindow();

                    double offset = window.getY() - startWindowY.value;
                    scopeSetPopup.setY(startPopY.value + offset);
                };

                snapshotPopupPane.setPadding(new Insets(0, 10, 0, 10));
                snapshotPopupPane.getChildren().setAll(snapshotPopupButton);
                snapshotPopupButton.setOnMouseClicked(event -> {
                    if (scopeSetPopup.isShowing())
                        hideSnapshotPopup();
                    else
                        showSnapshotPopup();
                });

                // On a mouse release over the first child of either popup content, the anchors are
                // reset to the current window and popup positions. After the user moves the popup,
                // following resumes from its new place.
                EventHandler<MouseEvent> mouseEventEventHandler = event -> {
                    Window window = getScene().getWindow();

                    startWindowX.value = window.getX();
                    startWindowY.value = window.getY();
                    startPopX.value = scopeSetPopup.getX();
                    startPopY.value = scopeSetPopup.getY();
                };

                scopeSetContent.getChildren().get(0).addEventHandler(MouseEvent.MOUSE_RELEASED, mouseEventEventHandler);
                editContent.getChildren().get(0).addEventHandler(MouseEvent.MOUSE_RELEASED, mouseEventEventHandler);

                // Ignored outside SNAPSHOT mode. Turning edit-scope-set on creates and shows the
                // popup and makes the Snapshot button blink: the edit color when a snapshot or
                // checkout edit is pending, red otherwise. Turning it off hides and deletes the
                // popup only when no snapshot edit is pending, so a pending-edit popup survives.
                InvalidationListener strongEditScopeSetListener = observable -> {
                    if (!Objects.equals(snapshotService.getOperationalMode(), SnapshotService.OperationalMode.SNAPSHOT))
                        return;

                    if (snapshotService.isEditScopeSet()) {
                        createPopupStage();
                        boolean editSnapshot = snapshotService.isEditSnapshotPending() || snapshotService.isEditCheckoutPending();
                        if (editSnapshot)
                            GUIHelper.setBlinking(snapshotButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);
                        else
                            GUIHelper.setBlinking(snapshotButton, GUIHelper.HighlightColor.OPAQUE_RED);

                        showSnapshotPopup();
                    }
                    else {
                        if (!snapshotService.isEditSnapshotPending()) {
                            GUIHelper.stopBlinking(snapshotButton, snapshotButton.isSelected());
                            hideSnapshotPopup();
                            deletePopupStage();
                        }
                    }
                };
                // The strong reference keeps the listener alive, while the weak wrapper stops the
                // snapshot service from keeping this home alive. The wrapper field lets delete
                // remove it.
                storeStrongReference(strongEditScopeSetListener);
                editScopeSetListener = new WeakInvalidationListener(strongEditScopeSetListener);
                snapshotService.editScopeSetProperty().addListener(editScopeSetListener);

                // When a snapshot edit becomes pending, the popup is created (with edit content if
                // no stage exists yet) and shown; when it ends, blinking stops and the popup is
                // hidden and deleted.
                InvalidationListener strongEditPendingListener = observable -> {
                    if (!Objects.equals(snapshotService.getOperationalMode(), SnapshotService.OperationalMode.SNAPSHOT))
                        return;

                    if (snapshotService.isEditSnapshotPending()) {
                        createPopupStage();
                        GUIHelper.setBlinking(snapshotButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);
                        showSnapshotPopup();

                    }
                    else {
                        GUIHelper.stopBlinking(snapshotButton, snapshotButton.isSelected());
                        hideSnapshotPopup();
                        deletePopupStage();
                    }
                };
                storeStrongReference(strongEditPendingListener);
                editPendingListener = new WeakInvalidationListener(strongEditPendingListener);
                snapshotService.editSnapshotPendingProperty().addListener(editPendingListener);

                // Selecting the Snapshot tab while no edit is pending turns edit-scope-set off,
                // which in turn makes the listener above hide and delete the popup.
                snapshotButton.selectedProperty().addListener((InvalidationListener) observable -> {
                    if (!Objects.equals(snapshotService.getOperationalMode(), SnapshotService.OperationalMode.SNAPSHOT))
                        return;

                    if (snapshotButton.isSelected() && !snapshotService.isEditSnapshotPending()) {
                        snapshotService.setEditScopeSet(false);
                    }
                });

                // Once the window is known, its onHidden handler is set to hide the popup.
                // setOnHidden replaces any handler the window already had, and the listener then
                // removes itself.
                Val<Window> windowVal = Val.flatMap(sceneProperty(), Scene::windowProperty);
                windowVal.addListener(new ChangeListener<>() {
                    @Override
                    public void changed(ObservableValue<? extends Window> observable, Window oldValue, Window newValue) {
                        if (newValue != null) {
                            newValue.setOnHidden(event -> hideSnapshotPopup());
                            windowVal.removeListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing if a popup stage already exists. The content is fixed at creation: the edit
     * content if a snapshot edit is pending, otherwise the scope-set content. Switching between
     * them needs deletePopupStage first. The window must be a AlvetroStage.
     */
    private void createPopupStage() {
        if (scopeSetPopup == null) {
            AlvetroStage window = (AlvetroStage) getScene().getWindow();
            if (virtualDeviceFX.getSnapshotService().isEditSnapshotPending()) {
                scopeSetPopup = new ScopeSetStage(editContent);
            }
            else {
                scopeSetPopup = new ScopeSetStage(scopeSetContent);
            }
            scopeSetPopup.bindHighRefreshRateToStage(window);

            // The device window becomes the owner of the popup stage; this is set on every new
            // stage before it is first shown.
            scopeSetPopup.initOwner(window);
        }
    }

    private void deletePopupStage() {
        // Does nothing when no stage exists, so delete can call it unconditionally.
        if (scopeSetPopup != null) {
            /*
            * Devo fare due operazioni:
            * - eliminare la referenza al parent, mettendo ad esempio uno stackpane vuoto
            * - impostare la scene a null
            * */
            scopeSetPopup.getScene().setRoot(new StackPane());
            scopeSetPopup.setScene(null);
            scopeSetPopup = null;
            // The S button is hidden because no popup is left for it to toggle.
            snapshotPopupButton.setVisible(false);
        }
    }

    /**
     * Undoes what showSnapshotPopup did: the move listeners (only on Windows, where they were
     * added), the root border style and the selected S button. The popup stage itself is kept for
     * reuse.
     */
    private void hideSnapshotPopup() {
        if (scopeSetPopup == null)
            return;

        Stage window = (Stage) getScene().getWindow();

        if (scopeSetPopup != null)
            scopeSetPopup.hide();

        if (OSValidator.isWindows()) {
            window.xProperty().removeListener(xListener);
            window.yProperty().removeListener(yListener);
        }
        getScene().getRoot().setStyle("");
        snapshotPopupButton.setSelected(false);
    }

    /**
     * Requires a popup stage from createPopupStage. The window anchor is recorded before the move
     * listeners are added, so the following offset starts at zero. Width: if 70% of the scope-set
     * pane is at least 300, w is that plus 15 (a 500 px pane gives 365). Otherwise the popup pane
     * is scaled to 300 / width and w is 314 (a 400 px pane gives scale 0.75).
     */
    private void showSnapshotPopup() {
        AlvetroStage window = (AlvetroStage) getScene().getWindow();
        if (scopeSetPopup.isShowing())
            return;

        startWindowX.value = window.getX();
        startWindowY.value = window.getY();
        if (OSValidator.isWindows()) {
            window.xProperty().addListener(xListener);
            window.yProperty().addListener(yListener);
        }

        getScene().getRoot().setStyle("-fx-border-color: #1E90FF");
        double scopeWidth = snapshotMainTab.getScopeSetPane().getWidth() * 0.7;
        double w;
        if (scopeWidth >= 300) {
            w = scopeWidth + 15;
        }
        else {
            double scale = 300d / snapshotMainTab.getScopeSetPane().getWidth();
            scopeSetPopup.getScopeSetPane().setScaleX(scale);
            scopeSetPopup.getScopeSetPane().setScaleY(scale);
            scopeSetPopup.sizeToScene();
            w = 314;
        }
        // Free space on the left is the window's x; free space on the right is the screen's visual
        // width minus the window's width and x. Example: screen width 1920, window at 1200 and 500
        // wide gives 220 on the right, so the popup opens at 1200 − w.
        double windowX = window.getX();
        Screen currentScreen = VisualBoundsHolder.getInstance().getScreenFromBounds(getScene().getWindow());
        // Place the popup on the side of the window with more free space
        if (windowX > currentScreen.getVisualBounds().getWidth() - window.getWidth() - windowX)
            startPopX.value = window.getX() - w;
        else
            startPopX.value = window.getX() + window.getWidth();
        startPopY.value = window.getY();

        scopeSetPopup.setX(startPopX.value);
        scopeSetPopup.setY(startPopY.value);
        scopeSetPopup.show();
        snapshotPopupButton.setVisible(true);
        snapshotPopupButton.setSelected(true);
    }

    /**
     * Called by init right after initializeTabs.
     */
    protected abstract void setToggleMenu();

    /**
     * A helper for subclasses that want the content to stretch to the scroll pane in both
     * directions.
     */
    protected void setContentScrollPaneFitToSize() {
        contentScrollPane.setFitToHeight(true);
        contentScrollPane.setFitToWidth(true);
    }

    /**
     * Runs on the FX thread and replaces everything in primaryContent with the given node. A
     * non-resizable home then resizes its window to fit this node.
     */
    public void showMainTab(Node tab) {
        ThreadHelper.moveToFXThread(() -> {
            ObservableList<Node> children = primaryContent.getChildren();
            if (children != null)
                children.setAll(tab);

            if (!resizable)
                UndecoratedStage.resizeWindowFromNode(this);
        });
    }

    public DeviceInitializationMode getInitializationMode() {
        return initializationMode;
    }

    public DeviceHomeMode getDeviceHomeMode() {
        return deviceHomeMode;
    }

    /**
     * The label text is set even when the count is zero; the label and the close-all button become
     * visible only for counts above zero.
     */
    private void updateWindowsCount() {
        int num = calculateCountWindows();
        labelCountWindows.setText("" + num);
        if (num > 0) {
            btnCloseAll.setVisible(true);
            labelCountWindows.setVisible(true);
        }
        else {
            btnCloseAll.setVisible(false);
            labelCountWindows.setVisible(false);
        }
    }

    protected GridPane getButtonBar() {
        return buttonBar;
    }

//************************************
//*                                  *
//*   ROOT METHOD                    *
//*                                  *
//************************************

    protected void clearRoot() {
        setRootPanelTop(null);
        setRootPanelRight(null);
        setRootPanelLeft(null);
        setRootPanelBottom(null);
        setRootPanel(null);
    }

    protected void setDefaultRootPanel() {
        setRootPanel(rack_details_borderpane);
    }

    /**
     * Returns null for an empty center, and the cast fails if the center is a node that is not a
     * Pane.
     */
    public Pane getRootPanel() {
        return (Pane) root.getCenter();
    }

    public void setRootPanel(Pane pane) {
        root.setCenter(pane);
    }

    public Pane getRootPanelTop() {
        return (Pane) root.getTop();
    }

    public void setRootPanelTop(Pane pane) {
        root.setTop(pane);
    }

    public Pane getRootPanelRight() {
        return (Pane) root.getRight();
    }

    public void setRootPanelRight(Pane pane) {
        root.setRight(pane);
    }

    public Pane getRootPanelBottom() {
        return (Pane) root.getBottom();
    }

    public void setRootPanelBottom(Pane pane) {
        root.setBottom(pane);
    }

    public Pane getRootPanelLeft() {
        return (Pane) root.getLeft();
    }

    public void setRootPanelLeft(Pane pane) {
        root.setLeft(pane);
    }

    /**
     * Counts this device's own windows that are actually open: the showing stages known to JavaFX
     * that are also showing, non-popup stages cached for the stored windows under the device's
     * building-element key. Returns 0 when nothing is stored for that key. Example: 5 open stages,
     * and 3 stored windows of which one is a popup and one is closed, gives 1.
     */
    private int calculateCountWindows() {
        ArrayList<Stage> list1 = new ArrayList<>();
        for (Window s : Window.getWindows()) {
            if (s instanceof Stage && s.isShowing()) {
                list1.add((Stage) s);
            }
        }

        String mainKey = virtualDeviceFX.getBuildingElementKey();
        ConcurrentHashMap<String, StoredWindowFX> deviceWindows = LayoutManager.getStoredWindowsFXMap().get(mainKey);

        if (deviceWindows == null)
            return 0;

        Collection<StoredWindowFX> storedWindows = deviceWindows.values();
        List<Stage> list2 = storedWindows.stream()
                .map(storedWindowFX -> (StageWithShortcut) LayoutManager.getStageCache().getIfPresent(LayoutManager.getWindowReferenceFromStoredWindowFX(storedWindowFX)))
                .filter(stage -> stage != null && stage.isShowing() && !stage.isPopup()) //Take only stages that are not popups
                .collect(Collectors.toList());

        // Stage does not override equals, so retainAll keeps only the very same stage objects that
        // appear in both lists.
        list1.retainAll(list2); //common linked stages. Remain only standalone stage on monitor
        return list1.size();
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    protected void delete() {
        // The parent's delete runs first, before any of this home's own cleanup.
        super.delete();

        // Compares against the map entry, so a stray window home for an embedded device leaves the
        // embedded home's selection and tab-selector state alone.
        boolean deletingCurrentHome = Objects.equals(AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX), this);

        // In WINDOW mode, the stage entry is removed whether or not this is the registered home.
        if (deviceHomeMode == DeviceHomeMode.WINDOW)
            AlvetroService.getInstance().getDeviceStageHashMap().remove(virtualDeviceFX);

        if (deletingCurrentHome) {
            TabSelectorManager.getInstance().removeAllTabSelector(virtualDeviceFX);
            clearMultiSelection();
            MultiselectionService.removeDeviceGroupManager(virtualDeviceFX);
            MultiselectionService.removeAdditionalGroupManagers(virtualDeviceFX);
        }

        deletePopupStage();

        if (documentationPane != null)
            documentationPane = null;

        // The listeners were added only when a Snapshot button existed, so they are removed under
        // the same condition, using the same weak wrapper instances.
        ToggleButton snapshotButton = getSnapshotButton();
        if (snapshotButton != null) {
            SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
            snapshotService.editScopeSetProperty().removeListener(editScopeSetListener);
            snapshotService.editSnapshotPendingProperty().removeListener(editPendingListener);
        }
    }

    /**
     * Looks up the rack registered for this device; returns null when none is registered.
     */
    public Rack<?> getRack() {
        return AlvetroService.getInstance().getRackHashMap().get(virtualDeviceFX);
    }

    /**
     * Setting this to true draws the overlay even when the device is not in error, but clicks
     * still pass through because the overlay only blocks them in the ERROR state.
     */
    public BooleanProperty inErrorProperty() {
        return inError;
    }

    /**
     * Called by the FXMLLoader inside init after injection, so the multiselection indicators
     * created just before the load already exist here.
     */
    @FXML
    public void initialize() {
        networkIcon.setImage(virtualIcon);
        networkIcon.setPreserveRatio(true);
        networkIcon.setFitWidth(25);

        //network icon controller
        networkIcon.setOnMousePressed(event -> {
                // Press-and-hold logic. Each press schedules the popup 200 ms later and adds a
                // one-shot release handler, which cancels the task and removes itself. A short
                // click therefore shows nothing, while holding past the delay opens the network
                // popup. purge drops cancelled tasks from the shared timer's queue.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Platform.runLater(() -> GUIHelper.showNetworkPopUp(networkIcon, virtualDeviceFX));

                    }
                };
                networkIcon.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<>() {
                            @Override
                            public void handle(MouseEvent mouseEvent) {
                                task.cancel();
                                timer.purge();
                                networkIcon.removeEventHandler(MouseEvent.MOUSE_RELEASED, this);

                            }
                        }
                );
                timer.schedule(task, CLICK_HOLD_DELAY);
            }
        );

        msInputIndicator.setVisible(false);
        // Both indicators start hidden and shifted 7.5 px to the left.
        msInputIndicator.setTranslateX(-7.5);

        msOutputIndicator.setVisible(false);
        msOutputIndicator.setTranslateX(-7.5);

        if (OSValidator.isWindows()) {
            // On Windows, the button bar is laid out right to left, and column 1 becomes a column
            // that grows to fill space from a minimum of 0. set(1, …) requires the FXML to define
            // at least two column constraints.
            buttonBar.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
            buttonBar.getColumnConstraints().set(1, new ColumnConstraints(0, 0, Double.MAX_VALUE, Priority.ALWAYS, HPos.CENTER, true));
        }

        leftPane.getChildren().addAll(msInputIndicator);
        rightPane.getChildren().addAll(msOutputIndicator);

        // The id label follows the device's project identifier as it changes.
        labelId.textProperty().bind(Bindings.concat(virtualDeviceFX.projectIdentifierObservable()));

        // The icon is set from the current state before listening for changes. The listener is
        // registered weakly and kept alive by the strong reference held by this home.
        onVirtualDeviceStateChanged(virtualDeviceFX.stateProperty().get());

        ChangeListener<VirtualDevice.State> stateChangeListener = (observable, oldValue, newValue) -> onVirtualDeviceStateChanged(newValue);
        storeStrongReference(stateChangeListener);
        virtualDeviceFX.stateProperty().addListener(new WeakChangeListener<>(stateChangeListener));

        // Hidden until the first count update in init decides whether there are any windows to
        // show.
        btnCloseAll.setVisible(false);
        labelCountWindows.setVisible(false);

        GUIHelper.addCustomTableStyle(contentScrollPane);
        contentScrollPane.setPannable(false);
    }

    @FXML
    private void closePressed() {
        // The window must be a Stage. Multiselection is cleared before the window closes, and
        // edit-scope-set is turned off after it closes.
        Stage stage = (Stage) btnClose.getScene().getWindow();
        clearMultiSelection();
        stage.close();
        virtualDeviceFX.getSnapshotService().setEditScopeSet(false);
    }

    @FXML
    private void minimizePressed() {
        // The cast requires the window to be a HomeStage.
        HomeStage stage = (HomeStage) btnMinimize.getScene().getWindow();
        stage.setIconified(true);
    }

    @FXML
    private void closeAll() {
        // Closes the device's windows through LayoutManager; the count label catches up on its
        // next timer tick.
        LayoutManager.closeAllWindows(this.virtualDeviceFX);
    }

    public Rectangle2D getVisualBounds() {
        return visualBounds;
    }

    public ScrollPane getContentScrollPane() {
        return contentScrollPane;
    }
}
