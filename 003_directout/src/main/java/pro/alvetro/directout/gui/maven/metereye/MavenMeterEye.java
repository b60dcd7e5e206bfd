/*
 * Adds to a device meter widget an "external" icon that appears on hover in a HomeStage window;
 * double-clicking the icon opens a window built from a MavenMeterEyeBuildingElement for the
 * subclass's spill type. A right-click menu adds the same kind of element to one of twelve custom
 * panels. The constructor packs the slot into the parameter list, setup reads it back and creates
 * the spillable flag, and linkToProperties stores the spill type. Toggling spillable creates or
 * removes the icon and hover handlers, and creating the icon also builds the hasCustomPanels flag
 * that installs the context menu.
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
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelContextMenu;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeBuildingElement;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class MavenMeterEye extends DefaultMeterEye {

    /**
     * Loaded once for the class from the classpath; getResourceAsStream returns null for a missing
     * resource, so requireNonNull makes class initialization fail instead of building an empty
     * image.
     */
    protected static final Image TO_EXTERNAL = new Image(
            Objects.requireNonNull(
                    MavenMeterEye.class.getClassLoader().getResourceAsStream("images/small/external.png")));

    /**
     * Used for both fit width and fit height, so the icon is a 16 by 16 square.
     */
    protected static final double SIZE_TO_EXTERNAL = 16.;
    /**
     * Key under which the constructor stores the slot; setup reads it back with the same key.
     */
    protected static final String PARAMETER_SLOT = "slot";

    /**
     * Null until the icon is first created, and set back to null whenever spillable turns false.
     */
    protected ImageView toExternal;

    /**
     * Assigned in setup from getChannelNumberObservable, which by default gives a constant 0.
     */
    protected ObservableIntegerValue channelNumberObservable;
    /**
     * Created in linkToProperties; while it holds null, the icon double-click and the menu actions
     * return without doing anything.
     */
    protected ObjectProperty<MavenMeterSpillType> spillType;

    protected BooleanProperty spillable;

    /**
     * May be null: MavenDSPMeterEye passes no slot.
     */
    protected BasicMavenFacade.Slot theSlot;

    /**
     * Created only in initToExternal, so it is null until the icon has been built once.
     */
    private BooleanProperty hasCustomPanels;
    /**
     * Non-null while the right-click handler is installed; the null check on it keeps a second
     * handler from being added.
     */
    private EventHandler<MouseEvent> customPanelMenuHandler;
    @CustomPanelContextMenu
    private ContextMenu contextMenu;

    /**
     * The slot is appended after the caller's parameters, so subclasses can add their own entries
     * without losing it.
     */
    public MavenMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, BasicMavenFacade.Slot slot,
            DefaultControlParameter ... parameters) {

        super(virtualDeviceFX, radius,
                DefaultControlParameter.append(
                        parameters,
                        new DefaultControlParameter(PARAMETER_SLOT, slot)));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // Overriding invalidated makes every change of the flag rebuild or tear down the icon.
        this.spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSpillableChanged();
            }
        };

        // Creating the property with true does not call invalidated, so the initial state is
        // applied here by hand.
        onSpillableChanged();

        // The cast also accepts null, which is what the DSP meters store.
        this.theSlot = ((BasicMavenFacade.Slot) getParameters().get(PARAMETER_SLOT));

        this.channelNumberObservable = getChannelNumberObservable(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // The spill type is read only once here; a different value from getTheSpillType later is
        // not picked up.
        this.spillType = new SimpleObjectProperty<>(null);

        MavenMeterSpillType initVal = getTheSpillType();
        this.spillType.set(initVal);
    }

    /**
     * Nothing to refresh at this level; MavenDSPMeterEye overrides it with the mute state.
     */
    @Override
    public void updateStatus() {

    }

    protected void onSpillableChanged() {

        // The work edits the node's children and mouse handlers, so it is passed through
        // ThreadHelper.moveToFXThread.
        ThreadHelper.moveToFXThread(() -> {

            // Turning spillable off removes the icon and clears both hover handlers; the
            // right-click menu handler is left as it is.
            if ( !isSpillable()) {

                if ( !Objects.isNull(toExternal)) {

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

        return this.spillable;
    }

    public boolean isSpillable() {

        return this.spillable.get();
    }

    public void setSpillable(boolean spillable) {

        this.spillable.set(spillable);
    }

    protected void initToExternal() {

        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);

        // Only a primary double-click acts; consuming it keeps the click from bubbling to the
        // meter's own double-click handler set by subclasses.
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    event.consume();

                    MavenMeterSpillType type = spillType.get();
                    if (Objects.isNull(type)) {
                        return;
                    }

                    MavenMeterEyeBuildingElement buildingElement =
                            new MavenMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());

                    // The new window is opened from the window the meter currently sits in; with
                    // no window there is nothing to open from.
                    Window window = getScene().getWindow();
                    if (window == null) {
                        return;
                    }

                    LayoutManager.openWindow(buildingElement, window);
                }
            }
        });

        // Shifts the icon 46 to the right and 47.5 up from its layout position, toward the meter's
        // top-right corner.
        toExternal.setTranslateX(46.);
        toExternal.setTranslateY(-47.5);

        // Hidden until the mouse enters the meter.
        toExternal.setVisible(false);

        this.getChildren().add(toExternal);

        // The icon is shown only when the meter sits in a HomeStage window; elsewhere hovering
        // does nothing.
        this.setOnMouseEntered(event -> {

            Scene scene = this.getScene();

            Window window = scene.getWindow();
            if (window instanceof HomeStage) {
                toExternal.setVisible(true);
            }
        });

        this.setOnMouseExited(event -> toExternal.setVisible(false));

        this.hasCustomPanels = new SimpleBooleanProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();

                boolean hasCustomPanels = get();

                // The menu is built only on the change to true while no handler is installed;
                // otherwise the handler is removed and cleared.
                if (hasCustomPanels && Objects.isNull(customPanelMenuHandler)) {

                    Menu customPanelsMenu = new Menu("Custom Panels");
                    // Twelve menu entries, indices 0 to 11, one for each custom panel returned by
                    // CustomPanelFX.getCustomPanelFX.
                    for (int idx = 0; idx < 12; ++idx) {

                        MenuItem menuItem = new MenuItem();
                        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

                        int finalIdx = idx;

                        // The text follows panel label changes; for index 0 with label "Main" it
                        // reads "Add to Main (#1)".
                        menuItem.textProperty().bind(
                                Bindings.createStringBinding(
                                        () -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                                        customPanelFX.labelProperty()));

                        // Each click builds a fresh element and adds it as one child to the chosen
                        // panel.
                        menuItem.setOnAction(event -> {

                            MavenMeterSpillType type = spillType.get();
                            if (Objects.isNull(type)) {
                                return;
                            }

                            MavenMeterEyeBuildingElement buildingElement =
                                    new MavenMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());

                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                            customPanelFX.addTo(Collections.singletonList(child));
                        });

                        customPanelsMenu.getItems().add(menuItem);
                    }

                    contextMenu = new ContextMenu();
                    contextMenu.getItems().add(customPanelsMenu);

                    // Only secondary clicks open the menu, and only when the meter is in a scene
                    // that has a window.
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

                        MavenMeterEye.this.contextMenu.show(window, event.getScreenX(), event.getScreenY());
                    };

                    // Added with addEventHandler rather than setOnMouseClicked, so the
                    // double-click handlers that subclasses set through setOnMouseClicked do not
                    // replace it.
                    MavenMeterEye.this.addEventHandler(MouseEvent.MOUSE_CLICKED, MavenMeterEye.this.customPanelMenuHandler);
                } else {
                    MavenMeterEye.this.removeEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);
                    MavenMeterEye.this.customPanelMenuHandler = null;
                }
            }
        };

        // The property starts false, so setting true is a change and runs invalidated, which
        // builds the menu.
        setHasCustomPanels(true);
    }

    /**
     * Read once in linkToProperties; the code it gives selects what the external window and panel
     * entries show.
     */
    protected abstract MavenMeterSpillType getTheSpillType();

    /**
     * Default is a constant 0; subclasses override it when their channel number changes.
     */
    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {

        return new SimpleIntegerProperty(0);
    }

    /**
     * The flag accessors throw NullPointerException if used before the icon has been created,
     * since the property does not exist yet.
     */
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
