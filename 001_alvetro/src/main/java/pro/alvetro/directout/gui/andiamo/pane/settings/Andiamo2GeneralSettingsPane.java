/*
 * Builds the general settings tab of another device variant from its own FXML layout. It adds a
 * remote-over-MADI combo box to the same LEDs, fan combo boxes, read-only label buttons,
 * temperature and fan speed buttons, labels and calibration panel, all built from the DeviceHome's
 * VirtualDeviceFX. Loading with this pane as root and controller makes FXMLLoader inject the @FXML
 * fields and call initialize. initialize links the dim slider to the frontPanelDIM property
 * through a weakly registered change listener on the property and a directly registered listener
 * on the slider, then passes both to SnapshotComponentWrapper.
 */
package pro.alvetro.directout.gui.andiamo.pane.settings;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.scene.control.Slider;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.gui.andiamo.button.FanSpeedBtn;
import pro.alvetro.directout.gui.andiamo.button.IdentifyDeviceBtn;
import pro.alvetro.directout.gui.andiamo.button.TemperatureBtn;
import pro.alvetro.directout.gui.andiamo.combobox.FanFastComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.FanSlowComboBox;
import pro.alvetro.directout.gui.andiamo.combobox.RemoteOverMADIComboBox;
import pro.alvetro.directout.gui.andiamo.led.DisplayDark;
import pro.alvetro.directout.gui.andiamo.led.FanSafeMode;
import pro.alvetro.directout.gui.andiamo.led.PSU1Status;
import pro.alvetro.directout.gui.andiamo.led.PSU2Status;
import pro.alvetro.directout.gui.andiamo.led.USBEmbedder;
import pro.alvetro.directout.gui.andiamo.pane.settings.calibration.AndiamoCalibrationSettingsPanel;
import pro.alvetro.directout.gui.andiamo.pane.settings.labels.FirmwareLabel;
import pro.alvetro.directout.gui.andiamo.pane.settings.labels.UniqueIDLabel;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2GeneralSettingsPane extends RefsTabStackPane {

    private final DeviceHome home;

    @FXML private GridPane grid;
    @FXML private Slider ledDimSlider;
    @FXML private BorderPane firmwarePane;
    @FXML private BorderPane uniqueIDPane;
    @FXML private StackPane calibrationPane;

    private VirtualDeviceFX virtualDeviceFX;
    private PropertyFX ledDimProperty;

    public Andiamo2GeneralSettingsPane(final DeviceHome home) {
        super();

        // Set first, since initialize runs inside load() and needs it.
        this.home = home;

        final FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/Andiamo2GeneralSettings.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // These setters may run in any order as long as all precede load(); setController(this) is
        // what lets FXMLLoader inject the fields below and call initialize.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // An IOException from the layout is rethrown unchecked, so a failed load aborts
            // construction.
            throw new RuntimeException(e);
        }
    }

    @FXML
    public void initialize() {
        virtualDeviceFX = home.getVirtualDeviceFX();
        calibrationPane.getChildren().add(new AndiamoCalibrationSettingsPanel(virtualDeviceFX));

        MultiBundle b = DirectoutBundle.getAllBundlesAbove();

        final ReadOnlyButton fanSafeBtn = new ReadOnlyButton(virtualDeviceFX, b.getString("fan_safe"), 190, 25);
        GridPaneUtilities.replaceNode(grid, fanSafeBtn, 0, 3, 3, 1);
        GridPane.setHalignment(fanSafeBtn, HPos.LEFT);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, b.getString("display_dark"), 190, 25), 5, 4, 2, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, b.getString("usb_emb"), 190, 25), 5, 7, 2, 1);

        final FanFastComboBox fanFastComboBox = new FanFastComboBox(virtualDeviceFX);
        final FanSlowComboBox fanSlowComboBox = new FanSlowComboBox(virtualDeviceFX);
        final RemoteOverMADIComboBox remoteOverMADIComboBox = new RemoteOverMADIComboBox(virtualDeviceFX);

        OnOffLed displayDark = new DisplayDark(virtualDeviceFX);
        OnOffLed fanSafe = new FanSafeMode(virtualDeviceFX);
        OnOffLed usbEmb = new USBEmbedder(virtualDeviceFX);
        IdentifyDeviceBtn identifyDeviceBtn = new IdentifyDeviceBtn(virtualDeviceFX);

        // The remote-over-MADI combo box starts at column 1, row 7 and spans three columns; the
        // other controls use the same cells as on Andiamo1GeneralSettingsPane.
        grid.add(remoteOverMADIComboBox, 1, 7, 3, 1);
        grid.add(displayDark, 7, 4);
        grid.add(fanSafe, 3, 3);
        grid.add(identifyDeviceBtn, 5, 5, 3, 1);
        grid.add(new PSU1Status(virtualDeviceFX), 6, 0);
        grid.add(new PSU2Status(virtualDeviceFX), 6, 1);
        grid.add(fanSlowComboBox, 2, 4, 2, 1);
        grid.add(fanFastComboBox, 2, 5, 2, 1);
        grid.add(usbEmb, 7, 7);

        // The frontPanelDIM value must be a non-null Integer, or the casts here and in the
        // listener throw.
        ledDimProperty = (PropertyFX) virtualDeviceFX.getProperty("frontPanelDIM");

        // the slider shows the dim level one higher than the device property
        ledDimSlider.setValue((Integer) ledDimProperty.getValue() + 1);

        // Uses the change's new value directly, and a ChangeListener is told only of actual
        // changes; e.g. the property going from 2 to 5 sets the slider to 6.
        ChangeListener<Object> propertyListener = (o, oldValue, newValue) -> {
            ledDimSlider.setValue((Integer) newValue + 1);
        };
        // Without this reference the weakly wrapped lambda could be garbage-collected and stop
        // moving the slider.
        storeStrongReference(propertyListener);
        ledDimProperty.valueProperty().addListener(new WeakChangeListener<>(propertyListener));

        // Added without a weak wrapper, so the slider's value property itself keeps this listener
        // alive and no stored reference is needed.
        ledDimSlider.valueProperty().addListener((o, oldValue, newValue) -> {
            // A slider value of 6.0 becomes 5, and a fractional 2.9 truncates to 2 and becomes 1.
            Integer input = newValue.intValue() - 1;

            if (ledDimProperty.getValue() != input) {
                ledDimProperty.setValue(input);
            }
        });

        GridPaneUtilities.replaceNode(grid, new TemperatureBtn(virtualDeviceFX), 2, 0, 2, 1);
        GridPaneUtilities.replaceNode(grid, new FanSpeedBtn(virtualDeviceFX), 2, 1, 2, 1);

        // setRight replaces whatever the FXML put in each BorderPane's right region with a
        // StackPane holding the label.
        firmwarePane.setRight(new StackPane(new FirmwareLabel(home.getVirtualDeviceFX())));
        uniqueIDPane.setRight(new StackPane(new UniqueIDLabel(home.getVirtualDeviceFX())));

        initSnapshot();
    }

    /**
     * Must run after ledDimProperty is assigned; it passes the device, the dim property, the
     * slider's parent container and the slider to the wrapper.
     */
    private void initSnapshot() {
        SnapshotComponentWrapper.wrap(virtualDeviceFX,
                ledDimProperty, ledDimSlider.getParent(), ledDimSlider);
    }
}
