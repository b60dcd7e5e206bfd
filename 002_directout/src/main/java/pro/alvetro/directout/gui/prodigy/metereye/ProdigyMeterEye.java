package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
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
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * An abstract {@link DefaultMeterEye} for the Prodigy
 *
 */
public abstract class ProdigyMeterEye extends DefaultMeterEye {
    //CONSTANTS
    /**
     * The icon signaling that one should go external
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(ProdigyMeterEye.class.getClassLoader()
            .getResourceAsStream("images/small/external.png")));
    /**
     * The default icon size
     */
    private static final double SIZE_TO_EXTERNAL = 16;

    /**
     * A flag signaling that the virtual device will include a parameter of type {@link List<? extends ChannelFX>}
     * called channelList
     */
    protected static final String PARAMETER_CHANNELS = "channelList";
    /**
     * A flag signaling that the virtual device will include a parameter of type {@link Integer} called startingCh
     * representing the starting channel
     */
    protected static final String PARAMETER_START_CH = "startingCh";
    /**
     * A flag signaling that the virtual device will include a parameter of type
     * {@link ObservableValue<? extends Number>} called chNumObs representing an observable integer changing channel
     * number
     */
    protected static final String PARAMETER_CH_NUM_OBS = "chNumObs";

    /**
     * The {@link javafx.scene.image.ImageView} for one external
     */
    protected ImageView toExternal;
    /**
     * The {@link MeterSpillType} used when spilling this meter eye
     */
    protected ObjectProperty<MeterSpillType> spillType;
    /**
     * A flag signaling whether or not the {@link MeterEye} can be spilled
     */
    protected BooleanProperty spillable;
    /**
     * Whether this {@link ProdigyMeterEye} has custom panels
     */
    private BooleanProperty hasCustomPanels;
    /**
     * The {@link Menu} of custom panels that can be tied to this {@link ProdigyMeterEye}
     */
    private Menu customPanelsMenu;
    /**
     * The {@link ContextMenu} exposed from this {@link ProdigyMeterEye}
     */
    protected ContextMenu contextMenu;

