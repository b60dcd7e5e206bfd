/*
 * A rack component draws a virtual device as a base skin, holding the name, the two-digit number
 * and the status LED, beneath a device-specific skin, and keeps that drawing in step with the
 * device. The constructor runs a fixed sequence: it binds the name and number, installs the scale
 * listeners and builds the layers, then calls the overridable hooks and applies the device's
 * current network state. Network state changes set the LED colour, connect or disconnect the level
 * meter and show an overlay on ERROR. Snapshot-service flags drive a blinking edit banner.
 * Listeners on the device are attached weakly, and the refs set keeps them alive until lightDelete
 * clears it.
 */
package pro.alvetro.components.presentation.guicomponent.rack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.RadialGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.rack.BaseRackSkin;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.DeviceRemovalCoordinator;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.textfield.popup.PopupTextField;
import pro.alvetro.components.presentation.util.textfield.type.StringTextField;
import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.VirtualDevice.State;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.SnapshotService;

public abstract class Rack<T extends RackSkin> extends StackComponent<T> implements VirtualDeviceFXComponent, RefsHolder {

    public Rack(T object) {
        super(object);

        virtualDeviceFX = object.getVirtualDeviceFX();
        baseRackSkin = new BaseRackSkin(virtualDeviceFX);

        // A translucent black overlay that tracks the rack's size; it is in the children only
        // while the state is ERROR.
        disabledRectangle.widthProperty().bind(widthProperty());
        disabledRectangle.heightProperty().bind(heightProperty());
        disabledRectangle.setArcHeight(20);
        disabledRectangle.setArcWidth(20);
        Color transparentBlack = ColorManager.changeOpacity(Color.BLACK, 0.5);
        disabledRectangle.setFill(transparentBlack);

        // Reacting in invalidated means every set with a new value calls onNetworkStateChanged. A
        // set with the current value, such as the initial VIRTUAL, triggers nothing.
        networkStateProperty = new SimpleObjectProperty<VirtualDevice.State>(VirtualDevice.State.VIRTUAL) {
            @Override
            protected void invalidated() {
                onNetworkStateChanged();
            }
        };

        DrawableText name = (DrawableText) baseRackSkin.getLayer("name").getElements()[0];
        name.setFont(FontManager.getFont("arial-monospaced", FONT_SIZE_MAX));
        nameProperty = new SimpleStringProperty() {
            @Override
            protected void invalidated() {
                onNameChanged();
            }
        };
        // Setting before binding lays out the font and text from the current name at once; the
        // binding then keeps them following the device's name.
        nameProperty.set(virtualDeviceFX.getName());
        nameProperty.bind(virtualDeviceFX.nameObservable());

        // ledOnColor starts as the skin's own status fill, read before the LED is painted white.
        ledOffColor = Color.WHITE;
        ledOn = false;
        ledOnColor = getLedColor();
        setLed(Color.WHITE);

        DrawableText number = (DrawableText) baseRackSkin.getLayer("number").getElements()[0];
        // %02d pads the project identifier to two digits, so 7 is drawn as 07.
        number.textProperty().bind(Bindings.format("%02d", virtualDeviceFX.projectIdentifierObservable()));

        setBindings();

        initLayers();

        // initControls, initMessages, setListeners and createContextMenu are overridable and run
        // inside this constructor, before any subclass field initializers. setListeners must
        // follow initMessages because its listeners show and hide the scope-edit label and pane.
        initControls();

        initMessages();

        setListeners();

        createContextMenu();

        //apply the device's current state, which may have changed before the rack was built
        setNetworkState(virtualDeviceFX.stateProperty().get());

        // The lambda is held strongly only in the refs set and weakly by the device's state
        // property, so the property does not keep a discarded rack reachable.
        ChangeListener<VirtualDevice.State> stateChangeListener =
                (observable, oldValue, newValue) -> setNetworkState(newValue);
        storeStrongReference(stateChangeListener);
        stateListenerWeak = new WeakChangeListener<>(stateChangeListener);
        virtualDeviceFX.stateProperty().addListener(stateListenerWeak);

        // Preferred width is 40% of the skin's width, for example 500 gives 200; -1 leaves the
        // height computed.
        setPrefSize(this.skin.getWidth() * 0.4, -1);

        // The rack is registered under its device, and a Map put replaces any earlier rack entry
        // for that device.
        AlvetroService.getInstance().getRackHashMap().put(virtualDeviceFX, this);

        // Runs last, once the rack is fully set up and registered.
        createHome();
    }

