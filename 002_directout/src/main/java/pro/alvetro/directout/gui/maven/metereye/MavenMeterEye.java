/*
 * Draws a meter eye that can be "spilled" into its own window and added to custom panels. setup
 * creates the spillable flag and reads the slot from the parameters, and linkToProperties fills
 * spillType from the subclass's getTheSpillType. While the meter is spillable, initToExternal adds
 * a small icon that appears on hover inside a HomeStage window. A primary double click on the icon
 * opens a window built from the device and the spill type code. A right-click menu lets the meter
 * be added to one of twelve custom panels. The click handlers read spillType when they run, so a
 * null spill type makes them do nothing.
 */
package pro.alvetro.directout.gui.maven.metereye;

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

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeBuildingElement;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class MavenMeterEye extends DefaultMeterEye {
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MavenMeterEye.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    protected static final double SIZE_TO_EXTERNAL = 16d;
    protected static final String PARAMETER_SLOT = "slot";

    protected ImageView toExternal;

    protected ObservableIntegerValue channelNumberObservable;

    protected ObjectProperty<MavenMeterSpillType> spillType;

    protected BooleanProperty spillable;

    protected BasicMavenFacade.Slot theSlot;

    private BooleanProperty hasCustomPanels;

    private EventHandler<MouseEvent> customPanelMenuHandler;
    private ContextMenu contextMenu;

    public MavenMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, BasicMavenFacade.Slot slot, DefaultControlParameter... parameters) {
        // The slot is appended under the key PARAMETER_SLOT, which is how setup gets it back from
        // getParameters without a dedicated field being set in the constructor.
        super(virtualDeviceFX, radius, DefaultControlParameter.append(parameters, new DefaultControlParameter(PARAMETER_SLOT, slot)));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // A BooleanPropertyBase only calls invalidated when set changes the value. Setting true
        // while already true does not rebuild the icon.
        spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSpillableChanged();
            }
        };
        // The initial true value does not fire invalidated, so this call is what creates the icon
        // for the default state.
        onSpillableChanged();

        theSlot = (BasicMavenFacade.Slot) getParameters().get(PARAMETER_SLOT);

        channelNumberObservable = getChannelNumberObservable(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        spillType = new SimpleObjectProperty<>(null);

        MavenMeterSpillType initVal = getTheSpillType();

        spillType.set(initVal);
    }

    @Override
    public void updateStatus() {
    }

    protected void onSpillableChanged() {
        // Adding and removing children and mouse handlers are routed through
        // ThreadHelper.moveToFXThread, so the change is applied on the FX thread whichever thread
        // set spillable.
        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    getChildren().remove(toExternal);
                    toExternal = null;
                }
                // The hover handlers installed by initToExternal use toExternal, which has just
                // been set to null, so they are cleared together with it.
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
        // Only a primary button double click is accepted. A click count of 3 is rejected here,
        // unlike the subclasses' meter handlers, which accept 2 or more.
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }
            if (event.getClickCount() != 2) {
                return;
            }

            // The event is consumed before the spill type check, so even a click that opens
            // nothing is marked consumed. The subclasses' own double-click handlers skip consumed
            // events, so clicking the icon never also opens the home tab.
            event.consume();

            MavenMeterSpillType type = spillType.get();
            if (Objects.isNull(type)) {
                return;
            }

            MavenMeterEyeBuildingElement buildingElement = new MavenMeterEyeBuildingElement(this.getVirtualDeviceFX(), type.getCode());

            Window window = getScene().getWindow();
            if (window == null) {
                return;
            }

            LayoutManager.openWindow(buildingElement, window);
        });
        // Fixed offsets that do not scale with the radius. The icon starts hidden and is shown
        // only by the mouse-entered handler below.
        toExternal.setTranslateX(46);
        toExternal.setTranslateY(-47.5);
        toExternal.setVisible(false);
        getChildren().add(toExternal);
        setOnMouseEntered(event -> {
            Scene scene = getScene();
            Window window = scene.getWindow();
            // The icon is revealed only when the meter's window is a HomeStage. In any other
            // window, hovering leaves it hidden.
            if (window instanceof HomeStage) {
                toExternal.setVisible(true);
            }
        });
        setOnMouseExited(event -> {
            toExternal.setVisible(false);
        });

        // Each transition to true builds the menu and handler only when no handler exists yet. A
        // transition to false removes the handler and nulls it, so the next true builds a fresh
        // ContextMenu.
        hasCustomPanels = new SimpleBooleanProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();
                boolean hasCustomPanels = get();
                if (hasCustomPanels && Objects.isNull(customPanelMenuHandler)) {
                    Menu customPanelsMenu = new Menu("Custom Panels");

                    // Twelve entries map idx to CustomPanelFX.getCustomPanelFX(idx) and show a
                    // one-based number. For example, idx 0 with label "Main" reads "Add to Main
                    // (#1)".
                    for (int idx = 0; idx < 12; idx++) {
                        MenuItem menuItem = new MenuItem();
                        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                        final int finalIdx = idx;
                        // The text is bound to the panel's label property, so renaming a panel
                        // updates the menu item without rebuilding it.
                        menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
                        menuItem.setOnAction(event -> {
                            MavenMeterSpillType type = spillType.get();
                            if (Objects.isNull(type)) {
                                return;
                            }

                            // The new child is built when the item is chosen, from the spill type
                            // current at that moment, and handed to the panel as a one-element
                            // list.
                            MavenMeterEyeBuildingElement buildingElement = new MavenMeterEyeBuildingElement(MavenMeterEye.this.getVirtualDeviceFX(), type.getCode());
                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                            customPanelFX.addTo(Collections.singletonList(child));
                        });
                        customPanelsMenu.getItems().add(menuItem);
                    }

                    contextMenu = new ContextMenu();
                    contextMenu.getItems().add(customPanelsMenu);
                    customPanelMenuHandler = event -> {
                        if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                            return;
                        }
                        Scene scene = MavenMeterEye.this.getScene();
                        // The meter may be detached from a scene or window when the click arrives.
                        // In that case the menu is simply not shown.
                        if (scene == null) {
                            return;
                        }

                        Window window = scene.getWindow();
                        if (window == null) {
                            return;
                        }

                        // The menu is placed at the pointer's screen coordinates rather than
                        // relative to the node.
                        contextMenu.show(window, event.getScreenX(), event.getScreenY());
                    };
                    MavenMeterEye.this.addEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);
                } else {
                    MavenMeterEye.this.removeEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);
                    customPanelMenuHandler = null;
                }
            }
        };
        // hasCustomPanels starts false, so setting true here is a real change and fires
        // invalidated, which installs the menu.
        setHasCustomPanels(true);
    }

    /**
     * Chooses which spill window and custom-panel element this meter produces. A null result
     * disables both actions.
     */
    protected abstract MavenMeterSpillType getTheSpillType();

    /**
     * Returns a new property fixed at 0 unless a subclass overrides it. setup stores the result in
     * channelNumberObservable.
     */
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
