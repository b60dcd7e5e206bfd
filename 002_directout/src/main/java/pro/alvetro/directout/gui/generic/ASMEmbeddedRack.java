/*
 * Gives a device rack view its device-specific look and controls, on top of the inherited rack
 * behaviour. After the inherited setup, initControls wires the "back" shape's fill to a paint
 * chosen from the mirroring status, or else from the device's "color" property. setListeners then
 * adds the configuration-mode indicators, the demo banner and a blinking warning icon driven by
 * the device's "warningStatus". Each listener is kept alive through storeStrongReference and
 * registered only through WeakInvalidationListener, so it lives as long as this rack. The context
 * menu gains an "Identify Device" entry that sends a "flash" command for this device.
 */
package pro.alvetro.directout.gui.generic;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableMap;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.guicomponent.rack.EmbeddedDeviceRack;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.ColorManager;

public abstract class ASMEmbeddedRack<T extends RackSkin> extends EmbeddedDeviceRack<T> {

    /**
     * Matched with startsWith against the device "color" string; a match selects the themed CSS
     * back colour instead of a gradient built from that colour.
     */
    private static final String DEFAULT_COLOR_STRING = "0x282828";

    private ProdigyMirroringFacade mirroringFacade;

    /**
     * Assigned in initMirroring from the facade; holds an integer code that the fill listener
     * converts with Status.getFromCode.
     */
    ReadOnlyIntegerProperty mirroringStatus;

    public ASMEmbeddedRack(T skin) {
        super(skin);
    }

    @Override
    protected void initControls() {
        super.initControls();
        initMirroring();
    }

    private void initMirroring() {
        mirroringFacade = ProdigyMirroringFacade.getInstance(getVirtualDeviceFX());
        // The cast requires element "back" at index 0 of the skin to be a DrawableShape, otherwise
        // a ClassCastException is thrown here.
        DrawableShape back = (DrawableShape) getBaseRackSkin().getElement("back", 0);
        mirroringStatus = mirroringFacade.statusProperty();
        PropertyFX colorStatusProperty = getVirtualDeviceFX().getProperty("color");
        // Any change of the fill asks the enclosing component to redraw its background; while the
        // shape has no container yet, nothing is requested.
        back.fillProperty().addListener((InvalidationListener) observable -> {
            GUIComponent container = back.getContainer();
            if (container != null) container.requestBackgroundRefresh();
        });

        // Recomputes the back fill whenever the mirroring status or the device colour invalidates.
        InvalidationSetter strongListener = new InvalidationSetter(observable -> {
            int status = mirroringStatus.get();
            ProdigyMirroringFacade.Status fromCode = ProdigyMirroringFacade.Status.getFromCode(status);
            ObjectProperty<? extends Paint> colorProperty;
            // RUNNING and BUSY share the alternate rack colour, WARNING and FAILURE get their own
            // themed colours, and every other status falls back to the device's own colour.
            switch (fromCode) {
                case RUNNING:
                case BUSY:
                    colorProperty = CSSHelper.getInstance().rackAltColorProperty();
                    break;
                case WARNING:
                    colorProperty = CSSHelper.getInstance().rackWarningColorProperty();
                    break;
                case FAILURE:
                    colorProperty = CSSHelper.getInstance().rackErrorColorProperty();
                    break;
                default: {
                    String color = getVirtualDeviceFX().getProperty("color").getValue().toString();
                    try {
                        // Example: "0xff0000ff" parses to opaque red, giving a diagonal gradient
                        // (proportional coordinates 0,0 to 1,1) from red to red darkened twice. A
                        // value that Color.valueOf rejects lands in the catch and uses the themed
                        // back colour.
                        Color newColor = Color.valueOf(color);
                        LinearGradient newGradient = new LinearGradient(0, 0, 1, 1, true, CycleMethod.NO_CYCLE, new Stop(0, newColor), new Stop(1, newColor.darker().darker()));
                        colorProperty = new SimpleObjectProperty<>(newGradient);
                        if (color.startsWith(DEFAULT_COLOR_STRING)) colorProperty = CSSHelper.getInstance().rackBackColorProperty();
                    } catch (Exception e) {
                        colorProperty = CSSHelper.getInstance().rackBackColorProperty();
                    }
                }
                break;
            }
            // Binding replaces any earlier binding on the fill, so only the most recently chosen
            // property drives it; the CSSHelper properties keep the fill in step with later theme
            // changes.
            back.fillProperty().bind(colorProperty);
        });
        // The weak wrappers below do not keep the listener reachable; this strong reference ties
        // its lifetime to the rack.
        storeStrongReference(strongListener);
        mirroringStatus.addListener(new WeakInvalidationListener(strongListener));
        colorStatusProperty.valueProperty().addListener(new WeakInvalidationListener(strongListener));
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        BooleanProperty showConfigWarningProperty = preferencesFacade.doChangeModeWarningProdigyProperty();

        // Shows the blinking "CONFIGURATION MODE" pane only when settingsMode equals the CONFIG
        // code and the change-mode warning preference is on; otherwise it stops the blinking and
        // removes the pane. The contains check prevents adding the same node twice, which JavaFX
        // rejects.
        InvalidationListener configurationModeListener = observable -> {
            boolean changeModeWarning = preferencesFacade.getDoChangeModeWarningProdigy();
            if (settingsModeProperty.getValue().equals(ASMData.SettingsMode.CONFIG.getCode()) && changeModeWarning) {
                scopeEditLabel.setText("CONFIGURATION\nMODE");
                scopeEditLabel.setStyle("-fx-text-fill: " + ColorManager.toCSSString(ColorManager.snapshotAll));
                GUIHelper.setBlinkingVisible(scopeEditLabel);

                if (!getChildren().contains(scopeEditPane)) getChildren().add(scopeEditPane);
            } else {
                GUIHelper.stopBlinking(scopeEditLabel);
                getChildren().remove(scopeEditPane);
            }
        };
        storeStrongReference(configurationModeListener);
        settingsModeProperty.valueProperty().addListener(new WeakInvalidationListener(configurationModeListener));
        showConfigWarningProperty.addListener(new WeakInvalidationListener(configurationModeListener));
        // Applies the current state once at setup; the listener never reads its argument, so
        // passing null is harmless.
        configurationModeListener.invalidated(null);

        //binding to compute config label visibility (visible only if config mode is set and warning window is disabled)
        BooleanBinding showConfigLabelVisibility = Bindings.createBooleanBinding(() -> {
            boolean isConfigModeSet = Objects.equals(settingsModeProperty.getValue(Integer.class), ASMData.SettingsMode.CONFIG.getCode());
            boolean changeModeWarning = preferencesFacade.getDoChangeModeWarningProdigy();
            return isConfigModeSet && !changeModeWarning;
        }, settingsModeProperty.valueProperty(), showConfigWarningProperty);
        Label configLabel = new Label("CONFIG");
        configLabel.setFont(FontManager.getFont("Arial", 10.));
        configLabel.setStyle("-fx-text-fill: -alvetro-accent-red");
        final StackPane configLabeled = new StackPane(configLabel);
        configLabeled.setMouseTransparent(true);
        // Top 10.5 and right 25.5 padding with TOP_RIGHT alignment place the small label near the
        // top-right corner; being mouse transparent, it lets clicks reach the rack beneath.
        configLabeled.setPadding(new Insets(10.5, 25.5, 0, 0));
        configLabeled.setAlignment(Pos.TOP_RIGHT);
        getChildren().add(configLabeled);
        configLabeled.visibleProperty().bind(showConfigLabelVisibility);

        ObservableMap<String, PropertyFX> statusPropertyMap = virtualDeviceFX.getStatusPropertyMap();
        PropertyFX demoModeProperty = statusPropertyMap.get("demoMode");
        PropertyFX demoExpiredProperty = statusPropertyMap.get("demoExpired");
        // With demoMode true and demoExpired false it shows "DEMO". With demoExpired true it shows
        // the orange "DEMO EXPIRED", whatever demoMode holds; for example true/true takes the
        // expired branch. With both false it clears the message.
        InvalidationListener listener = observable -> {
            Boolean isDemoActive = (Boolean) demoModeProperty.getValue();
            Boolean isDemoExpired = (Boolean) demoExpiredProperty.getValue();
            if (isDemoActive && !isDemoExpired) {
                showWarningMessage("DEMO");
            } else if (isDemoExpired) {
                showWarningMessage("DEMO EXPIRED", ColorManager.orange);
            } else {
                deleteWarningMessage();
            }
        };
        storeStrongReference(listener);
        demoModeProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        demoExpiredProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        // Sets the initial banner; initWarnings runs last, so its icon is added after the config
        // label and is drawn above it.
        listener.invalidated(null);
        initWarnings();
    }

