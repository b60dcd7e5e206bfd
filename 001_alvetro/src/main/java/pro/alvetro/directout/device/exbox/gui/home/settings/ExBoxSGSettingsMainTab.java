/*
 * Builds this device's settings tab from the SGSettingsPane FXML layout, using itself as both
 * controller and root, and then fills it with live status. While the layout loads, initialize
 * places read-only PSU1, PSU2 and PoE LEDs in their panes and wires the reset button. It also
 * binds the firmware label and the button's visibility to the device's status properties. The
 * button shows only while one of the three power states reports 2, and pressing it sends a network
 * command to reset the power supply.
 */
package pro.alvetro.directout.device.exbox.gui.home.settings;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PSU1Led;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PSU2Led;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.PoELed;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public class ExBoxSGSettingsMainTab extends RefsTabStackPane {

    /**
     * Value sent under the network-command payload key when the reset button is pressed.
     */
    public static final String RESET_PSU = "resetPSU";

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
    private Button resetBtn;

    @SuppressWarnings("unused")
    @FXML
    private BorderPane uartPane;

    @SuppressWarnings("unused")
    @FXML
    private Label firmwareLabel;

    private final DeviceHome home;

    public ExBoxSGSettingsMainTab(DeviceHome home) {

        // Stored before loading because FXMLLoader calls initialize during load, and initialize
        // reads the home.
        this.home = home;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SGSettingsPane.fxml"));

        fxmlLoader.setController(this);
        fxmlLoader.setResources(ExBoxBundle.getAllBundlesAbove());
        fxmlLoader.setRoot(this);

        try {
            // The loader injects the annotated fields and then calls initialize before load
            // returns; an IOException here is only logged, and the constructor still returns.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    public void initialize() {

        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        // One LED size is shared by all three indicators, and each LED also gets 10 px of right
        // padding.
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

        this.resetBtn.setOnAction(event -> sendResetPSUCommand(virtualDeviceFX));

        initBindings();
    }

    private void initBindings() {

        final VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();

        PropertyFX firmwareProperty = virtualDeviceFX.getStatusProperty("firmware");

        // The label is recomputed whenever the firmware value changes, reading that value as a
        // String.
        this.firmwareLabel.textProperty().bind(Bindings.createStringBinding(() -> firmwareProperty.getValue(String.class), firmwareProperty.valueProperty()));

        PropertyFX psu1State = virtualDeviceFX.getStatusProperty("PSU1State");
        PropertyFX psu2State = virtualDeviceFX.getStatusProperty("PSU2State");
        PropertyFX poeState = virtualDeviceFX.getStatusProperty("PoEState");

        // True when any of PSU1, PSU2 or PoE reports state 2. For example, states 1, 2, 1 give
        // true and show the button, while 1, 1, 1 hide it. All three value properties are listed
        // as dependencies, so a change to any of them recomputes the result.
        BooleanBinding anError = Bindings.createBooleanBinding(() -> {
            Integer psu1 = psu1State.getValue(Integer.class);
            Integer psu2 = psu2State.getValue(Integer.class);
            Integer poe = poeState.getValue(Integer.class);
            return psu1 == 2 || psu2 == 2 || poe == 2;
        }, psu1State.valueProperty(), psu2State.valueProperty(), poeState.valueProperty());

        this.resetBtn.visibleProperty().bind(anError);
    }

    private void sendResetPSUCommand(VirtualDeviceFX virtualDeviceFX) {

        Logger logger = LogManager.getLogger();

        logger.info("Resetting PSU");

        // Builds a controller message for the given device, with NETWORK_CMD set to RESET_PSU, and
        // sends it.
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, RESET_PSU)
                .send();
    }
}
