/*
 * Builds the general settings pane from the SettingsGeneralPane FXML layout and keeps its controls
 * in step with the virtual device. Loading calls initialize, which adds PSU1, PSU2 and PoE LEDs
 * and fills the UART combo box with four mode descriptions. setBindings runs only after load
 * returns, once the controls are injected. It syncs the UART choice both ways with the device's
 * uart property and keeps the IP, firmware-plus-build and serial labels in step with their status
 * properties. It also shows the UART row only for the ExBox.MD device type.
 */
package pro.alvetro.directout.device.exbox.gui.home.settings;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.exbox.controller.http.enums.Uart;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PSU1Led;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PSU2Led;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PoELed;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSettingsGeneralPane extends RefsTabStackPane {

    @SuppressWarnings("unused")
    @FXML
    private BorderPane psu1Pane;

    @SuppressWarnings("unused")
    @FXML
    private BorderPane psu2Pane;

    @SuppressWarnings("unused")
    @FXML
    private BorderPane poePane;

    @SuppressWarnings("unused")
    @FXML
    private BorderPane uartPane;

    @SuppressWarnings("unused")
    @FXML
    private Label ipLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label firmwareLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label serialLabel;

    @SuppressWarnings("unused")
    @FXML
    private ComboBox<String> uartComboBox;

    private final DeviceHome home;

    public ExBoxSettingsGeneralPane(DeviceHome home) {

        this.home = home;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SettingsGeneralPane.fxml"));

        fxmlLoader.setController(this);
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();

        } catch (IOException exception) {
            // A loading failure is rethrown as an unchecked exception, so construction fails
            // instead of going on to setBindings with null controls.
            throw new RuntimeException(exception);
        }

        setBindings();
    }

    @FXML
    public void initialize() {

        VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();

        double scale = 11;

        ReadOnlyLed ps1Led = new PSU1Led(virtualDeviceFX, scale);
        ps1Led.setPadding(new Insets(0, 10, 0, 0));

        ReadOnlyLed ps2Led = new PSU2Led(virtualDeviceFX, scale);
        ps2Led.setPadding(new Insets(0, 10, 0, 0));

        ReadOnlyLed poeLed = new PoELed(virtualDeviceFX, scale);
        poeLed.setPadding(new Insets(0, 10, 0, 0));

        this.psu1Pane.setRight(new StackPane(ps1Led));
        this.psu2Pane.setRight(new StackPane(ps2Led));
        this.poePane.setRight(new StackPane(poeLed));

        // The items are display descriptions in the order OFF, SFP, BNC, SC. The uart property
        // stores codes, so setBindings converts between the two through Uart.
        ObservableList<String> items = FXCollections.observableArrayList(
                Uart.OFF.getDescription(),
                Uart.SFP.getDescription(),
                Uart.BNC.getDescription(),
                Uart.SC.getDescription());

        this.uartComboBox.setItems(items);

        initSnapshots();
    }

    private void initSnapshots() {

        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        final PropertyFX uartProperty = virtualDeviceFX.getProperty("uart");

        // Runs inside initialize, before setBindings, and hands this device's uart property
        // together with the combo box and its parent container to the snapshot wrapper.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, uartProperty, this.uartComboBox.getParent(), this.uartComboBox);
    }

    private void setBindings() {

        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        final PropertyFX uartProperty = virtualDeviceFX.getProperty("uart");

        // Initial selection: the stored code is cast to Integer and mapped to its description,
        // which is the form the combo box items use.
        this.uartComboBox.getSelectionModel().select(Uart.getFromCode((Integer) uartProperty.getValue()).getDescription());

        // Follows later uart changes from the device side, using the same code-to-description
        // mapping.
        InvalidationListener uartListener =
                observable -> this.uartComboBox.getSelectionModel().select(Uart.getFromCode((Integer) uartProperty.getValue()).getDescription());
        // WeakInvalidationListener holds the lambda only weakly, so the lambda is passed to
        // storeStrongReference before it is registered. This way the property alone does not keep
        // this pane reachable.
        storeStrongReference(uartListener);
        uartProperty.valueProperty().addListener(new WeakInvalidationListener(uartListener));

        // Reverse direction: the user's choice is mapped from its description back to a code and
        // written into the uart property. This listener is registered directly, without a weak
        // wrapper.
        this.uartComboBox.valueProperty().addListener(observable -> uartProperty.setValue(Uart.getFromDescription(this.uartComboBox.getValue()).getCode()));

        final PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");
        final PropertyFX firmwareProperty = virtualDeviceFX.getStatusProperty("firmware");
        final PropertyFX serialProperty = virtualDeviceFX.getStatusProperty("serial");
        final PropertyFX buildProperty = virtualDeviceFX.getStatusProperty("build");

        // Labels are filled once from the current values, because invalidation listeners fire only
        // on later changes.
        this.ipLabel.setText(ipProperty.getValue());
        setFWLabelValue(firmwareProperty.getValue(), buildProperty.getValue());
        this.serialLabel.setText(serialProperty.getValue());

        InvalidationListener ipListener = observable -> this.ipLabel.setText(ipProperty.getValue());
        storeStrongReference(ipListener);
        ipProperty.valueProperty().addListener(new WeakInvalidationListener(ipListener));

        InvalidationListener fwListener = observable -> setFWLabelValue(firmwareProperty.getValue(), buildProperty.getValue());
        storeStrongReference(fwListener);
        firmwareProperty.valueProperty().addListener(new WeakInvalidationListener(fwListener));

        // The same fwListener is registered on build too, so a change to either part redraws the
        // combined label. Its single strong reference covers both weak wrappers.
        buildProperty.valueProperty().addListener(new WeakInvalidationListener(fwListener));

        InvalidationListener serialListener = observable -> this.serialLabel.setText(serialProperty.getValue());
        storeStrongReference(serialListener);
        serialProperty.valueProperty().addListener(new WeakInvalidationListener(serialListener));

        // Objects.equals makes a null device type count as not ExBox.MD, which hides the UART row.
        boolean isExBoxMD = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.MD");

        this.uartPane.setVisible(isExBoxMD);
    }

    private void setFWLabelValue(String firmware, String build) {

        // Joins the two parts with a dot; for example, firmware 1.6 and build 12 give 1.6.12.
        this.firmwareLabel.setText(String.format("%s.%s", firmware, build));
    }
}
