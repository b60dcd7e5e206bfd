/*
 * Shows one custom panel of the project as a child window: a fixed-size, scalable canvas on which
 * device stage views and text labels are laid out on a grid of 8-pixel cells. The panel model's
 * observable list of children drives the view. Each added child is turned into a node, either a
 * device-built stage view or a label, and stored in an observable child-to-node map. That map's
 * listener then adds, places and wires the node on the FX thread, and removals flow back through
 * the same map. A boolean occupancy grid, rebuilt after moves and removals, lets new nodes be
 * auto-placed at the first free area, and faders on the panel are sorted into input and output
 * multiselections. onChildWindowComponentChanged needs init to have run first, because it binds to
 * the properties, panes and multiselections that init creates.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.WeakListChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.reactfx.value.Val;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.facade.IChannelStripContent;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.custompanel.ColorPickerWithTransparency;
import pro.alvetro.components.presentation.custompanel.CustomPanelGlobalScalingSpinner;
import pro.alvetro.components.presentation.custompanel.util.CustomPanelContentMouseHandler;
import pro.alvetro.components.presentation.custompanel.util.CustomPanelMultiselection;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.patchgrid.EditLabelPopOver;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.content.ComponentContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.content.CustomPanelContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.content.LabelComponentParamPopup;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.content.StageContent;
import pro.alvetro.components.presentation.util.layout.stage.equalizer.EqualizerStageContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelWithPluginsFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.data.idservice.ProjectDeviceIdService;
import pro.alvetro.domain.utils.CanvasSize;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class CustomPanelChildStageContent extends ChildStageContent<CustomPanelStageBuildingElement> {

    public static final Logger LOGGER = LogManager.getLogger(CustomPanelChildStageContent.class);

    /**
     * Side length of one grid cell in pixels. Every auto-placed position is a multiple of it, and
     * stored child widths and heights are rounded up to a multiple of it.
     */
    public static final double SIZE_CELL = 8d;
    /**
     * Minimum and preferred sizes are applied to this pane in init. The two MAX values are used
     * only to size the occupancy grid, because the pane's real maximum size is bound to the QHD
     * canvas size.
     */
    public static final double WIDTH_MIN = 800d;
    public static final double WIDTH_PREF = 1050d;
    public static final double WIDTH_MAX = 3840d;
    public static final double HEIGHT_MIN = 550d;
    public static final double HEIGHT_PREF = 800d;
    public static final double HEIGHT_MAX = 2160d;

    /* FOR RASTER */
    public static final int COLUMNS_MAX = (int) Math.ceil(WIDTH_MAX / SIZE_CELL /* 480 */);
    /**
     * The grid dimensions come from the MAX sizes: 3840 / 8 = 480 columns and 2160 / 8 = 270 rows.
     * Math.ceil only matters if a MAX size is not a multiple of SIZE_CELL.
     */
    public static final int ROWS_MAX = (int) Math.ceil(HEIGHT_MAX / SIZE_CELL /* 270 */);
    /* FOR RASTER */

    /* MEMORY !!! ROWS_MAX x COLUMNS_MAX = 129600 !!! - GRID - */
    private boolean[][] occupancyGrid;

    /**
     * Maps each panel child model to the node that shows it. It is observable so that additions
     * and removals here, not in the model list, trigger building the scene graph and tearing it
     * down.
     */
    private ObservableMap<CustomPanelChildFX, CustomPanelContent<?>> childToContentMap;

    /**
     * The weak wrapper is the instance actually registered on the model's children list. The
     * strong lambda it wraps is kept reachable through storeStrongReference.
     */
    private WeakListChangeListener<CustomPanelChildFX> childrenListener;

    private WeakMapChangeListener<CustomPanelChildFX, CustomPanelContent<?>> mapListenerWeak;

    /**
     * The panel model this window shows. It is looked up in onChildWindowComponentChanged and is
     * null until then, so the menu actions that use it need that call to have happened.
     */
    private CustomPanelFX customPanelFX;

    private ObservableList<CustomPanelChildFX> customPanelChildren;

    /**
     * When true, right-clicks on placed nodes open their edit menu instead of reaching the node's
     * own controls. The value is also passed to the per-node mouse handler.
     */
    private BooleanProperty editMode;

    /**
     * Starts as true. The value is passed to each node's mouse handler together with the global
     * scaling.
     */
    private BooleanProperty snapToGrid;

    /**
     * Column and row counts of the area that tryToPlaceContent searches. They are set from the QHD
     * canvas size in init and can be changed through the public setters.
     */
    private IntegerProperty columns;

    private IntegerProperty rows;

    /**
     * The drawing surface. Every placed node is an unmanaged child of this pane, positioned only
     * by its layoutX/layoutY.
     */
    private StackPane container;

    /**
     * Wrapping the scaled container in a Group makes the ScrollPane see the container's scaled
     * bounds, so the scroll range follows the global scaling.
     */
    private Group containerGroup;

    private ScrollPane scrollPane;

    private ColorPickerWithTransparency colorPicker;

    private CustomPanelGlobalScalingSpinner globalScalingSpinner;

    /* MULTI INPUT SELECTION */
    private Multiselection inputMultiselection;
    /* MULTI INPUT SELECTION */

    /* MULTI OUTPUT SELECTION */
    private Multiselection outputMultiselection;
    /* MULTI OUTPUT SELECTION */

    private Map<RegularFader<?>, CustomPanelChildFX> faderToChildFXMap;

    /**
     * Holds one style listener per DSP channel whose fader is on the panel, so the listener can be
     * detached when the fader leaves the panel or when this content is disposed.
     */
    private HashMap<ChannelWithPluginsFX, InvalidationListener> channelStyleListenerMap;

    /* BOX SELECTION MULTI FOR COMMON MENU ACTIONS */
    private CustomPanelMultiselection customPanelMultiselection;
    /* BOX SELECTION MULTI FOR COMMON MENU ACTIONS */

    private DoubleProperty contextMenuLocalX;

    /**
     * Point of the last panel context-menu request, converted to unscaled container coordinates
     * and clamped to be at least 0. The "Add Component" label action reads it to decide where the
     * new label goes.
     */
    private DoubleProperty contextMenuLocalY;

    /* MOUSE HANDLER FOR CONTENT BOX MULTISELECTION */
    private Map<CustomPanelContent<?>, CustomPanelContentMouseHandler> childToMouseHandler;
    /* MOUSE HANDLER FOR CONTENT BOX MULTISELECTION */

    CustomPanelChildStageContent(CustomPanelStageBuildingElement childWindowComponent) {
        // The base class receives the building element. The panel model is resolved later, in
        // onChildWindowComponentChanged.
        super(childWindowComponent);
    }

    /**
     * Creates the grid, the properties, both model listeners, the scrollable fixed-size container,
     * the toolbar, both context menus and the multiselection helpers. It attaches none of the
     * listeners to a model, which happens once the panel is known.
     */
    @Override
    protected void init() {
        // Indexed as [row][column]. A true cell is covered by some placed node's bounds.
        occupancyGrid = new boolean[ROWS_MAX][COLUMNS_MAX];
        /* ALL FALSE INITIALLY */
        for (int r = 0; r < ROWS_MAX; r++) {
            occupancyGrid[r] = new boolean[COLUMNS_MAX];
            for (int c = 0; c < COLUMNS_MAX; c++) {
                occupancyGrid[r][c] = false;
            }
        }
        // Wraps a plain HashMap, so iteration order over the placed nodes is unspecified.
        childToContentMap = FXCollections.observableMap(new HashMap<>());
        childToMouseHandler = new HashMap<>();

        editMode = new SimpleBooleanProperty(false);

        snapToGrid = new SimpleBooleanProperty(true);

        // The initial searchable area is the QHD canvas size divided by SIZE_CELL and rounded up.
        // Auto-placement never looks beyond these counts, even though the grid itself is larger.
        columns = new SimpleIntegerProperty((int) Math.ceil(CanvasSize.QHD.getWidth() / SIZE_CELL));
        rows = new SimpleIntegerProperty((int) Math.ceil(CanvasSize.QHD.getHeight() / SIZE_CELL));

        // Turns changes in the model's children list into changes in childToContentMap. Nodes are
        // not added to the scene here; the map listener below does that.
        ListChangeListener<CustomPanelChildFX> childrenListenerStrong = c -> {
            while (c.next()) {
                if (c.wasRemoved()) {
                    List<? extends CustomPanelChildFX> removed = c.getRemoved();
                    for (CustomPanelChildFX child : removed) {
                        // Removing the key fires the map listener, which schedules doRemoveContent
                        // for the old node.
                        childToContentMap.remove(child);
                    }
                }
                if (c.wasAdded()) {

                    List<? extends CustomPanelChildFX> addedSubList = c.getAddedSubList();

                    for (CustomPanelChildFX child : addedSubList) {

                        CustomPanelChildFX.Type type = child.getType();

                        // STAGE children become device stage views. Every other type goes to
                        // buildComponent, which returns null for all types except LABEL.
                        if (Objects.equals(type, CustomPanelChildFX.Type.STAGE)) {
                            StageContent content = buildStageContent(child);
                            if (!Objects.isNull(content)) {
                                // A null result, for example an unknown device or a failed build,
                                // is simply not mapped, so that child shows nothing. putIfAbsent
                                // keeps an existing node for a child that is already mapped and
                                // discards the new one.
                                childToContentMap.putIfAbsent(child, content);
                            }
                        } else {
                            CustomPanelContent<?> content = buildComponent(child);
                            if (!Objects.isNull(content)) {
                                childToContentMap.putIfAbsent(child, content);
                            }
                        }
                    }
                }
            }
        };

        // storeStrongReference receives the lambda. The weak wrapper on the next step holds it
        // only weakly, so without another strong reference the listener could be garbage-collected
        // and stop firing. dispose clears that set.
        storeStrongReference(childrenListenerStrong);

        childrenListener = new WeakListChangeListener<>(childrenListenerStrong);

        // Reacts to the map, not to the model list, so every path that changes the map goes
        // through the same add and remove code.
        MapChangeListener<CustomPanelChildFX, CustomPanelContent<?>> mapChangeListenerStrong = change -> {

            if (change.wasRemoved()) {
                CustomPanelChildFX customPanelChildFX = change.getKey();
                CustomPanelContent<?> valueRemoved = change.getValueRemoved();
                // Key and old value are captured before moving to the FX thread, because the
                // change object itself is not used after the listener returns.
                ThreadHelper.moveToFXThread(() -> {
                    doRemoveContent(customPanelChildFX, valueRemoved);
                });
            }
            if (change.wasAdded()) {
                CustomPanelChildFX customPanelChildFX = change.getKey();
                CustomPanelContent<?> valueAdded = change.getValueAdded();
                // doAddContent checks whether the node is already in the container, so a repeated
                // add for the same node has no effect.
                ThreadHelper.moveToFXThread(() -> {
                    doAddContent(customPanelChildFX, valueAdded);
                });
            }
        };

        storeStrongReference(mapChangeListenerStrong);

        mapListenerWeak = new WeakMapChangeListener<>(mapChangeListenerStrong);

        /* BACKGROUND */

        DoubleProperty fixedWidth2K = new SimpleDoubleProperty(CanvasSize.QHD.getWidth());
        // Both fixedWidth2K and fixedHeight2K hold the constant QHD canvas size, and several size
        // properties below are bound to them.
        DoubleProperty fixedHeight2K = new SimpleDoubleProperty(CanvasSize.QHD.getHeight());

        // The window may shrink to the minimum size, in which case the fixed-size container is
        // reached through the scroll bars.
        setMinSize(WIDTH_MIN, HEIGHT_MIN);
        setPrefSize(WIDTH_PREF, HEIGHT_PREF);
        // This pane never grows past the canvas size, because nothing beyond the container could
        // be shown.
        maxWidthProperty().bind(fixedWidth2K);
        maxHeightProperty().bind(fixedHeight2K);

        // Min, pref and max all bound to the same values pin the container to exactly the canvas
        // size whatever the window size is, so cell coordinates stay stable.
        container = new StackPane();
        container.minWidthProperty().bind(fixedWidth2K);
        container.prefWidthProperty().bind(fixedWidth2K);
        container.maxWidthProperty().bind(fixedWidth2K);
        container.minHeightProperty().bind(fixedHeight2K);
        container.prefHeightProperty().bind(fixedHeight2K);
        container.maxHeightProperty().bind(fixedHeight2K);

        containerGroup = new Group(container);

        scrollPane = new ScrollPane(containerGroup);
        // Bars are always shown, so the viewport size does not jump when the scaled canvas starts
        // or stops overflowing.
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);

        GUIHelper.addCustomTableStyle(scrollPane);

        // ContentPos comes from the base class. The scroll pane fills the center and the toolbar
        // goes into auxHBox.
        setContent(scrollPane, ContentPos.CENTER);

        /* BACKGROUND */

        /* TOOLBAR */

        ToolBar toolBar = new ToolBar();
        toolBar.setStyle("-fx-background-color: transparent; -fx-spacing: 10;");

        // auxHBox is inherited. The toolbar holds the edit LED, the snap LED, the color picker and
        // the scaling spinner.
        auxHBox.getChildren().add(toolBar);

        /* TOOLBAR */

        OnOffLed editModeLed = new OnOffLed(55d, 28d);

        editModeLed.setShowText(true);
        editModeLed.removeStandardTextListener();
        editModeLed.setText("EDIT");

        // The LED only mirrors editMode through the binding. A click flips the property itself,
        // and the LED follows.
        editModeLed.selectedProperty().bind(editModeProperty());

        editModeLed.setOnMouseClicked(event -> {
            boolean toSet = !isEditMode();
            setEditMode(toSet);
        });

        toolBar.getItems().add(editModeLed);

        /* TOOLBAR */

        toolBar.getItems().add(new Separator(Orientation.VERTICAL));

        /* TOOLBAR */

        OnOffLed snapToGridLed = new OnOffLed(90d, 28d);

        snapToGridLed.setShowText(true);
        snapToGridLed.removeStandardTextListener();
        snapToGridLed.setText("SNAP TO GRID");

        snapToGridLed.selectedProperty().bind(snapToGridProperty());

        // Same toggle pattern as the edit LED. The selected state is bound, so only the property
        // is written.
        snapToGridLed.setOnMouseClicked(event -> {
            /* SWITCH */
            boolean toSet = !isSnapToGrid();
            setSnapToGrid(toSet);
        });

        toolBar.getItems().add(snapToGridLed);

        /* TOOLBAR */

        colorPicker = new ColorPickerWithTransparency();

        // The picker is bound to the panel model later, in onChildWindowComponentChanged through
        // changeBindings.
        toolBar.getItems().add(colorPicker);

        /* TOOLBAR */

        globalScalingSpinner = new CustomPanelGlobalScalingSpinner();

        // The spinner is rebound to the panel model's globalScaling in
        // onChildWindowComponentChanged. That scaling then drives the container's scale.
        toolBar.getItems().add(globalScalingSpinner);

        /* TOOLBAR */

        /* MENU ON TITLE BAR */

        ContextMenu titleBarContextMenu = new ContextMenu();

        MenuItem editLabel = new MenuItem("Edit Label");

        editLabel.setOnAction(event -> {

            // The pop-over edits customPanelFX's label through the given property and setter
            // references. It is created on each menu action, so it always targets the current
            // panel model.
            EditLabelPopOver<CustomPanelFX> popOver = new EditLabelPopOver<>(customPanelFX,
                    CustomPanelFX::labelProperty,
                    CustomPanelFX::labelProperty,
                    CustomPanelFX::setLabel,
                    null,
                    null
            );

            popOver.show(getTitleBar());
        });

        titleBarContextMenu.getItems().add(editLabel);

        titleBarContextMenu.setAutoHide(true);
        titleBarContextMenu.setHideOnEscape(true);

        // Consuming the request on the title bar keeps it from bubbling up to this pane, whose own
        // handler would otherwise also open the "Add Component" menu.
        getTitleBar().addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, Event::consume);

        // A handler set with setOnContextMenuRequested still runs on the same node even though the
        // other handler consumed the event, because consuming only stops the event going further
        // up.
        getTitleBar().setOnContextMenuRequested(event -> {
            titleBarContextMenu.show(getTitleBar(), event.getScreenX(), event.getScreenY());
        });

        /* MENU ON TITLE BAR */

        Menu graphicComponentMenu = new Menu("Add Component");

        // A Label inside a CustomMenuItem is used instead of a plain MenuItem, so the action is
        // taken from a mouse click on the label.
        Label labelMenuNode = new Label("Label");

        labelMenuNode.setOnMouseClicked(event -> {

            // The coordinates are read at click time. They were stored when the panel menu was
            // requested, before the menu appeared.
            double x = contextMenuLocalX.get();
            double y = contextMenuLocalY.get();

            // The popup starts with font size 12 and the text "New Label".
            LabelComponentParamPopup popup = new LabelComponentParamPopup(12d, "New Label");

            popup.setOnAction(popupEvent -> {

                double size = popup.getSize();

                String text = popup.getText();

                ThreadHelper.moveToFXThread(() -> {

                    // The new child only gets added to the model here. The list listener then
                    // builds the node and the map listener places it, at the stored x/y if the
                    // child counts as initialized.
                    CustomPanelChildFX customPanelChildFX = CustomPanelChildFX.create(size, text, x, y);

                    customPanelFX.addTo(Collections.singletonList(customPanelChildFX));

                });

            });

            // The stored point is in container coordinates, so it is converted back to screen
            // coordinates to open the popup where the menu was requested.
            Point2D point2D = container.localToScreen(new Point2D(x, y));

            double screenX = point2D.getX();
            double screenY = point2D.getY();

            // The container is not in a scene, so there is no window to own the popup and nothing
            // is shown.
            if (container.getScene() == null) {
                LOGGER.error("La iella...");
                return;
            }

            Scene scene = container.getScene();

            if (scene.getWindow() != null) {
                Window window = scene.getWindow();
                popup.show(window, screenX, screenY);
            }
        });

        CustomMenuItem item = new CustomMenuItem(labelMenuNode);

        // Swapping the style class makes the custom item look like an ordinary menu item.
        item.getStyleClass().remove("custom-menu-item");
        item.getStyleClass().add("menu-item");

        graphicComponentMenu.getItems().add(item);

        // The properties are created after the label handler is defined. That handler reads them
        // only on a click, which comes after init has finished.
        contextMenuLocalX = new SimpleDoubleProperty();
        contextMenuLocalY = new SimpleDoubleProperty();

        ContextMenu panelContextMenu = new ContextMenu();

        panelContextMenu.getItems().add(graphicComponentMenu);

        panelContextMenu.setAutoHide(true);
        panelContextMenu.setHideOnEscape(true);

        setOnContextMenuRequested(event -> {

            double screenX = event.getScreenX();
            double screenY = event.getScreenY();

            // screenToLocal reverses the container's scale, so at 200% scaling a point 100 screen
            // pixels into the container becomes 50 in local coordinates.
            Point2D point2D = container.screenToLocal(new Point2D(screenX, screenY));

            // Clicks left of or above the container, for example in the scroll pane's margins, are
            // clamped to 0, so new labels never start at negative positions.
            double x = Math.max(0d, point2D.getX());
            double y = Math.max(0d, point2D.getY());

            contextMenuLocalX.set(x);
            contextMenuLocalY.set(y);

            // The menu is anchored to the container at the click position. Requests coming from
            // placed nodes never reach this handler, because each node consumes its own request.
            panelContextMenu.show(container, screenX, screenY);

        });

        channelStyleListenerMap = new HashMap<>();

        /* MULTI_INPUTS */
        faderToChildFXMap = new HashMap<>();
        // Both selections start with no channels and no faders. updateMultiselections fills them
        // once fader stages are built.
        inputMultiselection = new InputMultiselection(null, new RegularFader[]{}, null);
        // Both selections draw their selection rectangle on this pane.
        inputMultiselection.setRectangleContainer(this);
        outputMultiselection = new OutputMultiselection(null, new RegularFader[]{}, null);
        outputMultiselection.setRectangleContainer(this);
        /* MULTI_INPUTS */

        customPanelMultiselection = new CustomPanelMultiselection(this);

        // setExpandable comes from the base class.
        setExpandable(true);
    }

    /**
     * Resolves the panel model for the new building element, binds the scaling, color and
     * background to it, and only then starts listening to its children.
     */
    @Override
    protected void onChildWindowComponentChanged(CustomPanelStageBuildingElement oldValue,
                                                 CustomPanelStageBuildingElement newValue) {

        super.onChildWindowComponentChanged(oldValue, newValue);

        // A null element leaves all bindings and listeners as they were.
        if (Objects.isNull(newValue)) {
            return;
        }

        int[] buildingElementOrdinals = newValue.getBuildingElementOrdinals();

        // Index 1 of the ordinals is taken as the key into the project's map of custom panels.
        int number = buildingElementOrdinals[1];

        ProjectFX projectFX = ProjectFX.getInstance();

        ObservableMap<Integer, CustomPanelFX> customPanels = projectFX.getCustomPanels();
        customPanelFX = customPanels.get(number);

        /* MULTI_INPUTS */
        inputMultiselection.drawScalingProperty().bind(customPanelFX.globalScalingProperty());
        // The three selection helpers draw with the same global scaling as the container, so their
        // rectangles line up with the scaled nodes.
        outputMultiselection.drawScalingProperty().bind(customPanelFX.globalScalingProperty());
        /* MULTI_INPUTS */

        customPanelMultiselection.drawScalingProperty().bind(customPanelFX.globalScalingProperty());

        globalScalingSpinner.changeBindings(customPanelFX);

        // globalScaling is a percentage. For example, 150 gives a scale factor of 1.5 on both
        // axes.
        container.scaleXProperty().bind(Bindings.divide(customPanelFX.globalScalingProperty(), 100d));
        container.scaleYProperty().bind(Bindings.divide(customPanelFX.globalScalingProperty(), 100d));

        colorPicker.changeBindings(customPanelFX);

        // Builds a CSS rule such as -fx-background-color:<color>; from the model's color string
        // and recomputes it whenever the color property changes.
        StringBinding backgroundColorBinding = Bindings.createStringBinding(() -> {
            return "-fx-background-color:" + customPanelFX.getBackgroundColor()
                    + ";";
        }, customPanelFX.backgroundColorProperty());

        // The scroll pane, the container and this pane all get the same background, so no default
        // background shows around the scaled canvas.
        scrollPane.styleProperty().bind(backgroundColorBinding);
        container.styleProperty().bind(backgroundColorBinding);
        styleProperty().bind(backgroundColorBinding);

        /* THE VIEW_PORT */

        Val<Boolean> showingProperty = Val.showingProperty(this);

        // The ScrollPane's inner viewport node is created by its skin and can only be looked up
        // once the pane is showing. This listener binds the viewport background on the first
        // showing and then removes itself.
        ChangeListener<Boolean> showingListener = new ChangeListener<>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                                Boolean newValue) {
                if (!Objects.isNull(newValue) && newValue) {
                    // lookup can still return null if the skin has not created the viewport yet.
                    // In that case the listener stays attached and tries again on the next change.
                    Node theViewport = scrollPane.lookup(".viewport");
                    if (!Objects.isNull(theViewport)) {
                        theViewport.styleProperty().bind(backgroundColorBinding);
                    }
                    showingProperty.removeListener(this);
                }
            }
        };

        showingProperty.addListener(showingListener);

        // Calling the listener by hand covers a pane that is already showing, which would not
        // produce a change event. A null value is handled by the check inside the listener.
        showingListener.changed(null, null, showingProperty.getValue());

        /* THE VIEW_PORT */

        customPanelChildren = customPanelFX.getChildren();

        // The map listener is attached before the list listener. Any child added through the list
        // then finds the map listener ready to place its node.
        childToContentMap.addListener(mapListenerWeak);
        customPanelChildren.addListener(childrenListener);
    }

    /**
     * Runs on the FX thread. It adds the node hidden, arranges for it to be placed once it has a
     * real size, attaches the box-selection mouse handler, and installs the edit-mode context menu
     * filters.
     */
    private void doAddContent(CustomPanelChildFX customPanelChildFX, CustomPanelContent<?> content) {

        // The node is already in the container, so everything below, including the event filters,
        // is skipped and installed only once.
        if (container.getChildren().contains(content)) {
            return;
        }

        // The node stays hidden until it has been placed, so it never flashes at the container's
        // origin.
        content.setVisible(false);

        // The listeners are attached before the node joins the scene, so its first change to
        // showing and its first real size both trigger placement.
        addRenderingListenersAndPlaceContent(customPanelChildFX, content);

        // An unmanaged child is neither centered nor resized by the StackPane. Its layoutX/layoutY
        // alone decide where it sits.
        content.setManaged(false);
        container.getChildren().add(content);

        /* MOUSE HANDLER FOR CONTENT BOX MULTISELECTION */
        CustomPanelContentMouseHandler.addFor(content, customPanelChildFX, this, editModeProperty(), snapToGridProperty(),
                customPanelFX.globalScalingProperty());
        /* MOUSE HANDLER FOR CONTENT BOX MULTISELECTION */

        ContextMenu theContextMenu = new ContextMenu();
        theContextMenu.setAutoHide(true);
        theContextMenu.setHideOnEscape(true);

        // Items supplied by the content come first, for example "Edit" for labels, and the remove
        // item is always last.
        Set<MenuItem> additionalMenuItems = content.getAdditionalMenuItems();
        for (MenuItem menuItem : additionalMenuItems) {
            theContextMenu.getItems().add(menuItem);
        }
        theContextMenu.getItems().add(buildRemoveFromMenuItem(customPanelChildFX, content));

        // As a filter this runs before the node's own controls see the event. In edit mode, every
        // secondary-button press, drag, release and click is consumed here, so a fader cannot be
        // moved by a right-drag while editing.
        content.addEventFilter(MouseEvent.ANY, event -> {
            if (isEditMode() && isSecondaryContextMenuEvent(event)) {
                if (Objects.equals(event.getEventType(), MouseEvent.MOUSE_PRESSED)) {
                    CustomPanelMultiselection multiselection = content.getMultiselection();
                    // A right-press on a child that is not part of the current box selection
                    // collapses the selection to that child. A right-press on an already selected
                    // child keeps the group, so the remove action applies to all of them.
                    if (multiselection != null && !customPanelChildFX.isMultiselectionSelected()) {
                        multiselection.singleSelection(customPanelChildFX);
                    }
                    // The check keeps repeated presses from reopening a menu that is already
                    // showing.
                    if (!theContextMenu.isShowing()) {
                        theContextMenu.show(content, event.getScreenX(), event.getScreenY());
                    }
                }
                event.consume();
                /* RETURN - EVENTUALLY AVOID DISPATCH TO CHILDREN */
                return;
            }
        });

        // This covers context-menu requests from the keyboard as well as from the mouse. Outside
        // edit mode the event passes through to the node's own controls.
        content.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, event -> {

            if (!isEditMode()) {
                /* NOT EDITING */
                return;
            }

            if (!theContextMenu.isShowing()) {
                theContextMenu.show(content, event.getScreenX(), event.getScreenY());
            }

            event.consume();

        });

        // The bubbling handler consumes any request the node did not handle, so it never reaches
        // the panel and opens "Add Component" over a placed node.
        content.addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, Event::consume);

    }

    /**
     * Returns true when the secondary button is either the event's button or held down during it,
     * and the event is a press, drag, release or click. For example, a drag with both buttons held
     * counts.
     */
    private boolean isSecondaryContextMenuEvent(MouseEvent event) {
        if (!Objects.equals(event.getButton(), MouseButton.SECONDARY) && !event.isSecondaryButtonDown()) {
            return false;
        }
        return Objects.equals(event.getEventType(), MouseEvent.MOUSE_PRESSED)
                || Objects.equals(event.getEventType(), MouseEvent.MOUSE_DRAGGED)
                || Objects.equals(event.getEventType(), MouseEvent.MOUSE_RELEASED)
                || Objects.equals(event.getEventType(), MouseEvent.MOUSE_CLICKED);
    }

    /**
     * Asks the device's GUI extension to build the stage view for the child and adjusts it for
     * embedding. Returns null if the device id cannot be mapped, the build throws, or the result
     * is not a ChildStageContent.
     */
    private StageContent buildStageContent(CustomPanelChildFX customPanelChildFX) {

        ChildStageContent<?> childStageContent = null;

        // The child stores the project-side device id. fromProjectToNet translates it to the id
        // that VirtualDeviceFX.find expects.
        int projectId = customPanelChildFX.getParentObjectIdentifier();

        ProjectDeviceIdService instance = ProjectDeviceIdService.getInstance();

        Long projectToNet = instance.fromProjectToNet(projectId);

        if (projectToNet != null) {

            VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(projectToNet);

            IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
            // The GUI extension is chosen by the device's type, so each device type builds its own
            // stage views.
            DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX.getDeviceType());

            try {

                BorderPane stageContentAsBorderPane = deviceGUIExtension
                        .createStageContent(virtualDeviceFX, customPanelChildFX.getStageType(),
                                customPanelChildFX.getObjectIdentifiers());

                if (stageContentAsBorderPane instanceof ChildStageContent<?> stageContent) {
                    // Removing the TOP content drops the stage view's own header area when it is
                    // shown inside the panel.
                    stageContent.setContent(null, ContentPos.TOP);
                    StageType stageType = customPanelChildFX.getStageType();
                    // Equalizer and channel-strip views are set to a fixed GUI. The casts assume
                    // the stage type matches the class the extension built; a mismatch throws
                    // ClassCastException, which the catch below logs and turns into a null result.
                    if (Objects.equals(stageType, StageType.FIR_EQUALIZER) ||
                            Objects.equals(stageType, StageType.IIR_EQUALIZER)) {
                        EqualizerStageContent equalizerStageContent = (EqualizerStageContent) stageContent;
                        equalizerStageContent.setFixedGUI(true);
                    } else if (Objects.equals(stageType, StageType.CHANNEL_STRIP) ||
                            Objects.equals(stageType, StageType.SELECTED_CHANNEL) ||
                            Objects.equals(stageType, StageType.SELECTED_GROUP)) {
                        IChannelStripContent channelStripContent = (IChannelStripContent) stageContent;
                        channelStripContent.setFixedGUI(true);
                    } else if (Objects.equals(stageType, StageType.FADER)) {
                        FaderStageContent<?> faderStageContent = (FaderStageContent<?>) stageContent;
                        RegularFader<?> theFader = faderStageContent.getTheFader();
                        // Only fader stages are registered for the input and output
                        // multiselections. Rebuilding the selections is debounced, so adding many
                        // faders at once triggers one rebuild.
                        faderToChildFXMap.put(theFader, customPanelChildFX);
                        updateMultiselections();
                    }
                    // The embedded view is given this window's stage.
                    stageContent.setStage(getStage());
                    childStageContent = stageContent;
                }

            } catch (Exception e) {
                // Any failure while building or adjusting the view is logged and leaves
                // childStageContent null.
                LOGGER.error(e.getMessage(), e);
            }

            if (Objects.isNull(childStageContent)) {
                return null;
            }

            return new StageContent(this, customPanelChildFX, childStageContent);

        } else {
            LOGGER.error("instance.fromProjectToNet(projectId = " + projectId + ") is NULL");

            return null;
        }
    }

    /**
     * Only LABEL children produce a component. Every other type falls through the empty default
     * and returns null, so the list listener adds nothing for them.
     */
    private CustomPanelContent<?> buildComponent(CustomPanelChildFX customPanelChildFX) {
        CustomPanelChildFX.Type type = customPanelChildFX.getType();
        ComponentContent component = null;
        switch (type) {
            case LABEL -> component = buildLabelComponent(customPanelChildFX);
            default -> {
            }
        }
        return component;
    }

    /**
     * Builds a Text node from the child's metadata and wraps it in a ComponentContent with an
     * "Edit" menu item. The metadata must hold a String under "text" and a Double under
     * "fontSize", because both are cast and the font size is unboxed.
     */
    private ComponentContent buildLabelComponent(CustomPanelChildFX customPanelChildFX) {
        Map<String, Object> metadata = customPanelChildFX.getMetadata();
        String text = (String) metadata.get("text");
        double fontSize = (Double) metadata.get("fontSize");
        /* LABEL OBJECT */
        Text label = new Text(text);
        // The Text is unmanaged and draws from its top edge, so its top-left corner is the
        // content's origin and its bounds begin at y = 0.
        label.setManaged(false);
        label.setTextOrigin(VPos.TOP);
        label.setFont(FontManager.getFont("Arial", fontSize));
        // The fill comes from a looked-up color, so the label follows the theme's high-contrast
        // text color.
        label.setStyle("-fx-fill: -fx-high-contrast-text;");

        /* CONTENT - CONTAINER FOR LABEL COMPONENT */
        ComponentContent content = new ComponentContent(this, customPanelChildFX, label);

        /* EDIT BUTTON */
        MenuItem editMenuItem = new MenuItem("Edit");
        /* EDIT BUTTON */

        editMenuItem.setOnAction(event -> {

            /* READ THE CURRENT METADATA - IT MAY HAVE BEEN REPLACED BY A PREVIOUS EDIT */
            Map<String, Object> currentMetadata = customPanelChildFX.getMetadata();
            // The metadata is read again on each edit, so a second edit starts from the values the
            // first edit saved.
            double initSize = (Double) currentMetadata.get("fontSize");
            String initText = (String) currentMetadata.get("text");

            LabelComponentParamPopup popup = new LabelComponentParamPopup(initSize, initText);
            popup.setOnAction(popupEvent -> {
                double newFontSize = popup.getSize();
                String newText = popup.getText();
                // Blank text is rejected and nothing changes, so a label cannot become empty. The
                // font size is applied only together with valid text.
                if (newText.isBlank()) {
                    return;
                }
                label.setFont(FontManager.getFont("Arial", newFontSize));
                label.setText(newText);
                /* MUST UPDATE THE METADATA MAP TOO */
                Map<String, Object> updatedMetadata = new HashMap<>(currentMetadata);
                updatedMetadata.put("fontSize", newFontSize);
                updatedMetadata.put("text", newText);
                customPanelChildFX.setMetadata(updatedMetadata);
            });

            // The popup opens at the label's top-left corner on screen when the container has a
            // window. Otherwise it is shown relative to the container.
            if (container.getScene() != null) {

                Scene scene = container.getScene();

                if (scene.getWindow() != null) {
                    Window window = scene.getWindow();
                    double screenX = content.localToScreen(content.getBoundsInLocal()).getMinX();
                    double screenY = content.localToScreen(content.getBoundsInLocal()).getMinY();
                    popup.show(window, screenX, screenY);
                }
            } else {
                popup.show(container);
            }

        });

        content.getAdditionalMenuItems().add(editMenuItem);

        return content;
    }

    /**
     * Derives width and height from the node's local bounds and waits until the node is showing
     * and larger than one cell in both directions. It then places or restores the node once and
     * from then on writes every position change back to the model.
     */
    private void addRenderingListenersAndPlaceContent(CustomPanelChildFX customPanelChildFX, CustomPanelContent<?> content) {
        
        ReadOnlyObjectProperty<Bounds> boundsInLocalProperty = content.boundsInLocalProperty();
        
        DoubleProperty widthProperty = new SimpleDoubleProperty();
        DoubleProperty heightProperty = new SimpleDoubleProperty();
        
        // The two bound properties follow boundsInLocal, so any bounds change after rendering
        // invalidates them and triggers the listener below.
        widthProperty.bind(Bindings.createDoubleBinding(() -> {
            Bounds boundsInLocal = boundsInLocalProperty.get();
            return boundsInLocal.getWidth();
        }, boundsInLocalProperty));
        
        heightProperty.bind(Bindings.createDoubleBinding(() -> {
            Bounds boundsInLocal = boundsInLocalProperty.get();
            return boundsInLocal.getHeight();
        }, boundsInLocalProperty));
        
        
        Val<Boolean> showingProperty = Val.showingProperty(content);
        
        /* TRY TO PLACE THE NODE WHEN IT'S WIDTH AND HEIGHT ARE KNOWN - UNFORTUNATELY WE HAVE TO WAIT FOR RENDERING */
        
        InvalidationListener renderingListener = new InvalidationListener() {
            
            @Override
            public void invalidated(Observable observable) {
                
                // this is kept so that the listener can unregister itself from inside the nested
                // task.
                InvalidationListener listener = this;
                
                /* MUST WAIT TILL RENDERING HAPPENS */
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        // The id combines this panel, the content and the constant 11. Bursts of
                        // invalidations for the same node are submitted under one id, and nodes do
                        // not share an id with each other.
                        return Objects.hash(CustomPanelChildStageContent.this, content, 11);
                    }
                    @Override
                    public void run() {
                        // The task may be run off the FX thread, so size, visibility and layout
                        // are only read and written after moving to the FX thread.
                        ThreadHelper.moveToFXThread(() -> {
                            
                            double currentWidth = widthProperty.get();
                            double currentHeight = heightProperty.get();
                            
                            // A size of at most one cell, for example 0 before rendering, is
                            // treated as not yet known, and the listener stays attached for a
                            // later try.
                            boolean widthValid = currentWidth > SIZE_CELL;
                            boolean heightValid = currentHeight > SIZE_CELL;
                            
                            boolean isShowing = showingProperty.getValue();
                            
                            // All three conditions must hold together. Only then is the listener
                            // removed from all three properties, so placement happens exactly once
                            // per node.
                            if (isShowing && widthValid && heightValid) {
                                
                                widthProperty.removeListener(listener);
                                heightProperty.removeListener(listener);
                                showingProperty.removeListener(listener);
                                
                                boolean isInitialized = customPanelChildFX.isInitialized();
                                
                                // A child that is not yet initialized is auto-placed at the first
                                // free grid area. An initialized child keeps its stored position.
                                if (!isInitialized) {
                                    tryToPlaceContent(customPanelChildFX, content);
                                } else {
                                    
                                    // Only the position is restored. The size comes from the
                                    // rendered node, rounded up to whole cells.
                                    content.setLayoutX(customPanelChildFX.getX());
                                    content.setLayoutY(customPanelChildFX.getY());
                                    
                                    // Example: a rendered size of 100 × 30 gives ceil(12.5) = 13
                                    // columns and ceil(3.75) = 4 rows, so the model stores w = 104
                                    // and h = 32.
                                    int cols = (int) Math.ceil(currentWidth / SIZE_CELL);
                                    int rows = (int) Math.ceil(currentHeight / SIZE_CELL);
                                    
                                    customPanelChildFX.setW(cols * SIZE_CELL);
                                    customPanelChildFX.setH(rows * SIZE_CELL);
                                    
                                    // The grid is rebuilt from every node's current bounds, not
                                    // just marked for this node.
                                    updateOccupancyGrid();
                                }
                                
                                // Becomes visible only after a position is set, or after a
                                // placement attempt was made for a child that is not initialized.
                                content.setVisible(true);
                                
                                // These listeners are attached after the initial placement, which
                                // is why tryToPlaceContent writes x and y to the model itself.
                                // From here on, every move of the node refreshes the grid and
                                // updates the model.
                                content.layoutXProperty().addListener((InvalidationListener) layoutObservable -> {

                                    updateOccupancyGrid();
                                    
                                    double currentX = content.getLayoutX();
                                    
                                    customPanelChildFX.setX(currentX);
                                    
                                });
                                
                                content.layoutYProperty().addListener((InvalidationListener) layoutObservable -> {

                                    updateOccupancyGrid();
                                    
                                    double currentY = content.getLayoutY();
                                    
                                    customPanelChildFX.setY(currentY);
                                    
                                });
                            }
                        });
                    }
                }, 300L);
                
            }
        };
    
        // All three sources share one listener, so whichever of size or showing changes last
        // triggers the check.
        widthProperty.addListener(renderingListener);
        heightProperty.addListener(renderingListener);
        showingProperty.addListener(renderingListener);
    }

    /**
     * Scans the panel area row by row, left to right, for the first free rectangle large enough
     * for the node's current local bounds. It marks that rectangle, moves the node there, and
     * stores position and cell-rounded size in the model. If no area fits, nothing is changed.
     */
    final void tryToPlaceContent(CustomPanelChildFX customPanelChildFX, Pane content) {
        
        // The search area is the rows/columns properties, not the full grid, so resizing those
        // properties changes where nodes may be auto-placed.
        int currentCols = columns.get();
        int currentRows = this.rows.get();
        
        Bounds boundsInLocal = content.getBoundsInLocal();
        
        double width = boundsInLocal.getWidth();
        double height = boundsInLocal.getHeight();
        
        // Sizes are rounded up to whole cells. A 100 × 30 node needs 13 × 4 cells.
        int cols = (int) Math.ceil(width / SIZE_CELL);
        int rows = (int) Math.ceil(height / SIZE_CELL);
        
        /* FIRST FREE CELL AREA, SCANNING ROW BY ROW */
        
        for (int r = 0; r < currentRows - rows; r++) {
            // Start cells are tried only while the strict bounds keep the whole rectangle inside
            // the current rows and columns, so canPlaceAt is never asked about cells outside that
            // area.
            for (int c = 0; c < currentCols - cols; c++) {
                if (canPlaceAt(c, r, cols, rows)) {
                    // The cells are marked at once, so a node placed right after this one in the
                    // same burst sees them as taken even before the debounced grid rebuild runs.
                    setOccupancyGrid(c, r, cols, rows, true);
                    
                    // The cell index times SIZE_CELL gives the pixel position. For example, a
                    // start at column 3, row 2 places the node at (24, 16).
                    double x = c * SIZE_CELL;
                    double y = r * SIZE_CELL;
                    content.setLayoutX(x);
                    content.setLayoutY(y);
                    customPanelChildFX.setX(x);
                    customPanelChildFX.setY(y);
                    customPanelChildFX.setW(cols * SIZE_CELL);
                    customPanelChildFX.setH(rows * SIZE_CELL);
                    return;
                }
            }
        }
    }

    /**
     * Builds the per-node "Remove from Custom Panel" item. The action removes the clicked child
     * together with every other child currently in the box selection.
     */
    private MenuItem buildRemoveFromMenuItem(CustomPanelChildFX customPanelChildFX, CustomPanelContent<?> content) {
        MenuItem menuItem = new MenuItem("Remove from Custom Panel");

        menuItem.setOnAction(event -> {

            // A set is used so a child counted in more than one of the gathering passes is removed
            // only once.
            Set<CustomPanelChildFX> toBeRemoved = new HashSet<>();

            toBeRemoved.add(customPanelChildFX);

            // The first pass collects selected stages other than faders, plus any selected
            // non-stage child such as a label.
            Set<Map.Entry<CustomPanelChildFX, CustomPanelContent<?>>> allTheMultiselectedContents = childToContentMap.entrySet().stream()
                    .filter(entry -> {
                        CustomPanelChildFX childFX = entry.getKey();
                        /* NOT IF IT IS THE ONE SELECTED BY PRIMARY CLICK */
                        if (Objects.equals(customPanelChildFX, childFX)) {
                            return false;
                        }
                        /* SELECTED AS MULTI */
                        if (!childFX.isMultiselectionSelected()) {
                            return false;
                        }
                        /* STATIC STAGE - STILL NOT INCLUDING FADERS */
                        if (Objects.equals(childFX.getType(), CustomPanelChildFX.Type.STAGE)) {
                            return !Objects.equals(childFX.getStageType(), StageType.FADER);
                        }
                        /* ALSO LABELS */
                        return true;
                    })
                    .collect(Collectors.toSet());

            for (Map.Entry<CustomPanelChildFX, CustomPanelContent<?>> entry : allTheMultiselectedContents) {
                toBeRemoved.add(entry.getKey());
            }

            // The second pass collects the selected fader stages. Together the two passes cover
            // every selected child other than the clicked one.
            Set<Map.Entry<CustomPanelChildFX, CustomPanelContent<?>>> allTheMultiselectedFaders = childToContentMap.entrySet().stream()
                    .filter(entry -> {
                        CustomPanelChildFX childFX = entry.getKey();
                        /* NOT IF IT IS THE ONE SELECTED BY PRIMARY CLICK */
                        if (Objects.equals(customPanelChildFX, childFX)) {
                            return false;
                        }
                        /* SELECTED AS MULTI */
                        if (!childFX.isMultiselectionSelected()) {
                            return false;
                        }
                        /* NOT A STAGE */
                        if (!Objects.equals(childFX.getType(), CustomPanelChildFX.Type.STAGE)) {
                            return false;
                        }
                        /* ONLY FADERS */
                        return Objects.equals(childFX.getStageType(), StageType.FADER);
                    })
                    .collect(Collectors.toSet());

            for (Map.Entry<CustomPanelChildFX, CustomPanelContent<?>> entry : allTheMultiselectedFaders) {
                toBeRemoved.add(entry.getKey());
            }

            // Removal happens on the model. The list listener and then the map listener remove the
            // nodes and refresh the grid.
            removeFromCustomPanel(toBeRemoved);

        });
        return menuItem;
    }

    /**
     * Returns false as soon as any covered cell is occupied. The caller must keep the rectangle
     * inside the grid, because the indices are not range-checked here.
     */
    private boolean canPlaceAt(int startCol, int startRow, int cols, int rows) {
        for (int r = startRow; r < startRow + rows; r++) {
            boolean[] theRow = occupancyGrid[r];
            for (int c = startCol; c < startCol + cols; c++) {
                if (theRow[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets every cell of the rectangle to the given value. Cells outside the grid are skipped.
     */
    private void setOccupancyGrid(int startCol, int startRow, int cols, int rows, boolean occupied) {
        // The range checks are part of the loop condition. A negative start row or column
        // therefore ends the loop at once and marks nothing, while a rectangle running past the
        // last row or column is cut off at the edge.
        for (int r = startRow; r < startRow + rows && r >= 0 && r < occupancyGrid.length; r++) {
            boolean[] theRow = occupancyGrid[r];
            for (int c = startCol; c < startCol + cols && c >= 0 && c < theRow.length; c++) {
                theRow[c] = occupied;
            }
        }
    }

    /**
     * Rebuilds the whole grid from the current bounds of every mapped node. Calls are submitted
     * under one id for this panel, with a 200L delay, so many calls during a drag collapse into a
     * single rebuild.
     */
    final void updateOccupancyGrid() {

        /* SCHEDULE THIS TASK - DEBOUNCE */
        RunOnceSingleton.getInstance().getRunOnce()
                .submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return Objects.hash(CustomPanelChildStageContent.this, 13);
                    }

                    @Override
                    public void run() {
                        /* UPDATE OCCUPANCY GRID */
                        setOccupancyGrid(0, 0, occupancyGrid[0].length, occupancyGrid.length, false);

                        for (Map.Entry<CustomPanelChildFX, CustomPanelContent<?>> entry : childToContentMap.entrySet()) {
                            CustomPanelContent<?> content = entry.getValue();
                            // boundsInParent is in the container's unscaled coordinates, the same
                            // space as layoutX/layoutY and the grid.
                            Bounds bounds = content.getBoundsInParent();
                            double minX = Math.max(0d, bounds.getMinX());
                            double minY = Math.max(0d, bounds.getMinY());
                            // The start is rounded up. Example: minX = 13 gives ceil(1.625) = 2,
                            // and a width of 100 gives 13 columns, so columns 2 to 14 are marked.
                            // Negative minima were clamped to 0 just above.
                            int startCol = (int) Math.ceil(minX / SIZE_CELL);
                            int startRow = (int) Math.ceil(minY / SIZE_CELL);
                            double width = bounds.getWidth();
                            double height = bounds.getHeight();
                            int cols = (int) Math.ceil(width / SIZE_CELL);
                            int rows = (int) Math.ceil(height / SIZE_CELL);
                            setOccupancyGrid(startCol, startRow, cols, rows, true);
                        }

                    }
                }, 200L);
    }

    /**
     * Rebuilds the fader lists of the input and output multiselections from every registered
     * fader. Calls are submitted under one id for this panel, so a burst of fader additions or
     * style changes leads to one rebuild.
     */
    private void updateMultiselections() {

        RunOnceSingleton.getInstance().getRunOnce()
                .submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return Objects.hash(CustomPanelChildStageContent.this, 17);
                    }

                    @Override
                    public void run() {
                        ThreadHelper.moveToFXThread(() -> {
                            
                            LinkedList<GUIComponent> inputComponents = new LinkedList<>();
                            LinkedList<GUIComponent> outputComponents = new LinkedList<>();
                            
                            LinkedList<RegularFader<?>> inputFaders = new LinkedList<>();
                            LinkedList<RegularFader<?>> outputFaders = new LinkedList<>();
                            
                            // A copy of the key set is iterated, so changes to the fader map while
                            // this runs do not affect the loop.
                            HashSet<RegularFader<?>> tmp = new HashSet<>(faderToChildFXMap.keySet());
                            
                            for (RegularFader<?> fader : tmp) {
                                ChannelFX channelFX = fader.getChannelFX();
                                ChannelCategory channelCategory = channelFX.getChannelCategory();
                                // IN faders go to the input selection, and OUT, SUMMING_BUS and
                                // MATRIX_MASTER faders go to the output selection. DSP faders go
                                // by their channel style, and every other category is left out of
                                // both.
                                switch (channelCategory) {
                                    case IN -> {
                                        inputComponents.add(fader.getContainer());
                                        inputFaders.add(fader);
                                    }
                                    case OUT, SUMMING_BUS, MATRIX_MASTER -> {
                                        outputComponents.add(fader.getContainer());
                                        outputFaders.add(fader);
                                    }
                                    // A DSP channel's side depends on its style. INPUT_STYLE
                                    // counts as input, and every other style counts as output.
                                    case DSP -> {
                                        ChannelWithPluginsFX channelWithPluginsFX = (ChannelWithPluginsFX) channelFX;
                                        FaderData.ChannelStyle channelStyle = channelWithPluginsFX.getChannelStyle();
                                        if (Objects.equals(channelStyle, FaderData.ChannelStyle.INPUT_STYLE)) {
                                            inputComponents.add(fader.getContainer());
                                            inputFaders.add(fader);
                                        } else {
                                            outputComponents.add(fader.getContainer());
                                            outputFaders.add(fader);
                                        }
                                        // A style change on this channel runs the rebuild again,
                                        // so the fader moves to the other selection.
                                        InvalidationListener channelStyleListener = observable -> {
                                            updateMultiselections();
                                        };
                                        channelWithPluginsFX.channelStyleProperty().addListener(channelStyleListener);
                                        // The map keeps at most one listener per channel. The
                                        // listener from an earlier rebuild is detached after the
                                        // new one is attached.
                                        InvalidationListener previousListener = channelStyleListenerMap.put(channelWithPluginsFX, channelStyleListener);
                                        /* DO NOT KEEP A STALE LISTENER FROM A PREVIOUS UPDATE */
                                        if (previousListener != null) {
                                            channelWithPluginsFX.channelStyleProperty().removeListener(previousListener);
                                        }
                                    }
                                    default -> {
                                    }
                                }
                            }
                            
                            // Channels, faders and GUI components are all built in the same loop,
                            // so index i of each array refers to the same fader.
                            inputMultiselection.setChannels(inputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
                            inputMultiselection.setFaders(inputFaders.toArray(new RegularFader<?>[0]));
                            inputMultiselection.setGUIComponents(inputComponents.toArray(new GUIComponent[0]));
                            // clear is called after every rebuild, so any current selection in
                            // either multiselection is dropped whenever faders are added, removed
                            // or restyled.
                            inputMultiselection.clear();
                            
                            outputMultiselection.setChannels(outputFaders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
                            outputMultiselection.setFaders(outputFaders.toArray(new RegularFader<?>[0]));
                            outputMultiselection.setGUIComponents(outputComponents.toArray(new GUIComponent[0]));
                            outputMultiselection.clear();
                            
                        });
                    }
                }, 300L);
    }

    /**
     * Runs on the FX thread. Removes the node and its box-selection handler, schedules a grid
     * rebuild, and for fader stages unregisters the fader from the multiselections and drops the
     * channel's style listener.
     */
    private void doRemoveContent(CustomPanelChildFX customPanelChildFX, CustomPanelContent<?> content) {

        container.getChildren().remove(content);

        // The rebuild reads the map, from which the entry has already been removed, so the node's
        // cells are freed.
        updateOccupancyGrid();

        /* MOUSE HANDLER FOR CONTENT BOX MULTISELECTION */
        CustomPanelContentMouseHandler.remove(content, this);
        /* MOUSE HANDLER FOR CONTENT BOX MULTISELECTION */

        CustomPanelChildFX.Type type = customPanelChildFX.getType();
        if (Objects.equals(type, CustomPanelChildFX.Type.STAGE)) {
            boolean isFaderStageContent = Objects.equals(customPanelChildFX.getStageType(), StageType.FADER);
            if (isFaderStageContent) {
                // A FADER child's node wraps a FaderStageContent, the type buildStageContent
                // registered in the fader map.
                FaderStageContent<?> faderStageContent = (FaderStageContent<?>) content.getContent();
                RegularFader<?> theFader = faderStageContent.getTheFader();
                if (!Objects.isNull(theFader)) {
                    faderToChildFXMap.remove(theFader);
                    if (!Objects.isNull(theFader.getFader())) {
                        Fader<?> fader = theFader.getFader();
                        if (!Objects.isNull(fader.getChannelFX())) {
                            ChannelFX channelFX = fader.getChannelFX();
                            // Only DSP channels had a style listener attached, so only those are
                            // looked up for removal.
                            if (Objects.equals(channelFX.getChannelCategory(), ChannelCategory.DSP)) {
                                ChannelWithPluginsFX channelWithPlugins = (ChannelWithPluginsFX) channelFX;
                                InvalidationListener removed = channelStyleListenerMap.remove(channelWithPlugins);
                                if (!Objects.isNull(removed)) {
                                    channelWithPlugins.channelStyleProperty().removeListener(removed);
                                }
                            }
                        }
                    }
                    // The rebuild runs only when a fader was found, so removing a non-fader stage
                    // leaves the selections as they were.
                    updateMultiselections();
                }
            }
        }
    }

    /**
     * The model change is moved to the FX thread, and the list listener then handles the rest.
     */
    private void removeFromCustomPanel(Collection<CustomPanelChildFX> toRemove) {
        ThreadHelper.moveToFXThread(() -> {
            customPanelFX.removeFrom(toRemove);
        });
    }

    /**
     * The rows and columns properties define the area searched by tryToPlaceContent. Changing them
     * affects only later auto-placements.
     */
    public IntegerProperty columnsProperty() {
        return columns;
    }

    public int getColumns() {
        return columns.get();
    }

    public void setColumns(int columns) {
        this.columns.set(columns);
    }

    public IntegerProperty rowsProperty() {
        return rows;
    }

    public int getRows() {
        return rows.get();
    }

    public void setRows(int rows) {
        this.rows.set(rows);
    }

    /**
     * This property is read by the per-node event filters and handed to each node's mouse handler,
     * so toggling it changes right-click behavior for every placed node at once.
     */
    public BooleanProperty editModeProperty() {
        return editMode;
    }

    public boolean isEditMode() {
        return editMode.get();
    }

    public void setEditMode(boolean editMode) {
        this.editMode.set(editMode);
    }

    public BooleanProperty snapToGridProperty() {
        return snapToGrid;
    }

    public boolean isSnapToGrid() {
        return snapToGrid.get();
    }

    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid.set(snapToGrid);
    }

    /**
     * This is the live map, so a change made through it adds or removes nodes exactly as a change
     * to the model's children list would.
     */
    public ObservableMap<CustomPanelChildFX, CustomPanelContent<?>> getChildToContentMap() {
        return childToContentMap;
    }

    public Multiselection getInputMultiselection() {
        return inputMultiselection;
    }

    public Multiselection getOutputMultiselection() {
        return outputMultiselection;
    }

    public CustomPanelMultiselection getCustomPanelMultiselection() {
        return customPanelMultiselection;
    }

    /**
     * This class only creates the map. The per-node mouse handlers are given this panel when they
     * are added and removed.
     */
    public Map<CustomPanelContent<?>, CustomPanelContentMouseHandler> getChildToMouseHandler() {
        return childToMouseHandler;
    }

    /**
     * Detaches this content from the panel model and the channels, then disposes the selection
     * helpers.
     */
    @Override
    public void dispose() {

        super.dispose();

        // The weak listeners are removed from the model list and the map before the strong
        // references are cleared below.
        if (childrenListener != null) {
            customPanelChildren.removeListener(childrenListener);
            childrenListener = null;
        }
        if (mapListenerWeak != null) {
            childToContentMap.removeListener(mapListenerWeak);
            mapListenerWeak = null;
        }

        // Each DSP channel still holding a style listener from a rebuild has it removed, so
        // restyling those channels no longer calls back into this content.
        if (channelStyleListenerMap != null) {
            for (Map.Entry<ChannelWithPluginsFX, InvalidationListener> entry : channelStyleListenerMap.entrySet()) {
                ChannelWithPluginsFX channelFX = entry.getKey();
                InvalidationListener listener = entry.getValue();
                channelFX.channelStyleProperty().removeListener(listener);
            }
        }

        // Clearing the strong references leaves the weak-wrapped lambdas collectable once nothing
        // else refers to them.
        getStrongReferencesSet().clear();

        if (inputMultiselection != null) {
            inputMultiselection.dispose();
            inputMultiselection = null;
        }
        if (outputMultiselection != null) {
            outputMultiselection.dispose();
            outputMultiselection = null;
        }
        if (customPanelMultiselection != null) {
            customPanelMultiselection.dispose();
            customPanelMultiselection = null;
        }
        // The fader map is dropped without being emptied.
        if (faderToChildFXMap != null) {
            faderToChildFXMap = null;
        }
    }

}
