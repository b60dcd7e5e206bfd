/*
 * Builds the device's settings tab from an FXML layout and fills the right side of each row with a
 * control built from the home's device model. It also covers the tab with a blocking pane while
 * the device's remoteLock property holds true. Loading runs initialize(), which wires the controls
 * and the listener; the constructor then applies the current lock state once, and later changes
 * arrive through the listener.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.tabs;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.madiSRC.MadiSRCBundle;
import pro.alvetro.directout.device.madiSRC.gui.controls.settings.AutoClockRangeSelector;
import pro.alvetro.directout.device.madiSRC.gui.controls.settings.KeysLockSelector;
import pro.alvetro.directout.device.madiSRC.gui.controls.settings.OutputDarkSelector;
import pro.alvetro.directout.device.madiSRC.gui.controls.settings.PSU1Status;
import pro.alvetro.directout.device.madiSRC.gui.controls.settings.PSU2Status;
import pro.alvetro.directout.device.madiSRC.gui.controls.settings.RemoteLockStatus;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.directout.gui.andiamo.pane.settings.labels.FirmwareLabel;
import pro.alvetro.directout.gui.andiamo.pane.settings.labels.UniqueIDLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCSettingsMainTab extends RefsTabStackPane {
    private final MadiSRCHome home;

    @FXML
    private BorderPane autoClockPane;
    @FXML
    private BorderPane outDarkPane;
    @FXML
    private BorderPane keysLockPane;
    @FXML
    private BorderPane remoteLockPane;
    @FXML
    private BorderPane PSU1Pane;
    @FXML
    private BorderPane PSU2Pane;
    @FXML
    private BorderPane firmwarePane;
    @FXML
    private BorderPane uniqueIDPane;
    @FXML
    private StackPane remoteBlackPane;

    private PropertyFX remoteLock;

    public MadiSRCSettingsMainTab(MadiSRCHome home) {
        this.home = home;
        // The layout path is resolved through the class loader, so it is relative to the classpath
        // root rather than to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/madiSRC/SettingsMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setResources(MadiSRCBundle.getAllBundlesAbove());
        // Because this object is both controller and root, the layout's top element must be an
        // fx:root of a compatible type.
        fxmlLoader.setRoot(this);
        try {
            // load() injects the @FXML fields and calls initialize() before returning, so home
            // must already be assigned above or initialize() would read null.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        // The listener only reacts to later changes, so the overlay's starting visibility is set
        // here; remoteLock was assigned by initialize() during load().
        updateStatus();
    }

    @FXML
    private void initialize() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        autoClockPane.setRight(new StackPane(new AutoClockRangeSelector(virtualDeviceFX)));
        outDarkPane.setRight(new StackPane(new OutputDarkSelector(virtualDeviceFX)));
        keysLockPane.setRight(new StackPane(new KeysLockSelector(virtualDeviceFX)));
        remoteLockPane.setRight(new StackPane(new RemoteLockStatus(virtualDeviceFX)));
        PSU1Pane.setRight(new StackPane(new PSU1Status(virtualDeviceFX)));
        PSU2Pane.setRight(new StackPane(new PSU2Status(virtualDeviceFX)));
        firmwarePane.setRight(new StackPane(new FirmwareLabel(virtualDeviceFX)));
        uniqueIDPane.setRight(new StackPane(new UniqueIDLabel(virtualDeviceFX)));

        // The remoteLock field is read again on every updateStatus() call, so it must be set
        // before the first call at the end of the constructor.
        remoteLock = virtualDeviceFX.getProperty("remoteLock");

        // The listener is held strongly here so the weak wrapper stays alive as long as this tab does
        InvalidationListener invalidationListener = (Observable observable) -> updateStatus();
        storeStrongReference(invalidationListener);
        remoteLock.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateStatus() {
        // equals(true) compares against a boxed Boolean, so the overlay shows only when the value
        // is exactly Boolean true; false or any non-Boolean value hides it.
        remoteBlackPane.setVisible(remoteLock.getValue().equals(true));
    }
}