    /**
     * The observable's current value seeds the initial channel number. The observable itself is
     * passed on as a parameter so init can follow later changes.
     */
    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, List<? extends ChannelFX> channels,
                           int startingChannel, ObservableValue<? extends Number> channelNumber) {
        super(virtualDeviceFX, radius, channelNumber.getValue().intValue(), new DefaultControlParameter[]{
                new DefaultControlParameter(PARAMETER_CHANNELS, channels),
                new DefaultControlParameter(PARAMETER_START_CH, startingChannel),
                new DefaultControlParameter(PARAMETER_CH_NUM_OBS, channelNumber)});
    }

    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, List<? extends ChannelFX> channels,
                           int startingChannel, int channelNumber) {
        super(virtualDeviceFX, radius, channelNumber, new DefaultControlParameter[]{
                new DefaultControlParameter(PARAMETER_CHANNELS, channels),
                new DefaultControlParameter(PARAMETER_START_CH, startingChannel)});
    }

    /**
     * Without a starting channel or observable, init skips changeChannels, because startingChannel
     * stays -1.
     */
    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, List<? extends ChannelFX> channels,
                           int channelNumber) {
        super(virtualDeviceFX, radius, channelNumber, new DefaultControlParameter[]{
                new DefaultControlParameter(PARAMETER_CHANNELS, channels)});
    }

    /**
     * No parameters are passed, so init finds no channel list and does not call changeChannels.
     */
    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int channelNumber) {
        super(virtualDeviceFX, radius, channelNumber, new DefaultControlParameter[]{});
    }

    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, parameters);
    }

    /**
     * Inits the {@link ProdigyMeterEye} with the starting channel and the channel list, as well as the observable
     * channel number property
     *
     * @param virtualDeviceFX The {@link VirtualDeviceFX} of this element
     */
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // -1 marks "no starting channel". It only blocks changeChannels when no channel number
        // observable was supplied.
        int startingChannel = -1;
        Object asObj = this.getParameters().get(PARAMETER_START_CH);
        if (asObj != null) {
            startingChannel = (int) asObj;
        }
        // This is null when the constructor passed no channel list; it is handed on unchecked.
        List<? extends ChannelFX> channels = (List<? extends ChannelFX>) this.getParameters().get(PARAMETER_CHANNELS);
        asObj = this.getParameters().get(PARAMETER_CH_NUM_OBS);
        // With an observable, changeChannels runs even if startingChannel is still -1.
        if (!Objects.isNull(asObj)) {
            ObservableValue<? extends Number> channelNumberObservable = (ObservableValue<? extends Number>) asObj;
            this.changeChannels(channels, startingChannel, channelNumberObservable);
        } else {
            if (startingChannel >= 0) {
                this.changeChannels(channels, startingChannel, this.getChannelNumber());
            }
        }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // invalidated runs only when the value actually changes, so setting the same flag again
        // does nothing.
        this.spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSpillableChanged();
            }
        };
        // The initial true value never fires invalidated, so the icon is built once here
        // explicitly.
        onSpillableChanged();
        // spillType starts as null; the spill actions below return early until it is set.
        this.spillType = new SimpleObjectProperty<>(null);

        // contextMenu must exist before hasCustomPanels is set to true, because its invalidated
        // adds the menu to it.
        this.contextMenu = new ContextMenu();
        // The menu opens only on secondary clicks, and only once the node sits in a scene that has
        // a window.
        this.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                return;
            }
            Scene scene = this.getScene();
            if (scene == null) {
                return;
            }
            Window window = scene.getWindow();
            if (window == null) {
                return;
            }
            this.contextMenu.show(window, event.getScreenX(), event.getScreenY());
        });

        // The flag starts false; the custom panel menu is built on the first change to true.
        this.hasCustomPanels = new SimpleBooleanProperty() {
            /**
             * {@inheritDoc} Adds the custom panels {@link Menu} to the context menu when enabled, removes it
             * otherwise
             */
            @Override
            protected void invalidated() {
                super.invalidated();
                boolean hasCustomPanels = get();
                // The menu is built at most once while enabled. Disabling removes it and clears
                // the field, so re-enabling builds a fresh one.
                if (hasCustomPanels && Objects.isNull(customPanelsMenu)) {
                    customPanelsMenu = new Menu("Custom Panels");
                    // Indices 0 to 11 are offered; the label is 1-based, so index 0 reads "(#1)".
                    for (int idx = 0; idx < 12; idx++) {
                        MenuItem menuItem = new MenuItem();
                        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                        final int finalIdx = idx;
                        // Binding to labelProperty keeps the item text current when a panel is
                        // renamed.
                        menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                                customPanelFX.labelProperty()));
                        menuItem.setOnAction(event -> {
                            // The spill type is read at click time, not when the item is built.
                            MeterSpillType type = ProdigyMeterEye.this.spillType.get();
                            if (Objects.isNull(type)) {
                                return;
                            }
                            // A new building element and child are created on every click.
                            ProdigyMeterEyeBuildingElement buildingElement = new ProdigyMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());
                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                            customPanelFX.addTo(Collections.singletonList(child));
                        });
                        customPanelsMenu.getItems().add(menuItem);
                    }
                    contextMenu.getItems().add(customPanelsMenu);
                } else {
                    contextMenu.getItems().remove(customPanelsMenu);
                    customPanelsMenu = null;
                }
            }
        };
        this.setHasCustomPanels(true);
        // init runs last, after the spill flag and menus exist.
        this.init(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    /**
     * {@inheritDoc} Empty implementation, override if the implementing {@link ProdigyMeterEye} has to be monitored
     */
    public void updateStatus() {
    }

    /**
     * Reacts to a change of the to-be-spilled flag
     */
    protected void onSpillableChanged() {
        // Node changes are queued to the FX thread. The spillable value is read when the task
        // runs, not when it is queued.
        ThreadHelper.moveToFXThread(() -> {
            if (!this.isSpillable()) {
                if (!Objects.isNull(this.toExternal)) {
                    // The icon and both hover handlers are dropped together so no handler refers
                    // to a removed icon.
                    this.getChildren().remove(this.toExternal);
                    this.toExternal = null;
                }
                this.setOnMouseEntered(null);
                this.setOnMouseExited(null);
            } else {
                this.initToExternal();
            }
        });
    }

    /**
     * Gets the spillable {@link BooleanProperty}
     *
     * @return The spillable {@link BooleanProperty}
     */
    public BooleanProperty spillableProperty() {
        return this.spillable;
    }

    /**
     * Gets the spillable flag
     *
     * @return The spillable flag
     */
    public boolean isSpillable() {
        return this.spillable.get();
    }

    /**
     * Sets the spillable flag
     *
     * @param spillable The spillable flag
     */
    public void setSpillable(boolean spillable) {
        this.spillable.set(spillable);
    }

    /**
     * Inits the {@link ImageView} to external and its behavior
     */
    protected void initToExternal() {
        this.toExternal = new ImageView(TO_EXTERNAL);
        this.toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        this.toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        // Only a primary double click opens the external window. Consuming it keeps the click from
        // bubbling up to the meter eye.
        this.toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                event.consume();
                MeterSpillType type = this.spillType.get();
                if (Objects.isNull(type)) {
                    return;
                }
                ProdigyMeterEyeBuildingElement buildingElement = new ProdigyMeterEyeBuildingElement(this.getVirtualDeviceFX(), type.getCode());
                Window window = this.getScene().getWindow();
                if (window == null) {
                    return;
                }
                LayoutManager.openWindow(buildingElement, window);
            }
        });
        // The icon is shifted 46 px right and 47.5 px up from its laid-out position.
        this.toExternal.setTranslateX(46D);
        this.toExternal.setTranslateY(-47.5D);
        // The icon is hidden until the mouse enters the meter eye.
        this.toExternal.setVisible(false);
        this.getChildren().add(this.toExternal);
        this.setOnMouseEntered(event -> {
            Scene scene = this.getScene();
            Window window = scene.getWindow();
            // The icon appears only while the meter eye is shown in a HomeStage window; in other
            // windows it stays hidden.
            if (window instanceof HomeStage) {
                this.toExternal.setVisible(true);
            }
        });
        this.setOnMouseExited(event -> this.toExternal.setVisible(false));
    }

    /**
     * Gets the {@link BooleanProperty} of whether this {@link ProdigyMeterEye} has custom panels
     *
     * @return The {@link BooleanProperty} of whether this {@link ProdigyMeterEye} has custom panels
     */
    public BooleanProperty hasCustomPanelsProperty() {
        return this.hasCustomPanels;
    }

    /**
     * Gets the flag of whether this {@link ProdigyMeterEye} has custom panels
     *
     * @return The flag of whether this {@link ProdigyMeterEye} has custom panels
     */
    public boolean hasCustomPanels() {
        return this.hasCustomPanels.get();
    }

    /**
     * Sets the flag of whether this {@link ProdigyMeterEye} has custom panels
     *
     * @param hasCustomPanels The flag of whether this {@link ProdigyMeterEye} has custom panels
     */
    public void setHasCustomPanels(boolean hasCustomPanels) {
        this.hasCustomPanels.set(hasCustomPanels);
    }
}
