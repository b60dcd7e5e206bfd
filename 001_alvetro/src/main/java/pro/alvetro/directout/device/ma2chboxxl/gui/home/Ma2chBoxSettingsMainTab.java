/*
 * Builds the device's settings tab by loading an FXML layout with itself as both root and
 * controller, then fills placeholders in that layout with controls bound to one VirtualDeviceFX.
 * The constructor stores the home object before loading, because loading calls initialize(), which
 * reads the device from it. Each control goes either into a named HBox or into the right slot of a
 * named BorderPane.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox.IdleModeComboBox;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.ShowLevelMeterLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.TransparentModeLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxBundle;
import pro.alvetro.directout.gui.andiamo.pane.settings.labels.FirmwareLabel;
import pro.alvetro.directout.gui.andiamo.pane.settings.labels.UniqueIDLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxSettingsMainTab extends RefsTabStackPane {

    private final Ma2chBoxHome deviceDetails;

    @FXML
    private HBox idleHBox, lineOutHBox, aesOutHBox;

    @FXML
    private BorderPane firmwarePane, uniqueIDPane, levelMeterPane, transparentModePane;

    public Ma2chBoxSettingsMainTab(Ma2chBoxHome devDet) {
        deviceDetails = devDet;
        FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SettingsPane.fxml"));
        // With this as controller, load() injects the @FXML fields and then calls initialize(), so
        // deviceDetails must already be set here. An unreadable layout is rethrown unchecked.
        loader.setController(this);
        loader.setResources(Ma2chBoxBundle.getAllBundlesAbove());
        loader.setRoot(this);
        try {
            loader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @FXML
    public void initialize() {
        VirtualDeviceFX device = deviceDetails.getVirtualDeviceFX();
        IdleModeComboBox idleModeComboBox = new IdleModeComboBox(device);
        ShowLevelMeterLed showLevelMeterLed = new ShowLevelMeterLed(device);
        TransparentModeLed transparentModeLed = new TransparentModeLed(device);
        // Index 1 puts the combo box after the first child, so the HBox in the layout must already
        // hold at least one node or List.add throws.
        idleHBox.getChildren().add(1, idleModeComboBox);
        // setRight replaces any right node the layout declared, and each LED or label sits inside
        // its own StackPane.
        levelMeterPane.setRight(new StackPane(new Node[]{showLevelMeterLed}));
        transparentModePane.setRight(new StackPane(new Node[]{transparentModeLed}));
        firmwarePane.setRight(new StackPane(new Node[]{new FirmwareLabel(device)}));
        uniqueIDPane.setRight(new StackPane(new Node[]{new UniqueIDLabel(device)}));
    }

}
