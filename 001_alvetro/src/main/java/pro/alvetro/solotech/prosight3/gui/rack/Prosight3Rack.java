/*
 * Shows the device in rack form. The constructor hands a dedicated skin to WindowDeviceRack, and
 * the class overrides the hooks initControls, setListeners and createContextMenu. initControls
 * loads an FXML overlay into its own StackPane, binds the angle, temperature and humidity labels
 * to facade properties with one decimal place, and adds a laser-state LED. setListeners shows a
 * blinking configuration banner while the facade reports config mode. The context menu offers
 * renaming the device, followed by actions supplied by the device's GUI extension.
 */
package pro.alvetro.solotech.prosight3.gui.rack;

import java.util.List;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.textfield.popup.PopupTextField;
import pro.alvetro.components.presentation.util.textfield.type.StringTextField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserStateStatusLed;

public class Prosight3Rack extends WindowDeviceRack<Prosight3RackSkin> {
    @FXML
    private GridPane grid;
    @FXML
    private VBox laserBox;

    @FXML
    private Label angleLabel, tempLabel, humidityLabel, degreesLabel, angleText;

    /**
     * Root of the FXML overlay; the loader fills this pane instead of the rack, so the rack's own
     * children stay where they are.
     */
    private StackPane root;

    protected void createContextMenu() {
        // Each call builds a new menu into the inherited field, replacing any earlier one.
        contextMenu = new ContextMenu();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        MenuItem editName = new MenuItem("Edit Device Name");

        editName.setOnAction(event -> {
            // The first element of the skin's "name" layer is cast to DrawableText; its event
            // target anchors the popup.
            DrawableText name = (DrawableText) getBaseRackSkin().getLayer("name").getElements()[0];

            PopupTextField popupTextField = new PopupTextField();
            StringTextField textField = (StringTextField) popupTextField.getTextField();
            textField.setPrefWidth(200);
            textField.setPrefHeight(-1);
            textField.setFont(FontManager.getFont(17));
            textField.setText(virtualDeviceFX.getName());

            popupTextField.setOnAction(nameEvent -> {
                String value = textField.getValue();
                String trim = value.trim();
                // An empty or whitespace-only name is ignored without showing the warning.
                if (!trim.isEmpty()) {
                    Alert changeNameWarning = GUICommandInvoker.buildAlert("WARNING", "Prosight3 Connection", "During the name change the device can be disconnected for a few seconds. \nThe laser will be turned off",
                            Alert.AlertType.WARNING, ButtonType.CANCEL, ButtonType.OK);
                    // showAndWait blocks until the dialog closes; only OK applies the rename, and
                    // Cancel or closing the dialog leaves the name unchanged.
                    Optional<ButtonType> buttonType = changeNameWarning.showAndWait();
                    if (buttonType.isPresent() && buttonType.get().equals(ButtonType.OK)) {
                        // Names of ten or more characters are cut to nine, so "Warehouse12" (11)
                        // becomes "Warehouse"; a nine-character name passes unchanged.
                        if (trim.length() >= 10) {
                            trim = trim.substring(0, 9);
                        }
                        virtualDeviceFX.setName(trim);
                    }
                }
            });

            popupTextField.show(name.getEventsTarget());
        });

        contextMenu.getItems().add(editName);

        // The extension is looked up by device type, and its feature set's actions are added after
        // Edit Device Name.
        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX.getDeviceType());

        List<MenuItem> contextMenuActions = deviceGUIExtension.getFeatureSet(virtualDeviceFX).getContextMenuActions();
        contextMenu.getItems().addAll(contextMenuActions);
        contextMenu.setAutoHide(true);
        contextMenu.setHideOnEscape(true);
        // The menu opens at the screen position of the request, with the rack as its owner.
        setOnContextMenuRequested(event -> contextMenu.show(Prosight3Rack.this, event.getScreenX(), event.getScreenY()));
    }

    public Prosight3Rack(VirtualDeviceFX virtualDeviceFX) {
        super(new Prosight3RackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        root = new StackPane();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prosight3/Rack.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(root);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // The overlay is moved down 12 pixels by translation, which does not change its layout
        // position.
        root.setTranslateY(12);
        getChildren().add(root);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);

        // Recomputed on each change of the facade property; "%.1f" uses the default locale, so
        // 23.456 shows as "23.5", or "23,5" in locales that use a decimal comma.
        angleLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            double angleStatus = facade.getAngleStatus();
            return String.format("%.1f", angleStatus);
        }, facade.angleStatusProperty()));

        // One shared preference shows or hides the angle value, its unit label and its caption
        // together.
        BooleanProperty showAnglePref = AlvetroPreferencesFacade.getInstance().showAngleProperty();

        angleLabel.visibleProperty().bind(showAnglePref);
        degreesLabel.visibleProperty().bind(showAnglePref);
        angleText.visibleProperty().bind(showAnglePref);

        tempLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            double temperatureStatus = facade.getTemperatureStatus();
            return String.format("%.1f", temperatureStatus);
        }, facade.temperatureStatusProperty()));

        humidityLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            double humidityStatus = facade.getHumidityStatus();
            return String.format("%.1f", humidityStatus);
        }, facade.humidityStatusProperty()));

        laserBox.getChildren().add(new Prosight3LaserStateStatusLed(virtualDeviceFX));
    }


    @Override
    protected void setListeners() {
        super.setListeners();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        Prosight3Facade theFacade = Prosight3Facade.getInstance(virtualDeviceFX);


        // The listener reads the facade instead of the observable, so it can also be called with
        // null to apply the current state.
        InvalidationListener configModeListener = observable -> {
            boolean configMode = theFacade.isConfigMode();
            if (configMode) {
                scopeEditLabel.setText("CONFIGURATION\nMODE");
                scopeEditLabel.setStyle("-fx-text-fill: " + ColorManager.toCSSString(ColorManager.snapshotAll));
                GUIHelper.setBlinkingVisible(scopeEditLabel);
                // The contains check keeps the banner pane from being added twice, which JavaFX
                // would reject as a duplicate child.
                if (!getChildren().contains(scopeEditPane)) {
                    getChildren().add(scopeEditPane);
                }
            } else {
                GUIHelper.stopBlinking(scopeEditLabel);
                getChildren().remove(scopeEditPane);
            }
        };
        theFacade.configModeProperty().addListener(configModeListener);
        // Applies the current config mode at once, since the listener otherwise reacts only to
        // later changes.
        configModeListener.invalidated(null);
    }

    public void connectLevelMeterClient() {
    }
}
