/*
 * Builds a device's general settings tab from an FXML layout. The tab holds status LEDs, fan combo
 * boxes, read-only label buttons, temperature and fan speed buttons, firmware and unique ID labels
 * and a calibration panel, all created from the given DeviceHome's VirtualDeviceFX. The
 * constructor makes this pane both root and controller, so FXMLLoader injects the @FXML fields and
 * calls initialize during load(). initialize keeps the front-panel dim slider and the
 * frontPanelDIM property in step with a listener on each side, then passes the property, the
 * slider and its parent to SnapshotComponentWrapper.
 */
package pro.alvetro.directout.gui.andiamo.pane.settings;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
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

public class Andiamo1GeneralSettingsPane extends RefsTabStackPane {

    private final DeviceHome home;

    @FXML private GridPane grid;
    @FXML private Slider ledDimSlider;
    @FXML private BorderPane firmwarePane;
    @FXML private BorderPane uniqueIDPane;
    @FXML private StackPane calibrationPane;

    private VirtualDeviceFX virtualDeviceFX;
    private PropertyFX ledDimProperty;

    public Andiamo1GeneralSettingsPane(final DeviceHome home) {
        super();

        // Assigned before load() because load() runs initialize, which reads home; moving it below
        // the load would make initialize throw a NullPointerException.
        this.home = home;

        final FXMLLoader fxmlLoader = new FXMLLoader(DirectOutPlugin.class.getClassLoader().getResource("layouts/andiamo/AndiamoGeneralSettings.fxml"));
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        fxmlLoader.setController(this);
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // With setRoot(this) the layout must use fx:root, and this pane becomes the node the FXML
        // content is added into.
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A missing or unreadable layout becomes an unchecked exception, so construction fails
            // rather than returning a pane with null @FXML fields.
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs once, inside load(), after grid, ledDimSlider and the three panes have been injected.
     */
    @FXML
    public void initialize() {
        virtualDeviceFX = home.getVirtualDeviceFX();
        calibrationPane.getChildren().add(new AndiamoCalibrationSettingsPanel(virtualDeviceFX));

        MultiBundle b = DirectoutBundle.getAllBundlesAbove();

        final ReadOnlyButton fanSafeBtn = new ReadOnlyButton(virtualDeviceFX, b.getString("fan_safe"), 190, 25);
        // The three read-only label buttons go into the grid through
        // GridPaneUtilities.replaceNode, and the fan-safe one is then aligned to the left of its
        // cell.
        GridPaneUtilities.replaceNode(grid, fanSafeBtn, 0, 3, 3, 1);
        GridPane.setHalignment(fanSafeBtn, HPos.LEFT);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, b.getString("display_dark"), 190, 25), 5, 4, 2, 1);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(virtualDeviceFX, b.getString("usb_emb"), 190, 25), 5, 7, 2, 1);

        final FanSlowComboBox fanSlowComboBox = new FanSlowComboBox(virtualDeviceFX);
        final FanFastComboBox fanFastComboBox = new FanFastComboBox(virtualDeviceFX);

        OnOffLed displayDark = new DisplayDark(virtualDeviceFX);
        OnOffLed fanSafe = new FanSafeMode(virtualDeviceFX);
        OnOffLed usbEmb = new USBEmbedder(virtualDeviceFX);
        IdentifyDeviceBtn identifyDeviceBtn = new IdentifyDeviceBtn(virtualDeviceFX);

        // GridPane.add takes column, row and, where given, column and row span; e.g. the slow fan
        // combo box starts at column 2, row 4 and spans two columns and one row.
        grid.add(displayDark, 7, 4);
        grid.add(fanSafe, 3, 3);
        grid.add(fanSlowComboBox, 2, 4, 2, 1);
        grid.add(fanFastComboBox, 2, 5, 2, 1);
        grid.add(identifyDeviceBtn, 5, 5, 3, 1);
        grid.add(new PSU1Status(virtualDeviceFX), 6, 0);
        grid.add(new PSU2Status(virtualDeviceFX), 6, 1);
        grid.add(usbEmb, 7, 7);

        // The frontPanelDIM value must be a non-null Integer: the casts below throw
        // ClassCastException otherwise, and unboxing null throws NullPointerException.
        ledDimProperty = (PropertyFX) virtualDeviceFX.getProperty("frontPanelDIM");

        // the slider shows the dim level one higher than the device property
        ledDimSlider.setValue((Integer) ledDimProperty.getValue() + 1);

        // Re-reads the property on each invalidation instead of using a delivered value; e.g. a
        // property value of 3 moves the slider to 4.
        InvalidationListener propertyListener = (o) -> {
            ledDimSlider.setValue((Integer) ledDimProperty.getValue() + 1);
        };
        // The weak wrapper holds the lambda only weakly, so without this extra reference it could
        // be garbage-collected and the updates would silently stop.
        storeStrongReference(propertyListener);
        ledDimProperty.valueProperty().addListener(new WeakInvalidationListener(propertyListener));

        ChangeListener<Number> sliderListener = (o, oldValue, newValue) -> {
            // Reverses the offset: a slider value of 4.0 gives 3, and since intValue truncates,
            // 3.7 gives 2.
            Integer input = newValue.intValue() - 1;

            if (ledDimProperty.getValue() != input) {
                ledDimProperty.setValue(input);
            }
        };
        storeStrongReference(sliderListener);
        ledDimSlider.valueProperty().addListener(new WeakChangeListener<>(sliderListener));

        GridPaneUtilities.replaceNode(grid, new TemperatureBtn(virtualDeviceFX), 2, 0, 2, 1);
        GridPaneUtilities.replaceNode(grid, new FanSpeedBtn(virtualDeviceFX), 2, 1, 2, 1);

        // setRight replaces whatever the FXML put in each BorderPane's right region with a
        // StackPane holding the label.
        firmwarePane.setRight(new StackPane(new FirmwareLabel(home.getVirtualDeviceFX())));
        uniqueIDPane.setRight(new StackPane(new UniqueIDLabel(home.getVirtualDeviceFX())));

        initSnapshot();
    }

    /**
     * Must run after ledDimProperty is assigned; getParent() is the container the FXML put the
     * slider in, and wrap receives the device, the dim property, that container and the slider.
     */
    private void initSnapshot() {
        SnapshotComponentWrapper.wrap(virtualDeviceFX,
                ledDimProperty, ledDimSlider.getParent(), ledDimSlider);
    }
}
