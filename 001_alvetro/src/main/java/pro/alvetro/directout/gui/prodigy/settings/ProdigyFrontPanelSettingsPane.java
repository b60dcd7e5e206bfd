/*
 * Builds the front-panel settings tab: it loads its layout from an FXML file with itself as
 * controller and root, then fills grid cells with controls tied to the virtual device. Display
 * settings appear only when the device's "coredVersion" falls outside the older range; otherwise a
 * notice covers that area. The lock button's text and action follow the "frontPanelLock" status,
 * and locking, unlocking and PIN reset all go through sendCommand, which publishes a controller
 * message on the shared message topic. New PINs come from a dialog whose OK button is enabled only
 * for four digits.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.io.IOException;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayAlwaysOnLed;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayBrightnessSpinner;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayScreenTimeoutHourSpinner;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayScreenTimeoutLabel;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayScreenTimeoutMinuteSpinner;
import pro.alvetro.directout.gui.prodigy.settings.display.DisplayTimeoutUnitCmb;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyFrontPanelSettingsPane extends TabStackPane {

    /**
     * Notice text laid over the display-settings area when the version check finds an older build.
     */
    private static final String CORED_ERROR = "Display Settings require a newer system build.\nUpdates available at www.updates.example";
    /**
     * Source of every status property the controls bind to and of the identifiers put into each
     * command.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;
    @FXML
    private Button resetPinBtn;
    @FXML
    private Button lockUnlockBtn;
    @FXML
    private Label warningLabel;
    @FXML
    private Label alwaysONLabel;

    public ProdigyFrontPanelSettingsPane(ProdigyHome home) {

        virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(
                ProdigyFrontPanelSettingsPane.class.getClassLoader().getResource("layouts/prodigy/SettingsFrontPanel.fxml"));
        // Controller and root must be set before load so the layout's fields bind to this
        // instance; load then calls initialize.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wrapped so a missing or broken layout makes the constructor fail with an unchecked
            // exception.
            throw new RuntimeException(exception);
        }

    }

    @FXML
    private void initialize(){

        GridPaneUtilities.replaceNode(grid, new FrontPanelLockStatusLed(virtualDeviceFX),1, 1);
        GridPaneUtilities.replaceNode(grid, new FrontPanelPinSetStatusLed(virtualDeviceFX),1, 2);

        GridPaneUtilities.replaceNode(grid, new FrontPanelAutoLockOnOffLed(virtualDeviceFX),1, 7);
        GridPaneUtilities.replaceNode(grid, new FrontPanelLockTimeoutCmb(virtualDeviceFX),1, 8);

        if (!oldCoredVersion()) {
            GridPaneUtilities.replaceNode(grid, new DisplayBrightnessSpinner(virtualDeviceFX), 4, 1);
            DisplayAlwaysOnLed displayAlwaysOnLed = new DisplayAlwaysOnLed(virtualDeviceFX);
            GridPaneUtilities.replaceNode(grid, displayAlwaysOnLed, 4, 2);
            // The warning is shown only while always-on is selected.
            warningLabel.visibleProperty().bind(displayAlwaysOnLed.selectedProperty());
            DisplayTimeoutUnitCmb displayTimeoutUnitCmb = new DisplayTimeoutUnitCmb(virtualDeviceFX);
            // The unit combo hides while always-on is selected, which is when the screen timeout
            // label appears instead.
            displayTimeoutUnitCmb.visibleProperty().bind(displayAlwaysOnLed.selectedProperty().not());
            Label timeoutTimeLabel = new Label("Screen Saver Timeout:");
            GridPaneUtilities.replaceNode(grid, timeoutTimeLabel,3, 3);
            DisplayScreenTimeoutHourSpinner screenTimeoutHourSpinner = new DisplayScreenTimeoutHourSpinner(virtualDeviceFX);
            DisplayScreenTimeoutMinuteSpinner screenTimeoutMinuteSpinner = new DisplayScreenTimeoutMinuteSpinner(virtualDeviceFX);
            DisplayScreenTimeoutLabel screenTimeoutLabel = new DisplayScreenTimeoutLabel(virtualDeviceFX);
            screenTimeoutLabel.visibleProperty().bind(displayAlwaysOnLed.selectedProperty());
            // The label and the timeout box are both added to the same cell, so they overlap; the
            // visibility bindings decide which of the label and unit combo shows.
            grid.add(screenTimeoutLabel, 4, 3);
            HBox timeoutBox = new HBox(5,screenTimeoutMinuteSpinner,screenTimeoutHourSpinner,displayTimeoutUnitCmb);
            timeoutBox.setAlignment(Pos.CENTER_RIGHT);
            grid.add(timeoutBox, 4, 3);
        } else {
            alwaysONLabel.setVisible(false);
            warningLabel.setVisible(false);
            StackPane stackPane = new StackPane(new Label(CORED_ERROR));
            stackPane.setBackground(ColorManager.color2Background(ColorManager.transparentDarkerGray2));
            GridPaneUtilities.replaceNode(grid, stackPane, 3, 1, 2, 8);
        }

        // isEqualTo(true) yields true only for a Boolean true value, so false or an unset value
        // counts as unlocked or no PIN.
        BooleanBinding frontPanelLocked = virtualDeviceFX.getStatusProperty("frontPanelLock").valueProperty().isEqualTo(true);
        BooleanBinding frontPanelPinSet = virtualDeviceFX.getStatusProperty("frontPanelPinSet").valueProperty().isEqualTo(true);

        // The text names the action the click will perform, UNLOCK while locked and LOCK
        // otherwise.
        lockUnlockBtn.textProperty().bind(Bindings.when(frontPanelLocked).then("UNLOCK").otherwise("LOCK"));
        // The handler is bound, not set once, so it switches automatically whenever the lock
        // status changes.
        lockUnlockBtn.onActionProperty().bind(
                Bindings.
                        when(frontPanelLocked)
                        .then((EventHandler<ActionEvent>) event -> unlockFrontPanel())
                        .otherwise((EventHandler<ActionEvent>) event -> {
                            String newPin = null;
                            // Without a stored PIN, one is asked for first and a cancelled dialog
                            // aborts locking; with a PIN already set, newPin stays null and is
                            // passed on as is.
                            if(!frontPanelPinSet.get()) {
                                newPin = getNewPin();
                                if (newPin == null) return;
                            }
                            lockFrontPanel(newPin);
                        })
        );

        resetPinBtn.setOnAction(event -> resetPin());

        initSnapshots();
    }

    private void resetPin() {
        // The unlock command is published before the reset command, so the device receives them in
        // that order.
        unlockFrontPanel();
        LogManager.getLogger().info("Reset Pin");
        sendCommand("reset_front_panel_pin");
    }

    private String getNewPin() {

        LogManager.getLogger().info("Request New Pin");

        // The dialog is owned by this pane's window, so the pane must already be in a scene when
        // this runs.
        TextInputDialog textInputDialog = GUIHelper.createTextInputDialog(this.getScene().getWindow(), "Insert new PIN", "Insert new PIN (4 digits)");

        DialogPane dialogPane = textInputDialog.getDialogPane();
        Button btnOk = (Button) dialogPane.lookupButton(ButtonType.OK);

        TextField editor = textInputDialog.getEditor();
        // OK stays disabled until exactly four digits are entered
        btnOk.disableProperty().bind(Bindings.createBooleanBinding(() -> {
            String contentText = editor.getText();
            if(contentText == null) return true;
            int length = contentText.length();
            if(length != 4) {
                return true;
            }
            // Only ASCII digits pass: "0123" enables OK, while "12a4" and "12345" keep it
            // disabled.
            for(int i=0; i< 4;i++) {
                char c = contentText.charAt(i);
                if(c < '0' || c > '9') return true;
            }
            return false;
        }, editor.textProperty()));

        // Blocks until the dialog closes; cancelling or closing gives an empty result, returned as
        // null.
        Optional<String> result = textInputDialog.showAndWait();

        return result.orElse(null);

    }

    private void lockFrontPanel(String newPin) {
        LogManager.getLogger().info("Lock Front Panel");
        // newPin may be null when a PIN already exists; it is still added as argument "0".
        sendCommand("lock_front_panel", newPin);
    }

    private void unlockFrontPanel() {
        LogManager.getLogger().info("Unlock Front Panel");
        sendCommand("unlock_front_panel");
    }


    /**
     * Extra arguments become payload entries keyed by their position, so
     * sendCommand("lock_front_panel", "1234") adds key "0" with "1234".
     */
    private void sendCommand(String command, String... args) {
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // A device identifier of -1 means no bound device, and the command is dropped after
        // logging.
        if(deviceIdentifier == -1l) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, command);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        for(int i=0;i<args.length;i++) {
            alveTroMessage.addPayload(Integer.toString(i), args[i]);
        }
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    private boolean oldCoredVersion() {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersionValue = coredVersion.getValue(String.class);
        // The whole trimmed string must match v0.x.y, v1.x.y or v2.0 to v2.4 with any patch:
        // "v2.4.10" counts as old, while "v2.5.0", "v3.0.1" or "2.3.1" without the v do not.
        String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-4]\\.\\d+)";
        boolean oldCored = coredVersionValue.trim().matches(versionRegex);
        return oldCored;
    }

    /**
     * Empty; since it runs last in initialize, anything placed here sees every control and binding
     * already in place.
     */
    private void initSnapshots() {
    }
}
