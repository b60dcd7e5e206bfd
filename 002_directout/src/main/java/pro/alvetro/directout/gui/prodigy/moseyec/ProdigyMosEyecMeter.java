/*
 * Meter base class for Prodigy devices that adds two mouse features to DefaultMosEyecMeter. A
 * hover icon opens the meter in its own window on double-click, and a right-click menu adds the
 * meter to one of twelve custom panels. init creates the spillable and spillType properties, and
 * each change of spillable runs onSpillableChanged, which builds or removes the icon on the FX
 * thread. Building the icon through initToExternal also creates the hasCustomPanels property and
 * switches it on, which installs the context menu. The menu entries do nothing while spillType is
 * null.
 */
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
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyMosEyecMeter extends DefaultMosEyecMeter {

    /**
     * Loaded once from the classpath; requireNonNull makes class initialisation fail with a
     * NullPointerException if the image resource is absent.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MosEyecMeter.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    /**
     * Edge length of the icon in pixels, also used to right-align it.
     */
    public static final double SIZE_TO_EXTERNAL = 16;

    //Properties
    protected BooleanProperty spillable;
    /**
     * Its code is handed to the building elements that recreate this meter in a window or a custom
     * panel.
     */
    private ObjectProperty<MeterSpillType> spillType;

    private BooleanProperty hasCustomPanels;
    /**
     * Non-null exactly while the right-click handler is registered; it prevents a second
     * registration and is the handler removed later.
     */
    private EventHandler<MouseEvent> customPanelMenuHandler;

    private ContextMenu contextMenu;

    public ProdigyMosEyecMeter(
            VirtualDeviceFX virtualDeviceFX,
            int rows,
            int columns,
            double height,
            double width,
            double spacing,
            double ledMargin,
            DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, parameters);
    }

    @Override
    protected void init() {
        super.init();

        spillType = new SimpleObjectProperty<>(null);
        // The invalidated override ties each change of spillable to onSpillableChanged, but the
        // initial true value is not a change and fires nothing.
        spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSpillableChanged();
            }
        };

        // Apply the initial spillable state once
        onSpillableChanged();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }

    //Spill
    protected void onSpillableChanged() {
        // Runs on the FX thread because it edits the scene graph. Turning spill off removes the
        // icon and clears the hover handlers that show and hide it. Turning it on rebuilds both
        // through initToExternal. For example, ProdigyMosEyecPanel sets spillable to false, which
        // removes the icon built for the initial true value.
        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    getChildren().remove(toExternal);
                    toExternal = null;
                }
                setOnMouseEntered(null);
                setOnMouseExited(null);
            } else {
                initToExternal();
            }
        });
    }

    public BooleanProperty spillableProperty() {
        return spillable;
    }

    public boolean isSpillable() {
        return spillable.get();
    }

    public void setSpillable(boolean spillable) {
        this.spillable.set(spillable);
    }

    public ObjectProperty<MeterSpillType> spillTypeProperty() {
        return spillType;
    }

    public MeterSpillType getSpillType() {
        return spillType.get();
    }

    public void setSpillType(MeterSpillType spillType) {
        this.spillType.set(spillType);
    }

    /**
     * Builds the spill icon in the top-right corner, then the custom-panel property. A viewOrder
     * of -10000 draws the icon above the meter's other children. setManaged(false) keeps the
     * parent's layout from moving it, so the manual coordinates below hold.
     */
    protected void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setViewOrder(-10000);
        toExternal.setManaged(false);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Only a primary-button double-click (click count 2 or more) opens a window; consuming
            // the event keeps it from reaching the meter's own click handlers.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)
                    && event.getClickCount() >= 2) {
                event.consume();
                StageBuildingElement buildingElement = null;
                MosEyecMeter.CloneObj obj = getCloneObj();
                MeterSpillType type = getSpillType();

                // The clone kind selects which building element recreates the meter: MOSEYEC
                // builds a ProdigyMosEyecMeterBuildingElement and EYE builds a
                // ProdigyMeterEyeBuildingElement, and both receive the spill type code.
                switch (obj) {
                    case MOSEYEC:
                        buildingElement = new ProdigyMosEyecMeterBuildingElement(
                                virtualDeviceFX, type.getCode()
                        );
                        break;
                    case EYE:
                        buildingElement = new ProdigyMeterEyeBuildingElement(
                                virtualDeviceFX, type.getCode()
                        );
                        break;
                }

                // The new window is opened relative to the meter's own window; if there is none,
                // nothing opens.
                Window window = getScene().getWindow();
                if (Objects.isNull(window)) {
                    return;
                }

                LayoutManager.openWindow(buildingElement, window);
            }
        });
        toExternal.setVisible(false);
        getChildren().add(toExternal);
        // X comes from the meter's current local bounds; for example, a meter 269 px wide gives
        // 269 - 16 = 253, so the 16 px icon sits flush with the right edge.
        double layoutX = getBoundsInLocal().getMaxX() - SIZE_TO_EXTERNAL;
        toExternal.setLayoutX(layoutX);
        toExternal.setLayoutY(0);

        // The icon shows only while the pointer is over the meter; these calls replace any earlier
        // onMouseEntered and onMouseExited handlers.
        setOnMouseEntered(event -> toExternal.setVisible(true));
        setOnMouseExited(event -> toExternal.setVisible(false));
        // FIXME : END Spill

        // FIXME Custom Panels
        hasCustomPanels = new SimpleBooleanProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();
                boolean hasCustomPanels = get();
                if (hasCustomPanels && Objects.isNull(customPanelMenuHandler)) {
                    Menu customPanelsMenu = new Menu("Custom Panels");

                    // One entry per custom panel index 0 to 11. Labels are bound so they follow
                    // panel renames; for example, index 0 labelled "Mix" reads "Add to Mix (#1)".
                    // finalIdx gives the lambda an effectively final copy of the loop variable.
                    for (int idx = 0; idx < 12; idx++) {
                        MenuItem menuItem = new MenuItem();
                        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                        int finalIdx = idx;
                        menuItem.textProperty().bind(Bindings.createStringBinding(
                                () -> "Add to " + customPanelFX.getLabel()
                                        + " (#" + (finalIdx + 1) + ")",
                                customPanelFX.labelProperty()
                        ));
                        // Always adds a MosEyec building element, whatever the clone kind, wrapped
                        // as a single child; with no spill type set, the entry does nothing.
                        menuItem.setOnAction(event -> {
                            MeterSpillType type = spillType.get();
                            if (Objects.isNull(type)) {
                                return;
                            }
                            ProdigyMosEyecMeterBuildingElement buildingElement = new ProdigyMosEyecMeterBuildingElement(
                                    virtualDeviceFX, type.getCode()
                            );
                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                            customPanelFX.addTo(Collections.singletonList(child));
                        });
                        customPanelsMenu.getItems().add(menuItem);
                    }

                    contextMenu = new ContextMenu();
                    contextMenu.getItems().add(customPanelsMenu);
                    // Only the secondary button opens the menu, at the click's screen position;
                    // without an attached scene and window there is nothing to anchor it to.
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
                    removeEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);
                    customPanelMenuHandler = null;
                }
            }
        };

        // The property starts false, so setting it to true is a change; that change fires
        // invalidated, which installs the menu.
        setHasCustomPanels(true);
    }

    public BooleanProperty hasCustomPanelsProperty() {
        return hasCustomPanels;
    }

    public boolean hasCustomPanels() {
        return hasCustomPanels.get();
    }

    public void setHasCustomPanels(boolean hasCustomPanels) {
        this.hasCustomPanels.set(hasCustomPanels);
    }

    // FIXME : END Custom Panels
}