    /**
     * Adds a 100-pixel black warning icon at 0.7 opacity, shifted 30 pixels down, whose visibility
     * follows the device's "warningStatus".
     */
    private void initWarnings() {
        FontIcon fontIcon = new FontIcon(FontAwesome.WARNING);
        fontIcon.setIconSize(100);
        fontIcon.setIconColor(ColorManager.black);
        fontIcon.setOpacity(0.7);
        fontIcon.setMouseTransparent(true);

        PropertyFX warningActiveProperty = getVirtualDeviceFX().getStatusProperty("warningStatus");
        SimpleObjectProperty<Object> activeValueProperty = warningActiveProperty.valueProperty();
        BooleanBinding warningActiveBinding = Bindings.createBooleanBinding(() -> warningActiveProperty.getValue(Boolean.class), activeValueProperty);
        fontIcon.visibleProperty().bind(warningActiveBinding);
        // Binding managed as well as visible takes the hidden icon out of layout, so it takes no
        // space while no warning is active.
        fontIcon.managedProperty().bind(warningActiveBinding);
        fontIcon.setPickOnBounds(false);
        fontIcon.setTranslateY(30);
        getChildren().add(fontIcon);
        GUIHelper.IconBlinkingHelper.getInstance().setBlink(fontIcon);
    }

    @Override
    protected void createContextMenu() {
        super.createContextMenu();
        MenuItem menuItemIdentify = new MenuItem("Identify Device");
        menuItemIdentify.setOnAction(event -> identifyDevice());
        contextMenu.getItems().add(1, menuItemIdentify);
    }

    /**
     * Builds a controller message for this device, carrying the "flash" command and the device
     * identifier, and sends it.
     */
    private void identifyDevice() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        long identifier = virtualDeviceFX.getIdentifier();
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "flash")
                .withPayload(NetworkMessage.NETWORK_VDEV_ID, identifier)
                .send();
    }
}
