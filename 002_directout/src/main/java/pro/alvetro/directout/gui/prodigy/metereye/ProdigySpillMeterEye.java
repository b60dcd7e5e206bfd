package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.Collections;
import java.util.List;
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
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigySpillMeterEye extends DefaultMeterEye {
    /**
     * A flag signaling that the virtual device will include a parameter called muteAllSlots representing to all slots
     * mute
     */
    protected static final String PROP_MUTE_ALL_SLOTS = "muteAllSlots";

    /**
     * A flag signaling that the virtual device will include a parameter called muteAllDsp representing to all DSP mute
     */
    protected static final String PROP_MUTE_ALL_DSP = "muteAllDsp";

    //MISC
    /**
     * Store the {@link EventHandler} that opens up a custom panel menu
     */
    private EventHandler<MouseEvent> customPanelMenuHandler;
    /**
     * The {@link ContextMenu} exposed from this {@link ProdigySpillMeterEye}
     */
    private ContextMenu contextMenu;
    /**
     * The flag signaling slots mute
     */
    @DefaultListenable
    protected BooleanProperty myMuteAll;
    /**
     * The {@link MeterSpillType} used when spilling this meter eye
     */
    protected ObjectProperty<MeterSpillType> spillType;
    /**
     * Whether this {@link ProdigySpillMeterEye} has custom panels
     */
    protected BooleanProperty hasCustomPanels;

    public ProdigySpillMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> inputChannelList,
                                int startingChannel, int chNumber) {
        // The radius is fixed at 170 and no parameters are passed. Channels are assigned here
        // directly instead of in init.
        super(virtualDeviceFX, 170.0, chNumber, new DefaultControlParameter[0]);

        this.changeChannels(inputChannelList, startingChannel, this.getChannelNumber());
    }

    protected void init(VirtualDeviceFX virtualDeviceFX) {
        this.myMuteAll = new SimpleBooleanProperty(false);
        // When the device has no property under this name, myMuteAll stays false and unbound.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty(this.getMuteAllString());
        if (!Objects.isNull(muteAllProperty)) {
            // Binding to valueProperty makes myMuteAll follow the device value.
            this.myMuteAll.bind(Bindings.createBooleanBinding(() -> (Boolean) muteAllProperty.getValue(Boolean.class),
                    muteAllProperty.valueProperty()));
        }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.spillType = new SimpleObjectProperty<>(null);
        // The spill type is taken once from the subclass at setup; menu actions read it again at
        // click time.
        this.spillType.set(this.getTheSpillType());

        // The flag starts false; setting it to true builds the menu and its handler.
        this.hasCustomPanels = new SimpleBooleanProperty() {
            /**
             * {@inheritDoc} Builds the custom panels context menu and its mouse handler when enabled, removes the
             * handler otherwise
             */
            @Override
            protected void invalidated() {
                super.invalidated();
                boolean hasCustomPanels = get();
                // The menu, context menu and handler are built only while no handler is
                // registered, so a handler is never added twice.
                if (hasCustomPanels && Objects.isNull(customPanelMenuHandler)) {
                    Menu customPanelsMenu = new Menu("Custom Panels");
                    for (int idx = 0; idx < 12; idx++) {
                        MenuItem menuItem = new MenuItem();
                        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                        final int finalIdx = idx;
                        menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                                customPanelFX.labelProperty()));
                        menuItem.setOnAction(event -> {
                            MeterSpillType type = ProdigySpillMeterEye.this.spillType.get();
                            if (Objects.isNull(type)) {
                                return;
                            }
                            ProdigyMeterEyeBuildingElement buildingElement = new ProdigyMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());
                            CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                            customPanelFX.addTo(Collections.singletonList(child));
                        });
                        customPanelsMenu.getItems().add(menuItem);
                    }
                    // A fresh context menu is created each time custom panels are enabled.
                    contextMenu = new ContextMenu();
                    contextMenu.getItems().add(customPanelsMenu);
                    customPanelMenuHandler = event -> {
                        if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                            return;
                        }
                        Scene scene = ProdigySpillMeterEye.this.getScene();
                        if (scene == null) {
                            return;
                        }
                        Window window = scene.getWindow();
                        if (window == null) {
                            return;
                        }
                        contextMenu.show(window, event.getScreenX(), event.getScreenY());
                    };
                    ProdigySpillMeterEye.this.addEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);
                } else {
                    // Disabling removes only the click handler. The next enable builds a new menu
                    // and context menu.
                    ProdigySpillMeterEye.this.removeEventHandler(MouseEvent.MOUSE_CLICKED, customPanelMenuHandler);
                    customPanelMenuHandler = null;
                }
            }
        };
        this.setHasCustomPanels(true);
        // init runs after the spill type and menu are set up.
        this.init(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @SuppressWarnings("JavadocReference")
    /**
     * {@inheritDoc} Updates the Prodigy channels mutes
     *
     * @see #myMuteAll
     */
    @Override
    public void updateStatus() {
        // The mute state is copied from myMuteAll to the meter each time the status is updated.
        boolean muteAll = this.myMuteAll.get();
        this.setMuteAll(muteAll);
    }

    /**
     * Subclasses return the device property name that holds their mute-all flag.
     */
    protected String getMuteAllString() {
        return "";
    }

    /**
     * Gets the {@link BooleanProperty} of whether this {@link ProdigySpillMeterEye} has custom panels
     *
     * @return The {@link BooleanProperty} of whether this {@link ProdigySpillMeterEye} has custom panels
     */
    public BooleanProperty hasCustomPanelsProperty() {
        return this.hasCustomPanels;
    }

    /**
     * Gets the flag of whether this {@link ProdigySpillMeterEye} has custom panels
     *
     * @return The flag of whether this {@link ProdigySpillMeterEye} has custom panels
     */
    public boolean hasCustomPanels() {
        return this.hasCustomPanels.get();
    }

    /**
     * Sets the flag of whether this {@link ProdigySpillMeterEye} has custom panels
     *
     * @param hasCustomPanels The flag of whether this {@link ProdigySpillMeterEye} has custom panels
     */
    public void setHasCustomPanels(boolean hasCustomPanels) {
        this.hasCustomPanels.set(hasCustomPanels);
    }

    protected abstract MeterSpillType getTheSpillType();
}
