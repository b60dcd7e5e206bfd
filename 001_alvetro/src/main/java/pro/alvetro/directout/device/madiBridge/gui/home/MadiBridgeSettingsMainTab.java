/*
 * Builds the settings tab from a layout file, using itself as both root and controller, and fills
 * four of the injected rows with status and identity controls bound to the device model. While
 * loading, initialize reads the device from home and registers a listener on the remoteLock
 * property. After loading, the constructor calls updateStatus once so the overlay pane matches the
 * current lock state, and each later invalidation of that property calls it again.
 */
package pro.alvetro.directout.device.madiBridge.gui.home;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.madiBridge.gui.controls.settings.DeviceIDComboBox;
import pro.alvetro.directout.device.madiBridge.gui.controls.settings.KeysLockStatus;
import pro.alvetro.directout.device.madiBridge.gui.controls.settings.RemoteLockStatus;
import pro.alvetro.directout.device.madiBridge.util.MadiBridgeBundle;
import pro.alvetro.directout.gui.andiamo.pane.settings.labels.FirmwareLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiBridgeSettingsMainTab extends RefsTabStackPane {
    private final MadiBridgeHome home;
    /**
     * Filled by the loader from matching fx:id entries in the layout, so renaming a field needs
     * the same change in the FXML.
     */
    @FXML private BorderPane autoClockPane;
    @FXML private BorderPane outDarkPane;

    @FXML private BorderPane keysLockPane;
    @FXML private BorderPane remoteLockPane;

    @FXML private BorderPane PSU1Pane;
    @FXML private BorderPane PSU2Pane;

    @FXML private BorderPane firmwarePane;
    @FXML private BorderPane uniqueIDPane;

    @FXML private StackPane remoteBlackPane;
    private PropertyFX remoteLock;


    public MadiBridgeSettingsMainTab(MadiBridgeHome home) {
        // Must be set before load, because load calls initialize, which reads home.
        this.home = home;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/madiBridge/SettingsMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(MadiBridgeBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // Wrapped as unchecked so callers need not handle IOException; a missing or broken
            // layout makes construction fail.
            throw new RuntimeException(exception);
        }
        // Runs only after load, since remoteLock is first assigned inside initialize.
        updateStatus();
    }

    @FXML
    private void initialize() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        keysLockPane.setRight(new StackPane(new KeysLockStatus(virtualDeviceFX)));
        remoteLockPane.setRight(new StackPane(new RemoteLockStatus(virtualDeviceFX)));

        firmwarePane.setRight(new StackPane(new FirmwareLabel(virtualDeviceFX)));
        uniqueIDPane.setRight(new StackPane(new DeviceIDComboBox(virtualDeviceFX)));

        remoteLock = virtualDeviceFX.getProperty("remoteLock");

        InvalidationListener invalidationListener = o -> updateStatus();

        // keep the listener alive while only a weak listener is registered
        storeStrongReference(invalidationListener);
        remoteLock.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateStatus() {
        // equals(true) compares against Boolean.TRUE, so the overlay is shown only for a true
        // value and hidden for false or any other value.
        remoteBlackPane.setVisible(remoteLock.getValue().equals(true));
    }

}