    /**
     * Keeps the base rack skin scaled to the component's size and effective scale.
     */
    private void setBindings() {
        // Scale is component size over skin size times effective scale. For example, width 200,
        // skin width 500 and scale 1 give 0.4. A change to either the size or the effective scale
        // recomputes the same value.
        widthProperty().addListener((InvalidationListener) (i -> baseRackSkin.setScaleX(
                getWidth() / baseRackSkin.getWidth() * getEffectiveScaleX())));

        heightProperty().addListener((InvalidationListener) (i -> baseRackSkin.setScaleY(
                getHeight() / baseRackSkin.getHeight() * getEffectiveScaleY())));

        effectiveScaleXProperty().addListener((InvalidationListener) (i -> baseRackSkin.setScaleX(
                getWidth() / baseRackSkin.getWidth() * getEffectiveScaleX())));

        effectiveScaleYProperty().addListener((InvalidationListener) (i -> baseRackSkin.setScaleY(
                getHeight() / baseRackSkin.getHeight() * getEffectiveScaleY())));
    }

    private void initLayers() {
        // Every skin and all three canvases are cleared before the base skin and the device skin
        // are added back, so a repeated call does not stack duplicates.
        clearSkins();

        backgroundCanvas.clearElements();
        realtimeCanvas.clearElements();
        foregroundCanvas.clearElements();

        addSkins(baseRackSkin, skin);
    }

    protected void initControls() {
    }

    protected void initMessages() {
        scopeEditLabel = new Label();
        scopeEditLabel.setTextAlignment(TextAlignment.CENTER);
        scopeEditLabel.setFont(FontManager.getFont("Arial", FontWeight.EXTRA_BOLD, 25));

        // The white backdrop and the label are siblings, so the 0.2 backdrop opacity does not dim
        // the label; mouse transparency lets clicks pass through to the rack.
        StackPane pane = new StackPane();
        pane.setStyle("-fx-background-color: white; -fx-background-radius: 10px;");
        pane.setOpacity(0.2);
        scopeEditLabel.setOpacity(1);

        scopeEditPane = new StackPane(pane, scopeEditLabel);
        scopeEditPane.setMouseTransparent(true);

        genericMessageLabel = new Label();
        genericMessageLabel.setTextAlignment(TextAlignment.CENTER);
        genericMessageLabel.setFont(FontManager.getFont("Arial", FontWeight.EXTRA_BOLD, 25));
        genericMessageLabel.setPadding(new Insets(20, 30, 20, 30));
        // The message label gets the radial gray gradient behind it and sits at the bottom centre
        // of its pane.
        genericMessageLabel.setBackground(new Background(new BackgroundFill(trasparentGray, new CornerRadii(0.0), new Insets(0, 0, 0, 0))));
        genericMessagePane = new StackPane(genericMessageLabel);
        StackPane.setAlignment(genericMessageLabel, Pos.BOTTOM_CENTER);
        genericMessagePane.setMouseTransparent(true);

    }

    public void showWarningMessage(String text) {
        showWarningMessage(text, ColorManager.red);
    }

    public void showWarningMessage(String text, Color color) {
        // Removing first stops any blinking and keeps the pane from being added twice, because
        // JavaFX rejects a duplicate child.
        deleteWarningMessage();
        genericMessageLabel.setTextFill(color);
        genericMessageLabel.setText(text);
        getChildren().add(genericMessagePane);
    }

    public void deleteWarningMessage() {
        GUIHelper.stopBlinking(genericMessageLabel);
        getChildren().remove(genericMessagePane);
    }

