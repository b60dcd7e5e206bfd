/*
 * Drives a meter that, while spillable, overlays a small "external" icon in its top-right corner
 * and shows it only while the pointer is over the meter. Double-clicking the icon opens a separate
 * window built from a building element chosen by getCloneObj() and the current spill type. Changes
 * to spillable, plus one explicit call at the end of init, go through onSpillableChanged. That
 * method either removes the icon and hover handlers or rebuilds them through initToExternal.
 * initToExternal also creates hasCustomPanels and sets it true, which installs a right-click menu
 * for adding the meter to one of twelve custom panels. The spill type starts null and must be set
 * before either path can build an element.
 */
package pro.alvetro.directout.gui.ace.moseyec;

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
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterEyeBuildingElement;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.directout.gui.ace.stage.moseyec.AceMosEyecMeterBuildingElement;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class AceMosEyecMeter extends DefaultMosEyecMeter {

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *                     CONSTANTS                      *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    // Images
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MosEyecMeter.class.getClassLoader()
            .getResourceAsStream("images/small/external.png")));
    //Measurements
    public static final double SIZE_TO_EXTERNAL = 16.0;

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *                     PROPERTIES                     *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    protected BooleanProperty spillable;

    /**
     * Type of spill
     */
    private ObjectProperty<AceMeterSpillType> spillType;
    /**
     * Created only inside initToExternal, so it stays null until the meter has been spillable at
     * least once.
     */
    private BooleanProperty hasCustomPanels;

    /**
     * Non-null exactly while the right-click handler is registered; the hasCustomPanels listener
     * also uses it to tell whether the menu is already built.
     */
    private EventHandler<MouseEvent> customPanelMenuHandler;
    /**
     * Rebuilt with a fresh twelve-item submenu each time hasCustomPanels becomes true while no
     * handler is registered.
     */
    private ContextMenu contextMenu;

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *                      CONSTRUCTOR                   *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public AceMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width,
                           double spacing, double ledMargin, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, parameters);
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *           GETTERS & SETTERS & CONCRETES UPDATE         *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    @Override
    protected void init() {
        super.init();

        // Stays null until AceSlotMosEyecMeter.setup assigns the type derived from its slot.
        this.spillType = new SimpleObjectProperty<>(null);
        // The initial true is given to the constructor, so it does not fire invalidated; only
        // later changes of the value call onSpillableChanged.
        this.spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                AceMosEyecMeter.this.onSpillableChanged();
            }
        };

        // Needed because the constructor value above triggers no callback; since spillable starts
        // true, this call builds the icon and the custom-panel menu.
        this.onSpillableChanged();
    }

    // UPDATE
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    /**
     * Empty hook; nothing in these files overrides it.
     */
    public void updateStatus() {
    }

    /**
     * Override this if you need to change the behaviour when {@link #spillable} changes
     */
    protected void onSpillableChanged() {

        // All scene-graph changes run inside ThreadHelper.moveToFXThread, so the add and remove of
        // the icon happen together in one block.
        ThreadHelper.moveToFXThread(() -> {

            if (!this.isSpillable()) {
                // The icon may not exist yet or may already have been removed, so it is dropped
                // only when present and then cleared so a later rebuild starts fresh.
                if (!Objects.isNull(this.toExternal)) {
                    this.getChildren().remove(this.toExternal);
                    this.toExternal = null;
                }

                // Clears whatever enter and exit handlers were set through these setters,
                // including the pair that shows and hides the icon.
                this.setOnMouseEntered(null);
                this.setOnMouseExited(null);

            } else {
                // Each switch back to true creates a new icon and a new hasCustomPanels property.
                this.initToExternal();
            }

        });
    }

    // SPILLABLE
    public BooleanProperty spillableProperty() {
        return spillable;
    }

    public boolean isSpillable() {
        return spillable.get();
    }

    public void setSpillable(boolean spillable) {
        this.spillable.set(spillable);
    }

    // SPILL TYPE
    public ObjectProperty<AceMeterSpillType> spillTypeProperty() {
        return spillType;
    }

    public AceMeterSpillType getSpillType() {
        return spillType.get();
    }

    public void setSpillType(AceMeterSpillType spillType) {
        this.spillType.set(spillType);
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *                 IMPLEMENTED GUIs                   *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    /**
     * Init the toExternal's ImageView
     */
    protected void initToExternal() {
        // Every call makes a new ImageView that shares the one static image.
        this.toExternal = new ImageView(TO_EXTERNAL);

        // In JavaFX a lower view order draws a node on top of its siblings, so this large negative
        // value keeps the icon above the LEDs.
        this.toExternal.setViewOrder(-10000.0);

        // Unmanaged, so the parent's layout neither moves nor resizes it; its size and position
        // are set by hand here and below.
        this.toExternal.setManaged(false);
        this.toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        this.toExternal.setFitHeight(SIZE_TO_EXTERNAL);

        //region Click on the "to external"
        this.toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Only a primary-button double click counts; consuming it stops the click from
            // bubbling to the meter, where subclasses bind their own double-click action.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                event.consume();

                // create instance
                StageBuildingElement buildingElement = null;
                final MosEyecMeter.CloneObj obj = this.getCloneObj();
                final AceMeterSpillType type = this.getSpillType();

                // Any clone kind other than MOSEYEC or EYE leaves buildingElement null.
                switch (obj) {
                    case MOSEYEC:
                        buildingElement = new AceMosEyecMeterBuildingElement(this.virtualDeviceFX, type.getCode());
                        break;

                    case EYE:
                        buildingElement = new AceMeterEyeBuildingElement(this.virtualDeviceFX, type.getCode());
                        break;

                    default:
                        break;
                }

                // Nothing opens when the scene has no window.
                Window window = this.getScene().getWindow();
                if (Objects.isNull(window)) return;

                LayoutManager.openWindow(buildingElement, window);

            }
        });
        //endregion

        //region add the ImageView to the MosEyec
        this.toExternal.setVisible(false);
        // The icon is added hidden and only appears through the hover handlers set below.
        this.getChildren().add(this.toExternal);
        // Placed once from the meter's current right edge; for example, a right edge at 120 puts
        // the icon at x 104 with its 16-pixel width reaching the edge.
        double layoutX = this.getBoundsInLocal().getMaxX() - AceMosEyecMeter.SIZE_TO_EXTERNAL;
        this.toExternal.setLayoutX(layoutX);
        this.toExternal.setLayoutY(0.0);

        // These setters replace any earlier enter and exit handlers on the meter.
        this.setOnMouseEntered(event -> this.toExternal.setVisible(true));
        this.setOnMouseExited(event -> this.toExternal.setVisible(false));
        //endregion

        //region hasCustomPanels
        this.hasCustomPanels = new SimpleBooleanProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();

                boolean hasCustomPanels = this.get();
                // The handler-null check keeps a second build from registering a duplicate
                // handler.
                if (hasCustomPanels && Objects.isNull(AceMosEyecMeter.this.customPanelMenuHandler)) {
                    Menu customPanelsMenu = new Menu("Custom Panels");

                    // Fixed at twelve panels: indices 0 to 11, shown to the user as #1 to #12.
                    for (int idx = 0; idx < 12; ++idx) {
                        MenuItem menuItem = new MenuItem();
                        final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

                        final int finalIdx = idx;
                        // Bound to the panel label, so the text follows renames; a panel at index
                        // 0 labelled Main reads "Add to Main (#1)".
                        menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
                        menuItem.setOnAction(event -> {
                            // The spill type is read at click time; when it is still null, the
                            // click adds nothing.
                            AceMeterSpillType type = AceMosEyecMeter.this.spillType.get();
                            if (Objects.isNull(type)) return;

                            // Always builds a MosEyec element, unlike the icon path, which follows
                            // getCloneObj().
                            AceMosEyecMeterBuildingElement buildingElement = new AceMosEyecMeterBuildingElement(AceMosEyecMeter.this.virtualDeviceFX, type.getCode());
                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                            customPanelFX.addTo(Collections.singletonList(child));
                        });
                        customPanelsMenu.getItems().add(menuItem);
                    }

                    AceMosEyecMeter.this.contextMenu = new ContextMenu();
                    AceMosEyecMeter.this.contextMenu.getItems().add(customPanelsMenu);

                    AceMosEyecMeter.this.customPanelMenuHandler = event -> {
                        // Only the secondary button opens the menu; primary clicks pass through
                        // untouched.
                        if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;

                        Scene scene = AceMosEyecMeter.this.getScene();
                        if (scene == null) return;

                        Window window = scene.getWindow();
                        if (window == null) return;

                        // The menu is anchored at the pointer's screen coordinates on the meter's
                        // window.
                        AceMosEyecMeter.this.contextMenu.show(window, event.getScreenX(), event.getScreenY());
                    };

                    // addEventHandler lets this coexist with the handler that subclasses install
                    // through setOnMouseClicked.
                    AceMosEyecMeter.this.addEventHandler(MouseEvent.MOUSE_CLICKED, AceMosEyecMeter.this.customPanelMenuHandler);

                } else {
                    // Turning the flag off unregisters the handler and clears it, so a later true
                    // builds the menu again.
                    AceMosEyecMeter.this.removeEventHandler(MouseEvent.MOUSE_CLICKED, AceMosEyecMeter.this.customPanelMenuHandler);
                    AceMosEyecMeter.this.customPanelMenuHandler = null;
                }
            }
        };

        // Setting true here fires invalidated at once, so the menu exists as soon as the icon
        // does.
        this.setHasCustomPanels(true);
        //endregion
    }

    public BooleanProperty hasCustomPanelsProperty() {
        return this.hasCustomPanels;
    }

    public boolean hasCustomPanels() {
        return this.hasCustomPanels.get();
    }

    public void setHasCustomPanels(boolean hasCustomPanels) {
        this.hasCustomPanels.set(hasCustomPanels);
    }

}
