/*
 * Colours a device rack's back panel from the device's mirroring status and its "color" property,
 * and adds the rack's status overlays and its identify action. Mirroring setup runs from
 * initControls, and the overlays are added in setListeners. Each listener is kept by
 * storeStrongReference and registered only through a WeakInvalidationListener. The overlays are a
 * blinking or small configuration-mode label chosen by a preference, a demo or expired-demo
 * warning, and a blinking warning icon. The context menu gains an "Identify Device" item that
 * sends a flash command carrying the device identifier.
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
import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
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

public abstract class ASMRack <T extends RackSkin> extends WindowDeviceRack<T>{

    /**
     * Colour strings that start with this prefix are treated as the default colour, so the theme's
     * rack back colour is used instead of a gradient.
     */
    private static final String DEFAULT_COLOR_STRING = "0x282828";
    private ProdigyMirroringFacade mirroringFacade;
    /**
     * Read by the colour listener in initMirroring each time it runs, so it must be assigned
     * before either source property changes.
     */
    ReadOnlyIntegerProperty mirroringStatus;
    public ASMRack(T skin) {
        super(skin);
    }

    @Override
    protected void initControls(){
        super.initControls();
        initMirroring();
    }

    /**
     * Looks up the facade for this device and the skin's "back" shape, then keeps that shape's
     * fill bound to a paint source chosen from the mirroring status and the device colour.
     */
    private void initMirroring(){
        mirroringFacade = ProdigyMirroringFacade.getInstance(getVirtualDeviceFX());
        DrawableShape back = (DrawableShape)getBaseRackSkin().getElement("back", 0);
        mirroringStatus = mirroringFacade.statusProperty();
        PropertyFX colorStatusProperty = getVirtualDeviceFX().getProperty("color");

        // Any change of the fill, including each rebinding below, asks the shape's container to
        // refresh its background; a shape with no container yet is skipped.
        back.fillProperty().addListener((InvalidationListener) observable -> {
            GUIComponent container = back.getContainer();
            if(container != null) {
                container.requestBackgroundRefresh();
            }
        });

        // Maps status codes to paint sources: RUNNING and BUSY share the alt colour, WARNING and
        // FAILURE get their own theme colours, and any other status falls back to the device
        // colour.
        InvalidationSetter strongListener = new InvalidationSetter(observable -> {

            int status = mirroringStatus.get();
            ProdigyMirroringFacade.Status fromCode = ProdigyMirroringFacade.Status.getFromCode(status);
            ObjectProperty<? extends Paint> colorProperty;
            switch (fromCode) {
                case RUNNING:
                case BUSY:
                    colorProperty = CSSHelper.getInstance().rackAltColorProperty(); break;
                case WARNING:
                    colorProperty = CSSHelper.getInstance().rackWarningColorProperty(); break;
                case FAILURE:
                    colorProperty = CSSHelper.getInstance().rackErrorColorProperty(); break;
                default: {
                    // Device color as gradient; the default color and unparsable values use the theme's rack color
                    String color = getVirtualDeviceFX().getProperty("color").getValue().toString();
                    Color newColor = null;
                    try {
                        newColor = Color.valueOf(color);
                        // Proportional gradient from the top-left to the bottom-right corner,
                        // running from the parsed colour to that colour darkened twice.
                        LinearGradient newGradient = new LinearGradient(0, 0,
                                1, 1, true,
                                CycleMethod.NO_CYCLE,
                                new Stop(0, newColor),
                                new Stop(1, newColor.darker().darker()));
                        colorProperty = new SimpleObjectProperty<>(newGradient);
                        // The gradient is built first so that Color.valueOf validates the string;
                        // a valid value with the default prefix is then replaced by the theme
                        // colour.
                        if(color.startsWith(DEFAULT_COLOR_STRING)){
                            colorProperty = CSSHelper.getInstance().rackBackColorProperty();
                        }
                    } catch (Exception e){
                        // A device colour that Color.valueOf rejects ends up here and also uses
                        // the theme's rack back colour.
                        colorProperty = CSSHelper.getInstance().rackBackColorProperty();
                    }
                    break;
                }
            }

            // Binding replaces any earlier binding, so each run switches the fill to the new
            // source. While a theme colour property is bound, later theme changes reach the fill
            // too.
            back.fillProperty().bind(colorProperty);

        });
        // Only weak listeners are registered below, so this stored reference is what keeps the
        // listener alive for as long as the rack is.
        storeStrongReference(strongListener);

        mirroringStatus.addListener(new WeakInvalidationListener(strongListener));
        colorStatusProperty.valueProperty().addListener(new WeakInvalidationListener(strongListener));

    }

    @Override
    protected void setListeners() {
        super.setListeners();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");

        // Warn about configuration mode
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        BooleanProperty showConfigWarningProperty = preferencesFacade.doChangeModeWarningProdigyProperty();
        // With the warning preference on, config mode shows a blinking two-line label in
        // scopeEditPane; in every other case the blinking stops and the pane is taken off.
        InvalidationListener configurationModeListener = observable -> {

            boolean changeModeWarning = preferencesFacade.getDoChangeModeWarningProdigy();
            if(
                    settingsModeProperty.getValue().equals(ASMData.SettingsMode.CONFIG.getCode())
                    && changeModeWarning
            ){
                scopeEditLabel.setText("CONFIGURATION\nMODE");
                scopeEditLabel.setStyle("-fx-text-fill: "+ ColorManager.toCSSString(ColorManager.snapshotAll));
                GUIHelper.setBlinkingVisible(scopeEditLabel);
                // The containment check stops the same pane from being added twice when the
                // listener fires again while still in config mode, which JavaFX would reject.
                if (!getChildren().contains(scopeEditPane))
                    getChildren().add(scopeEditPane);
            } else{
                GUIHelper.stopBlinking(scopeEditLabel);
                getChildren().remove(scopeEditPane);
            }

        };
        storeStrongReference(configurationModeListener);
        settingsModeProperty.valueProperty().addListener(new WeakInvalidationListener(configurationModeListener));
        showConfigWarningProperty.addListener(new WeakInvalidationListener(configurationModeListener));
        // Runs once straight away so the overlay matches the current mode; the listener ignores
        // its argument, so null is accepted.
        configurationModeListener.invalidated(null);

        // The reverse case to the blinking label: in config mode with the warning preference off,
        // only this small "CONFIG" label is shown.
        BooleanBinding showConfigLabelVisibility = Bindings.createBooleanBinding(() -> {
                    boolean configMode = Objects.equals(settingsModeProperty.getValue(Integer.class), ASMData.SettingsMode.CONFIG.getCode());
                    boolean changeModeWarning = preferencesFacade.getDoChangeModeWarningProdigy();
                    return configMode && !changeModeWarning;
                },
                settingsModeProperty.valueProperty(),
                showConfigWarningProperty
        );

        Label configLabel = new Label("CONFIG");
        configLabel.setFont(FontManager.getFont("Arial", 10));
        configLabel.setStyle("-fx-text-fill: -alvetro-accent-red");
        StackPane configLabeled = new StackPane(configLabel);
        configLabeled.setMouseTransparent(true);
        // The right and top padding keep the label clear of the rack's top-right corner.
        configLabeled.setPadding(new Insets(10.5, 25.5, 0, 0));
        configLabeled.setAlignment(Pos.TOP_RIGHT);

        getChildren().add(configLabeled);
        configLabeled.visibleProperty().bind(showConfigLabelVisibility);

        ObservableMap<String, PropertyFX> statusPropertyMap = virtualDeviceFX.getStatusPropertyMap();
        PropertyFX demoModeProperty = statusPropertyMap.get("demoMode");
        PropertyFX demoExpiredProperty = statusPropertyMap.get("demoExpired");
        // An expired demo shows the orange "DEMO EXPIRED" message whatever demoMode says; "DEMO"
        // shows only for an active demo that has not expired, and otherwise the message is
        // removed.
        InvalidationListener listener = observable -> {
            Boolean isDemoActive = (Boolean)demoModeProperty.getValue();
            Boolean isDemoExpired = (Boolean)demoExpiredProperty.getValue();

            if(isDemoActive && !isDemoExpired) {
                showWarningMessage("DEMO");
            } else if(isDemoExpired){
                showWarningMessage("DEMO EXPIRED", ColorManager.orange);
            } else {
                deleteWarningMessage();
            }
        };

        storeStrongReference(listener);
        demoModeProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        demoExpiredProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        // Applies the current demo state once, since the weak listeners fire only on later
        // changes.
        listener.invalidated(null);

        initWarnings();
    }

    /**
     * Adds a large, semi-transparent warning icon that ignores the mouse and blinks while the
     * device's "warningStatus" is true.
     */
    private void initWarnings(){
        FontIcon fontIcon = new FontIcon(FontAwesome.WARNING);
        fontIcon.setIconSize(100);
        fontIcon.setIconColor(ColorManager.black);
        fontIcon.setOpacity(0.7);
        fontIcon.setMouseTransparent(true);

        PropertyFX warningActiveProperty = getVirtualDeviceFX().getStatusProperty("warningStatus");
        SimpleObjectProperty<Object> activeValueProperty = warningActiveProperty.valueProperty();
        BooleanBinding warningActiveBinding = Bindings.createBooleanBinding(
                () -> warningActiveProperty.getValue(Boolean.class),
                activeValueProperty
        );

        fontIcon.visibleProperty().bind(warningActiveBinding);
        // Binding managed as well as visible means the hidden icon takes no layout space.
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
     * Sends a controller message whose command payload is "flash" and whose device-id payload is
     * this device's identifier.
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
