package pro.alvetro.directout.gui.prodigy.moseyec;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMosEyecMeter;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelContextMenu;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Abstract class for Mos Eye C meter of Prodigy project.
 */
public abstract class ProdigyMosEyecMeter extends DefaultMosEyecMeter {

    /** image of external link */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MosEyecMeter.class.getClassLoader()
            .getResourceAsStream("images/small/external.png")));

    /** horizontal and vertical size of external link */
    public static final double SIZE_TO_EXTERNAL = 16;

    /** whether meter can be opened in a separate window */
    protected BooleanProperty spillable;

    /** type of spill source */
    private ObjectProperty<MeterSpillType> spillType;

    /** whether custom panels menu is available */
    private BooleanProperty hasCustomPanels;

    /** mouse click handler to open menu */
    private EventHandler<MouseEvent> customPanelMenuHandler;

    /** context menu of custom panels */
    @CustomPanelContextMenu
    private ContextMenu contextMenu;

    /**
     * Constructor.
     *
     * @param virtualDeviceFX  virtual device
     * @param rows             number of LEDs row
     * @param columns          number of LEDs columns
     * @param height           meter height
     * @param width            meter width
     * @param spacing          spacing between LEDs
     * @param ledMargin        margin inside LED
     * @param parameters       list of additional properties
     */
    public ProdigyMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, parameters);
    }

    @Override
    protected void init() {
        super.init();

        spillType = new SimpleObjectProperty<>(null);
        // invalidated() runs only when the value actually changes, so setSpillable(false) removes
        // the external link and setSpillable(true) builds it again.
        spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();

                onSpillableChanged();
            }
        };

        // The property starts as true, and no invalidation fires for an initial value, so this
        // call is what first builds the external link.
        onSpillableChanged();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }

    /**
     * Adds to external link mouse handlers, managed by mouse entering and exiting.
     */
    protected void onSpillableChanged() {
        // JavaFX expects scene-graph changes on the FX application thread, so the work is handed
        // to ThreadHelper.moveToFXThread.
        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    getChildren().remove(toExternal);

                    toExternal = null;
                }

                // The hover handlers dereference the toExternal field, which is now null, so they
                // must go with it or hovering would throw.
                setOnMouseEntered(null);
                setOnMouseExited(null);

                return;
            }

            initToExternal();
        });
    }

    /**
     * Property of source link.
     * If true, meter can be opened in a new window.
     *
     * @return spillable property
     */
    public BooleanProperty spillableProperty() {
        return spillable;
    }

    /**
     * Value of source is spillable to new window.
     *
     * @return spillable
     */
    public boolean isSpillable() {
        return spillable.get();
    }

    /**
     * Changes spillable property.
     *
     * @param spillable new spillable value
     */
    public void setSpillable(boolean spillable) {
        this.spillable.set(spillable);
    }

    /**
     * Returns spill source property.
     *
     * @return spill source
     */
    public ObjectProperty<MeterSpillType> spillTypeProperty() {
        return spillType;
    }

    /**
     * Returns spill source.
     *
     * @return spill source
     */
    public MeterSpillType getSpillType() {
        return spillType.get();
    }

    /**
     * Changes spill source.
     *
     * @param spillType spill source
     */
    public void setSpillType(MeterSpillType spillType) {
        this.spillType.set(spillType);
    }

    /**
     * Prepares watcher to external link.
     */
    protected void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        // A view order far below the default 0 draws the icon above the meter's other children and
        // hit-tests it first.
        toExternal.setViewOrder(-10000);
        // Unmanaged, so the parent's layout neither moves nor sizes the icon and the
        // layoutX/layoutY set below stay in effect.
        toExternal.setManaged(false);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Only a primary-button double click opens a window; single clicks and other buttons
            // pass through untouched.
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY) || event.getClickCount() < 2) {
                return;
            }

            // Consumed so handlers on the meter itself do not also react to this click.
            event.consume();

            StageBuildingElement buildingElement = null;
            MosEyecMeter.CloneObj cloneObj = getCloneObj();
            MeterSpillType theSpillType = getSpillType();

            // Until a spill type is set there is no source code to open, so nothing happens.
            if (Objects.isNull(theSpillType)) {
                return;
            }

            // MOSEYEC opens a Mos Eye C window and EYE opens a meter eye window, both keyed by the
            // spill type code.
            switch (cloneObj) {
                case MOSEYEC:
                    buildingElement = new ProdigyMosEyecMeterBuildingElement(virtualDeviceFX, theSpillType.getCode());
                    break;
                case EYE:
                    buildingElement = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, theSpillType.getCode());
                    break;
                default:
                    break;
            }

            Scene scene = getScene();
            Window window = scene.getWindow();

            // A scene that is not shown in a window gives no owner for the new window, so the
            // click is ignored.
            if (Objects.isNull(window)) {
                return;
            }

            LayoutManager.openWindow(buildingElement, window);
        });

        toExternal.setVisible(false);

        getChildren().add(toExternal);

        // Pins the icon to the top-right corner; for example, maxX 269 gives x = 253. It is
        // computed once here and does not follow later resizing.
        double x = getBoundsInLocal().getMaxX() - SIZE_TO_EXTERNAL;

        toExternal.setLayoutX(x);
        toExternal.setLayoutY(0);

        // The icon is visible only while the pointer is over the meter.
        setOnMouseEntered(event -> toExternal.setVisible(true));
        setOnMouseExited(event -> toExternal.setVisible(false));

        hasCustomPanels = new SimpleBooleanProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();

                boolean hasCustomPanels = get();

                // The menu is built once; setting true again while the handler is installed
                // changes nothing.
                if (hasCustomPanels && Objects.isNull(customPanelMenuHandler)) {
                    Menu customPanelsMenu = new Menu("Custom Panels");

                    // Always twelve custom panels; the label shows the one-based number, so idx 2
                    // reads "(#3)".
                    for (int idx = 0; idx < 12; ++idx) {
                        MenuItem menuItem = new MenuItem();
                        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                        int finalIdx = idx;
                        // Bound to the panel label, so renaming a panel updates the menu text,
                        // e.g. "Add to <label> (#3)".
                        menuItem.textProperty().bind(Bindings.createStringBinding(
                                () -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                                customPanelFX.labelProperty()));
                        menuItem.setOnAction(event -> {
                            // The spill type is read when the item is clicked, not when the menu
                            // is built, so later changes apply.
                            MeterSpillType meterSpillType = spillType.get();

                            if (Objects.isNull(meterSpillType)) {
                                return;
                            }

                            // The Mos Eye C element is always added here, whatever getCloneObj()
                            // returns.
                            ProdigyMosEyecMeterBuildingElement buildingElement = new ProdigyMosEyecMeterBuildingElement(virtualDeviceFX, meterSpillType.getCode());
                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);

                            customPanelFX.addTo(Collections.singletonList(child));
                        });

                        customPanelsMenu.getItems().add(menuItem);
                    }

                    contextMenu = new ContextMenu();
                    contextMenu.getItems().add(customPanelsMenu);

                    // Right button only; the menu needs a shown window to anchor to, so it is
                    // skipped without a scene or window.
                    customPanelMenuHandler = event -> {
                        if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                            return;
                        }

                        Scene scene = getScene();

                        if (scene == null) {
                            return;
                        }

                        Window window = scene.getWindow();

                        if (window == null) {
                            return;
                        }

                        contextMenu.show(window, event.getScreenX(), event.getScreenY());
                    };

                    addEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);
                } else {
                    // Switching off detaches the right-click handler; clearing it lets a later
                    // true build a fresh menu.
                    removeEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);

                    customPanelMenuHandler = null;
                }
            }
        };

        // The property starts false, so setting true here fires invalidated() and installs the
        // custom panel menu.
        setHasCustomPanels(true);
    }

    /**
     * Returns property that controlling existing custom panels.
     *
     * @return property of existing of custom panels
     */
    public BooleanProperty hasCustomPanelsProperty() {
        return hasCustomPanels;
    }

    /**
     * Checks existing custom panels.
     *
     * @return true if has at least one
     */
    public boolean hasCustomPanels() {
        return hasCustomPanels.get();
    }

    /**
     * Changes existing of custom panels.
     *
     * @param hasCustomPanels value to set
     */
    public void setHasCustomPanels(boolean hasCustomPanels) {
        this.hasCustomPanels.set(hasCustomPanels);
    }
}