    protected void setListeners() {
        setOnMouseClicked(me -> {
            // A primary-button double click opens the device home.
            if (me.getButton().equals(MouseButton.PRIMARY)) {
                if (me.getClickCount() == 2) {
                    openHome();
                }
            }
        });

        //display a popup with the device network parameters when the led is held down
        DrawableShape led = (DrawableShape) baseRackSkin.getLayer("status").getElements()[1];
        led.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // The handler fires for presses anywhere on the LED's events target, so only presses
            // that hit the LED shape start the hold timer.
            if (led.intersectsEvent(event)) {
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        //this must be executed on the GUI thread
                        Platform.runLater(() -> {
                            GUIHelper.showNetworkPopUp(led, virtualDeviceFX);
                        });
                    }
                };
                // Releasing within CLICK_HOLD_DELAY cancels the popup task, and purge drops
                // cancelled tasks from the timer queue. The handler then removes itself, so each
                // press adds exactly one release handler.
                led.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent me) {
                        task.cancel();
                        timer.purge();
                        led.getEventsTarget().removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
                    }
                });
                // The popup appears only if the button is still held after the delay, and the
                // timer thread hands the work to the GUI thread.
                timer.schedule(task, CLICK_HOLD_DELAY);
            }
        });

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        InvalidationListener scopeSetListener = observable -> {
            // While the scope is set, the banner shows and blinks. When the scope is cleared, the
            // banner stays if a data-set edit is still pending.
            if (snapshotService.isEditScopeSet()) {
                updateEditLabel();
                GUIHelper.setBlinkingVisible(scopeEditLabel);
            } else if (!snapshotService.isEditSnapshotPending()) {
                GUIHelper.stopBlinking(scopeEditLabel);
                getChildren().remove(scopeEditPane);
            }
        };
        storeStrongReference(scopeSetListener);
        // The weak wrapper lets the snapshot service drop this listener once the refs set no
        // longer holds the lambda.
        snapshotService.editScopeSetProperty().addListener(new WeakInvalidationListener(scopeSetListener));

        InvalidationListener snapshotPendingListener = observable -> {
            // A pending snapshot edit shows the banner; when it ends the banner is hidden whether
            // or not the scope is still set.
            if (snapshotService.isEditSnapshotPending()) {
                updateEditLabel();
                GUIHelper.setBlinkingVisible(scopeEditLabel);
            } else {
                GUIHelper.stopBlinking(scopeEditLabel);
                getChildren().remove(scopeEditPane);
            }
        };
        storeStrongReference(snapshotPendingListener);
        snapshotService.editSnapshotPendingProperty().addListener(new WeakInvalidationListener(snapshotPendingListener));
    }

    private void updateEditLabel(){
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // A pending data-set edit takes priority over the operational mode. A mode with no case
        // here leaves the previous text.
        if (snapshotService.isEditSnapshotPending()) {
            scopeEditLabel.setText("DATA SET EDIT");
        } else {
            SnapshotService.OperationalMode operationalMode = snapshotService.getOperationalMode();
            switch (operationalMode) {
                case MIRRORING:
                    scopeEditLabel.setText("MIRROR\nSCOPE EDIT");
                    break;
                case SNAPSHOT:
                    scopeEditLabel.setText("SCOPE SET EDIT");
                    break;
            }
        }
        // The label colour follows the device's all-parameters colour each time the banner is
        // refreshed.
        scopeEditLabel.setStyle("-fx-text-fill: " + ColorManager.toCSSString(virtualDeviceFX.getAllParametersColor()));
        // The contains check avoids adding the pane twice when the banner is refreshed while
        // already shown.
        if (!getChildren().contains(scopeEditPane)) {
            getChildren().add(scopeEditPane);
        }
    }

    protected void createContextMenu() {
        contextMenu = new ContextMenu();

        MenuItem editName = new MenuItem("Edit Device Name");
        editName.setOnAction(arg0 -> {
            DrawableText name = (DrawableText) baseRackSkin.getLayer("name").getElements()[0];

            PopupTextField popupTextField = new PopupTextField();

            StringTextField textField = popupTextField.getTextField();
            textField.setPrefWidth(200);
            textField.setPrefHeight(-1);
            textField.setFont(FontManager.getFont(17));
            textField.setText(virtualDeviceFX.getName());

            popupTextField.setOnAction(actionEvent -> {
                String value = textField.getValue();
                // Input is trimmed, so "  Mixer " becomes "Mixer", and blank input leaves the name
                // unchanged. The new name reaches this rack through the nameProperty binding.
                String trim = value.trim();
                if (!trim.isEmpty()) {
                    virtualDeviceFX.setName(trim);
                }
            });

            // The popup is anchored to the drawn name element.
            popupTextField.show(name.getEventsTarget());
        });

        contextMenu.getItems().add(editName);

        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager()
                .getDeviceGUIExtension(virtualDeviceFX.getDeviceType());
        // The plugin's actions for this device type are appended after the built-in rename item.
        List<MenuItem> contextMenuActions = deviceGUIExtension.getFeatureSet(virtualDeviceFX).getContextMenuActions();

        contextMenu.getItems().addAll(contextMenuActions);

        contextMenu.setAutoHide(true);
        contextMenu.setHideOnEscape(true);

        setOnContextMenuRequested(evt -> contextMenu.show(this, evt.getScreenX(), evt.getScreenY()));
    }

    public StringProperty nameProperty() {
        return nameProperty;
    }

    public void setName(String name) {
        nameProperty.set(name);
    }

    public String getName() {
        return nameProperty.get();
    }

    public ObjectProperty<State> networkStateProperty() {
        return networkStateProperty;
    }

    public void setNetworkState(State networkState) {
        networkStateProperty.set(networkState);
    }

    public State getNetworkStateProperty() {
        return networkStateProperty.get();
    }

    private void onNameChanged() {
        DrawableText name = (DrawableText) baseRackSkin.getLayer("name").getElements()[0];
        String newName = getName();
        int length = newName.length();
        // Names longer than 19 characters shrink the font in proportion. For example, length 22
        // gives 19 * 44 / 22 = 38, while length 40 gives 20.9, which is clamped up to 26.
        if (length > LENGTH_AT_MAX_SIZE) {
            double approximateSize = LENGTH_AT_MAX_SIZE * FONT_SIZE_MAX / length;
            approximateSize = Math.max(FONT_SIZE_MIN, approximateSize);
            name.setFont(FontManager.getFont("arial-monospaced", approximateSize));
        } else {
            name.setFont(FontManager.getFont("arial-monospaced", FONT_SIZE_MAX));
        }

        // The font is sized from the full length first; names over 33 characters are then cut to
        // exactly 33 with "..." in the middle.
        newName = StringUtils.abbreviateMiddle(newName, "...", LENGTH_AT_MIN_SIZE);

        name.setText(newName);

        requestForegroundRefresh();
    }

    /**
     * Paints the colour and also records it as the colour the blink cycle returns to.
     */
    private void setLedOnColor(Color color) {
        setLed(color);
        this.ledOnColor = color;
    }

    protected void setLed(Color color) {
        // Element 1 of the status layer is the LED shape; the foreground canvas is refreshed so
        // the new fill is drawn.
        baseRackSkin.getStyleableElement("status", 1).setFill(color);

        requestForegroundRefresh();
    }

    private Color getLedColor() {
        // The cast requires the LED fill to be a plain Color; any other paint would throw
        // ClassCastException.
        return (Color) baseRackSkin.getStyleableElement("status", 1).getFill();
    }

    private void setLedOffColor(Color ledOffColor) {
        this.ledOffColor = ledOffColor;
    }

    protected void setLedBlinking(long time) {
        // Only one blink task runs at a time; the previous task is cancelled and purged before
        // anything else.
        if (blinkingTask != null) {
            blinkingTask.cancel();
            timer.purge();
        }

        //reset the led to its on colour before stopping or restarting the blinking
        setLedOnColor(ledOnColor);

        // A period of 0 means stop blinking; the LED is then left in its on colour.
        if (time == 0) {
            return;
        }

        // Each tick toggles between the on and off colours. Because ledOn starts false, the first
        // tick paints the off colour, and with a period of 500 the colour changes every 500 ms.
        blinkingTask = new TimerTask() {
            @Override
            public void run() {
                if (ledOn) {
                    setLed(ledOnColor);
                } else {
                    setLed(ledOffColor);
                }
                ledOn = !ledOn;
            }
        };

        timer.scheduleAtFixedRate(blinkingTask, 0, time);
    }

    public DeviceHome getHome() {
        // Looks up the home registered for this device in the service's map.
        return AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
    }

    public ArrayList<DrawableText> getInputTextIndicators() {
        return ((RackSkin) skin).getInputTextIndicators();
    }

    public ArrayList<DrawableText> getOutputTextIndicators() {
        return ((RackSkin) skin).getOutputTextIndicators();
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    protected abstract void createHome();

    protected abstract void openHome();

    public abstract void connectLevelMeterClient();

    /// Tears down this rack's device state for a view switch.
    public void teardownForViewSwitch() {
        DeviceRemovalCoordinator.teardownForViewSwitch(virtualDeviceFX);
    }

    public void delete() {
        // Runs the device's project-removal teardown before detaching this rack.
        DeviceRemovalCoordinator.teardownProjectRemovalState(virtualDeviceFX);
        lightDelete();
    }

    public void lightDelete() {
        // The null check makes a second call skip the listener removal.
        if (stateListenerWeak != null) {
            virtualDeviceFX.stateProperty().removeListener(stateListenerWeak);
            stateListenerWeak = null;
        }

        // Clearing the refs lets the weakly attached state and snapshot listeners be collected.
        getStrongReferencesSet().clear();
        baseRackSkin.dispose();
        ((RackSkin) skin).dispose();
        setOnContextMenuRequested(null);
        setOnMouseClicked(null);

        deleteWarningMessage();
    }

    public void disconnectLevelMeterClient() {
        if (levelMeterClient != null) {
            // The client is cleared after disconnecting, so repeated calls are no-ops.
            levelMeterClient.disconnect();
            levelMeterClient = null;
        }
    }

    private void onNetworkStateChanged() {
        State newState = networkStateProperty.get();
        switch (newState) {
            // Each case first stops blinking, which repaints the recorded on colour, and then sets
            // the state colour with setLed, leaving ledOnColor unchanged. Only ONLINE connects the
            // level meter; every other state disconnects it.
            case VIRTUAL:
                setLedBlinking(0);
                setLed(Color.WHITE);
                setLedOffColor(Color.WHITE);
                disconnectLevelMeterClient();
                break;
            case OFFLINE:
                setLedBlinking(0);
                setLed(ColorManager.darkerGray);
                disconnectLevelMeterClient();
                break;
            case ONLINE:
                setLedBlinking(0);
                setLed(ColorManager.green);
                connectLevelMeterClient();
                break;
            case NOT_FOUND:
                setLedBlinking(0);
                setLed(ColorManager.orange);
                disconnectLevelMeterClient();
                break;
            case ERROR:
                setLedBlinking(0);
                setLed(ColorManager.red);
                disconnectLevelMeterClient();
                break;
        }

        // The overlay is removed first so that leaving ERROR hides it and entering ERROR never
        // adds it twice; removing an absent node changes nothing.
        getChildren().remove(disabledRectangle);
        if (newState.equals(State.ERROR)) {
            getChildren().add(disabledRectangle);
        }
    }

    public BaseRackSkin getBaseRackSkin() {
        return baseRackSkin;
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // Created lazily, and after lightDelete clears it the same set is reused.
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    /**
     * A name of up to 19 characters gets the 44 font; longer names scale down toward 26, and
     * beyond 33 characters they are also abbreviated.
     */
    public static final double FONT_SIZE_MAX = 44;
    public static final double FONT_SIZE_MIN = 26;
    public static final int LENGTH_AT_MAX_SIZE = 19;
    public static final int LENGTH_AT_MIN_SIZE = 33;
    /**
     * Milliseconds the LED must be held before the network popup opens.
     */
    private static final int CLICK_HOLD_DELAY = 200;
    /**
     * Proportional radial gradient centred on the label, running from dark gray at the centre to
     * fully transparent light gray at the edge.
     */
    public static RadialGradient trasparentGray =
            new RadialGradient(0, 0, 0.5, 0.5, 0.5, true, null, new Stop[]{
                    new Stop(0, ColorManager.darkerGray), new Stop(1, Color.rgb(225, 225, 225, 0))});

    /**
     * Blink state is read and written only by setLedBlinking, its timer task and the LED colour
     * setters.
     */
    private TimerTask blinkingTask;
    private Color ledOnColor;
    private Color ledOffColor;
    private boolean ledOn;

    protected final VirtualDeviceFX virtualDeviceFX;
    private final Timer timer = GUIHelper.getTimer();

    private final StringProperty nameProperty;
    private final ObjectProperty<State> networkStateProperty;

    /**
     * disconnectLevelMeterClient disconnects this client and sets it back to null.
     */
    protected LevelMeterClient levelMeterClient;

    protected ContextMenu contextMenu;

    private final BaseRackSkin baseRackSkin;
    private HashSet<Object> refs;

    protected StackPane scopeEditPane;
    protected Label scopeEditLabel;

    protected StackPane genericMessagePane;
    protected Label genericMessageLabel;

    /**
     * Set to null by lightDelete once the listener has been removed from the device.
     */
    private WeakChangeListener<State> stateListenerWeak;

    private final Rectangle disabledRectangle = new Rectangle();
}
