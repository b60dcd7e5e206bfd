/*
 * Abstract round meter control whose slot is passed in as a named parameter, and which can offer a
 * double-click icon and a right-click custom panel menu. The constructor appends the slot under
 * PARAMETER_SLOT. setup then creates the spillable flag, applies its initial true value once, and
 * reads the slot back. linkToProperties fills spillType from the subclass's getTheSpillType. Both
 * the icon and the menu read spillType when used, so setup and linkToProperties must have run
 * first. A double click opens a window built from the type code, and a menu item adds an element
 * built from that code to one of twelve custom panels.
 */
package pro.alvetro.directout.gui.ace.metereye;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableIntegerValue;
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
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterEyeBuildingElement;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class AceMeterEye extends DefaultMeterEye {
    /**
     * Loaded once when the class initialises; requireNonNull makes class initialisation fail with
     * NullPointerException if the image resource is absent.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(AceMeterEye.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    protected static final double SIZE_TO_EXTERNAL = 16D;

    /**
     * Key used by the constructor to store the slot and by setup to read it back.
     */
    protected static final String PARAMETER_SLOT = "slot";

    protected ImageView toExternal;
    protected ObservableIntegerValue channelNumberObservable;
    /**
     * The value may be null; both the double-click and the menu actions then return without doing
     * anything.
     */
    protected ObjectProperty<AceMeterSpillType> spillType;
    protected BooleanProperty spillable;
    protected AceFacade.Slot theSlot;
    /**
     * Created afresh by each initToExternal call; the handler and context menu are built only when
     * this flag first turns true.
     */
    private BooleanProperty hasCustomPanels;
    private EventHandler<MouseEvent> customPanelMenuHandler;
    private ContextMenu contextMenu;

    public AceMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, AceFacade.Slot slot, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, DefaultControlParameter.append(parameters, new DefaultControlParameter(PARAMETER_SLOT, slot)));
    }

    /**
     * Must run before spillableProperty, isSpillable or setSpillable, since they dereference the
     * field created here.
     */
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();

                onSpillableChanged();
            }
        };

        // The property starts at true, and invalidated does not fire for an initial value, so this
        // explicit call is what creates the icon the first time.
        onSpillableChanged();

        // The cast holds because the constructor stored an AceFacade.Slot under this key.
        theSlot = (AceFacade.Slot) getParameters().get(PARAMETER_SLOT);
        // Subclasses can override getChannelNumberObservable; the default here is a constant 0.
        channelNumberObservable = getChannelNumberObservable(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        spillType = new SimpleObjectProperty<>(null);

        // The property exists before the value is fetched, so a subclass that reads spillType
        // during getTheSpillType sees null rather than a missing property.
        AceMeterSpillType initVal = getTheSpillType();

        spillType.set(initVal);
    }

    public void updateStatus() {
    }

    protected void onSpillableChanged() {
        // invalidated runs on whichever thread calls setSpillable, and both branches change
        // children and handlers, so the work is passed to ThreadHelper.moveToFXThread.
        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    getChildren().remove(toExternal);
                    toExternal = null;
                }

                // The hover handlers refer to toExternal, which is now null, so they are cleared
                // together with the icon.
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

    protected void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        // Only a primary-button double click acts. Other clicks return without being consumed, so
        // they still propagate.
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                if (event.getClickCount() != 2) {
                    return;
                }

                event.consume();

                AceMeterSpillType type = spillType.get();

                if (Objects.isNull(type)) {
                    return;
                }

                AceMeterEyeBuildingElement buildingElement = new AceMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());
                Window window = getScene().getWindow();

                // Without a window there is no owner to open the new window against, so the click
                // ends here.
                if (window == null) {
                    return;
                }

                LayoutManager.openWindow(buildingElement, window);
            }
        });

        // Moves the 16-pixel icon 46 pixels right and 47.5 pixels up from its laid-out position.
        // It starts hidden, and only hovering shows it.
        toExternal.setTranslateX(46);
        toExternal.setTranslateY(-47.5);
        toExternal.setVisible(false);

        getChildren().add(toExternal);

        // The icon is shown on hover only when the control is in a scene that has a window.
        setOnMouseEntered((event -> {
            Scene scene = getScene();

            if (scene == null) return;

            Window window = scene.getWindow();

            if (window == null) {
                return;
            }

            toExternal.setVisible(true);
        }));

        setOnMouseExited(event -> toExternal.setVisible(false));

        // Its invalidated hook builds the menu and handler only while customPanelMenuHandler is
        // null, so repeated true values do not add a second handler. A false value removes the
        // handler and clears the field.
        hasCustomPanels = new SimpleBooleanProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();

                boolean hasCustomPanels = get();

                if (hasCustomPanels && Objects.isNull(customPanelMenuHandler)) {
                    Menu customPanelsMenu  = new Menu("Custom Panels");

                    // There are twelve fixed entries, with indexes 0 to 11 shown as #1 to #12.
                    // Each label is a binding on the panel's label, so renaming a panel updates
                    // its item; for example, index 0 labelled Drums reads "Add to Drums (#1)".
                    for (int idx=0; idx < 12; idx++) {
                        MenuItem menuItem = new MenuItem();

                        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                        // The loop variable changes on each pass, so the lambda captures this
                        // effectively final copy instead.
                        int finalIdx = idx;
                        menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));

                        menuItem.setOnAction(event -> {
                            AceMeterSpillType type = spillType.get();

                            if (Objects.isNull(type)) {
                                return;
                            }

                            AceMeterEyeBuildingElement buildingElement = new AceMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());
                            // Every action builds a new element from the current type code, so
                            // choosing the same item twice adds two children.
                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);

                            customPanelFX.addTo(Collections.singletonList(child));
                        });

                        customPanelsMenu.getItems().add(menuItem);
                    }

                    contextMenu = new ContextMenu();
                    contextMenu.getItems().add(customPanelsMenu);

                    customPanelMenuHandler = event -> {
                        // Only secondary-button clicks open the menu, placed at the click's screen
                        // coordinates.
                        if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                            return;
                        }

                        Scene scene = getScene();

                        if (scene == null) return;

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

        // Going from false to true fires invalidated, which installs the context menu handler.
        setHasCustomPanels(true);
    }

    protected abstract AceMeterSpillType getTheSpillType();

    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {
        return new SimpleIntegerProperty(0);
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
}
