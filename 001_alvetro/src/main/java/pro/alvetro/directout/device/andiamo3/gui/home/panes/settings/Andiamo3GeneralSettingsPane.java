/*
 * Builds the settings pane for one virtual device and turns user actions into controller messages.
 * The constructor loads an FXML layout with this object as both root and controller, and the
 * loader then calls initialize. initialize swaps placeholder cells in the injected grids for
 * controls bound to the device: network addresses, a DHCP toggle, temperature and fans, power
 * supplies, LEDs, system labels and audio NIC labels. Apply IP, identify, reset PSU, reset labels
 * and reset settings each publish a CONTROLLER_MESSAGE NetworkMessage on the StegoCastRepository
 * message topic. Each message carries a command string and the virtual device identifier, and is
 * skipped when the device identifier is -1.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.settings;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ModuleTypeFacade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.controls.fields.Andiamo3IpAddressTextField;
import pro.alvetro.directout.device.andiamo3.gui.controls.fields.Andiamo3IpGatewayTextField;
import pro.alvetro.directout.device.andiamo3.gui.controls.fields.Andiamo3IpNetmaskTextField;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3BackendRevLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3FirmwareLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3FrontendRevLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3ImageBuildLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3NetworkSlotLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3Nic1Label;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3Nic2Label;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3SerialLabel;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3DHCPLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3DisplayDarkLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3FanSafeModeLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3PSU1Status;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.Andiamo3PSU2Status;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3CurrentGatewayBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3CurrentIPBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3CurrentNetmaskBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3FanSpeedBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.readonly.Andiamo3TemperatureBtn;
import pro.alvetro.directout.device.andiamo3.gui.controls.slider.Andiamo3LedDimSlider;
import pro.alvetro.directout.device.andiamo3.gui.controls.spinner.Andiamo3FanFastSpinner;
import pro.alvetro.directout.device.andiamo3.gui.controls.spinner.Andiamo3FanSlowSpinner;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class Andiamo3GeneralSettingsPane extends RefsTabStackPane {

    public static final double WIDTH_CONTROLS = 140.0d;
    public static final double HEIGHT_CONTROLS = 28.0d;

    /**
     * Passed to every control and facade lookup in initialize; its getIdentifier value is the
     * NETWORK_VDEV_ID of every outgoing message.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Network grid: column 1 rows 1 to 3 take the current-value buttons, rows 5 to 7 the editable
     * fields, and cell (0,8) must hold the HBox that receives the DHCP LED.
     */
    @FXML
    private GridPane netGrid;
    @FXML
    private GridPane tempGrid;
    @FXML
    private GridPane powerGrid;
    @FXML
    private GridPane otherGrid;
    @FXML
    private GridPane systemGrid;
    @FXML
    private GridPane audioNetGrid;

    /**
     * Kept as fields rather than locals because the DHCP click handler and the apply-button
     * binding read them after initialize returns.
     */
    private Andiamo3IpAddressTextField 	ipField;
    private Andiamo3IpNetmaskTextField 	maskField;
    private Andiamo3IpGatewayTextField 	gateField;
    private Andiamo3DHCPLed 			dhcpLed;

    @FXML
    private Button applyBtn;

    @FXML
    private Button identifyBtn;

    @FXML
    private Button resetLabelsBtn;

    @FXML
    private Button resetDeviceBtn;

    @FXML
    private Button resetPSUBtn;

    /**
     * Set to an empty SoftReference in initialize, so it is non-null after FXML loading; a soft
     * referent may be reclaimed by the garbage collector under memory pressure.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;

    /**
     * An IOException from load is logged and not rethrown, so the caller still gets a pane,
     * possibly without its FXML content.
     */
    public Andiamo3GeneralSettingsPane(Andiamo3Home home) {
        super();

        // Must be assigned before fxmlLoader.load(), because load runs initialize, which passes
        // this device to every control.
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/Andiamo3GeneralSettingsPane.fxml"));
        // The loader resolves the classes named in the FXML through the plugin's class loader
        // rather than the default one.
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        // Supplies the resource bundle used to resolve %key strings in the layout.
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // With setRoot and setController both set to this, the layout's nodes become children of
        // this pane and its @FXML fields and handlers bind to this instance.
        fxmlLoader.setRoot( this );
        fxmlLoader.setController( this );
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e );
        }
    }

    @FXML
    protected void initialize() {
        netConfigStageRef = new SoftReference<>( null );

        // Current gateway, mask and ip buttons
        GridPaneUtilities.replaceNode(netGrid, new Andiamo3CurrentIPBtn( virtualDeviceFX ), 1 ,1);
        GridPaneUtilities.replaceNode(netGrid, new Andiamo3CurrentNetmaskBtn(virtualDeviceFX ), 1, 2);
        GridPaneUtilities.replaceNode(netGrid, new Andiamo3CurrentGatewayBtn(virtualDeviceFX ), 1, 3);

        ipField 	= new Andiamo3IpAddressTextField(virtualDeviceFX);
        maskField 	= new Andiamo3IpNetmaskTextField(virtualDeviceFX);
        gateField 	= new Andiamo3IpGatewayTextField(virtualDeviceFX);
        // The initial DHCP state is read once from the facade; while DHCP is on, the static
        // address fields start disabled.
        boolean isDHCPEnable = Andiamo3Facade.getInstance(virtualDeviceFX).isDhcpEnable();

        ipField.setDisable(isDHCPEnable);
        maskField.setDisable(isDHCPEnable);
        gateField.setDisable(isDHCPEnable);

        GridPaneUtilities.replaceNode(netGrid, ipField, 1, 5);
        GridPaneUtilities.replaceNode(netGrid, maskField, 1, 6);
        GridPaneUtilities.replaceNode(netGrid, gateField, 1, 7);

        dhcpLed = new Andiamo3DHCPLed(virtualDeviceFX);
        dhcpLed.setShowText(true);
        // Flips the facade's DHCP flag, then enables or disables the fields from the LED's
        // selected state, not from the local dhcpEnable value. Turning DHCP on also clears the
        // three fields, so no stale static address stays in them.
        dhcpLed.setOnMouseClicked(event -> {
            Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
            boolean dhcpEnable = !andiamo3Facade.isDhcpEnable();
            andiamo3Facade.setDhcpEnable( dhcpEnable );
            final boolean isDHCP = dhcpLed.isSelected();
            ipField.setDisable(isDHCP);
            maskField.setDisable(isDHCP);
            gateField.setDisable(isDHCP);
            if (isDHCP) {
                ipField.setText("");
                maskField.setText("");
                gateField.setText("");
            }
        });
        // The cast expects an HBox at column 0, row 8; if that cell is empty the LED is simply not
        // added.
        HBox dhcpBox = (HBox) GridPaneUtilities.getNode(netGrid, 0, 8);
        if (dhcpBox != null) {
            // Wrapping the LED in a StackPane with Hgrow ALWAYS lets it take the HBox's remaining
            // width, centred by StackPane's default alignment.
            final StackPane pane = new StackPane(dhcpLed);
            HBox.setHgrow(pane, Priority.ALWAYS);
            dhcpBox.getChildren().add(pane);
        }

        // The message carries only the "apply_ip" command and the virtual device identifier.
        applyBtn.setOnAction(event -> {
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // A device identifier of -1 stops the action with only an info log entry; identify,
            // reset PSU, reset labels and reset device use the same guard.
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }
            long identifier = virtualDeviceFX.getIdentifier();
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "apply_ip");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
            ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
            messageTopic.publish(alveTroMessage);
        });
        applyBtn.disableProperty().bind(Bindings.createBooleanBinding(() -> {
            if (dhcpLed.isSelected()) {
                return false;
            }
            String ip = ipField.getText();
            if (!InetAddressUtils.isIPv4Address(ip)) {
                return true;
            }
            if (!isValidSubnet(maskField.getText(), ip)) {
                return true;
            }
            String gate = gateField.getText();

            // An empty gateway is allowed; only a non-empty, non-IPv4 gateway disables the button.
            return !gate.equals("") && !InetAddressUtils.isIPv4Address(gate);

        }, ipField.textProperty(), maskField.textProperty(), gateField.textProperty(), dhcpLed.selectedProperty()));

        // temperature and fans
        GridPaneUtilities.replaceNode(tempGrid, new Andiamo3TemperatureBtn(virtualDeviceFX ), 1 ,1);
        GridPaneUtilities.replaceNode(tempGrid, new Andiamo3FanSpeedBtn(virtualDeviceFX ), 1 ,2);
        GridPaneUtilities.replaceNode(tempGrid, new Andiamo3FanSlowSpinner(virtualDeviceFX ), 1 ,6);
        GridPaneUtilities.replaceNode(tempGrid, new Andiamo3FanFastSpinner(virtualDeviceFX ), 1 ,7);
        // The safe-mode LED is wrapped in a StackPane so it is centred within its grid cell.
        GridPaneUtilities.replaceNode(tempGrid, new StackPane(new Andiamo3FanSafeModeLed(virtualDeviceFX)), 1 ,8);

        GridPaneUtilities.replaceNode(powerGrid, new Andiamo3PSU1Status(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(powerGrid, new Andiamo3PSU2Status(virtualDeviceFX), 1, 2);
        // Publishes "reset_psu"; the button is only visible while a supply reports ERROR.
        resetPSUBtn.setOnAction(event -> {
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }
            long identifier = virtualDeviceFX.getIdentifier();
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_psu");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
            ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
            messageTopic.publish(alveTroMessage);
        });
        // Fetched once and captured by the visibility binding below.
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance( virtualDeviceFX );
        // The binding below replaces this value straight away; once bound, calling setVisible
        // directly would throw.
        resetPSUBtn.setVisible( false );
        // Visible exactly when at least one supply status equals ERROR. For example, PSU1 in any
        // other status with PSU2 in ERROR shows the button, and it hides again when both leave
        // ERROR.
        resetPSUBtn.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            Andiamo3Data.PSUStatus psu1Status = andiamo3Facade.getPsu1Status();
            Andiamo3Data.PSUStatus psu2Status = andiamo3Facade.getPsu2Status();
            if (psu1Status.equals(Andiamo3Data.PSUStatus.ERROR) || psu2Status.equals(Andiamo3Data.PSUStatus.ERROR)) {
                return true;
            } else  {
                return false;
            }
        }, andiamo3Facade.psu1StatusProperty(), andiamo3Facade.psu2StatusProperty() ));

        // leds
        GridPaneUtilities.replaceNode(otherGrid, new Andiamo3DisplayDarkLed(virtualDeviceFX ), 1 ,0);
        GridPaneUtilities.replaceNode(otherGrid, new Andiamo3LedDimSlider(virtualDeviceFX ), 1 ,1);

        // add labels
        GridPaneUtilities.replaceNode(systemGrid, new Andiamo3ImageBuildLabel(virtualDeviceFX ), 1 ,1);
        GridPaneUtilities.replaceNode(systemGrid, new Andiamo3FirmwareLabel(virtualDeviceFX ), 1 ,2);
        GridPaneUtilities.replaceNode(systemGrid, new Andiamo3SerialLabel(virtualDeviceFX ), 1 ,3);
        GridPaneUtilities.replaceNode(systemGrid, new Andiamo3BackendRevLabel(virtualDeviceFX ), 1 ,4);
        GridPaneUtilities.replaceNode(systemGrid, new Andiamo3FrontendRevLabel(virtualDeviceFX ), 1 ,5);
        GridPaneUtilities.replaceNode(systemGrid, new Andiamo3NetworkSlotLabel(virtualDeviceFX ), 1 ,6);

        GridPaneUtilities.replaceNode(audioNetGrid, new Andiamo3Nic1Label(virtualDeviceFX, false), 0 ,0);
        GridPaneUtilities.replaceNode(audioNetGrid, new Andiamo3Nic2Label(virtualDeviceFX, false), 0 ,1);

//		buttons
        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button netSettingsBtn = new Button("", glyph);

        // Takes the module type property of the entry at index 6 of getModuleTypeFacades(), cast
        // to Andiamo3ModuleTypeFacade; the index must hold that type or the cast throws.
        final ReadOnlyObjectProperty<Andiamo3Data.ModuleType> moduleProperty =
                ((Andiamo3ModuleTypeFacade) Andiamo3Facade.getInstance(virtualDeviceFX).getModuleTypeFacades().get(6)).moduleTypeStatusProperty();
        Bindings.createBooleanBinding(() -> {
            final Andiamo3Data.ModuleType moduleType = moduleProperty.get();
            return Objects.equals(moduleType, Andiamo3Data.ModuleType.RAV_IO)
                    || Objects.equals(moduleType, Andiamo3Data.ModuleType.RAV_SRC_IO)
                    || Objects.equals(moduleType, Andiamo3Data.ModuleType.MILAN_IO);
        }, moduleProperty);
        // The gear button starts hidden.
        netSettingsBtn.setVisible( false );

        final StackPane netSettingsPane = new StackPane(netSettingsBtn);
        netSettingsPane.setAlignment(Pos.CENTER);
        // Placed at column 1, row 0 with a span of one column and two rows, beside the two NIC
        // labels in rows 0 and 1 of column 0.
        GridPaneUtilities.replaceNode(audioNetGrid, netSettingsPane, 1, 0, 1, 2);
    }

    private boolean isValidSubnet(String subnet, String ip) {
        try {
            new SubnetUtils(ip, subnet);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * FXML handler for the identify button; it sends "identify" straight away, with no
     * confirmation dialog.
     */
    @FXML
    private void identifyDevice() {
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "identify");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    /**
     * Sends "reset_labels" only after the user picks APPLY in a blocking confirmation dialog;
     * CANCEL or an empty result does nothing. The -1 identifier check runs after confirmation, so
     * the dialog appears even when nothing will be sent.
     */
    @FXML
    private void resetLabels() {
        Alert alert = GUICommandInvoker.buildAlert("alvetro", "Reset Labels",
                "Confirm?", Alert.AlertType.CONFIRMATION, ButtonType.APPLY, ButtonType.CANCEL);
        Optional<ButtonType> optional = alert.showAndWait();
        if (optional.isPresent()) {
            ButtonType buttonType = optional.get();
            if (Objects.equals(buttonType, ButtonType.APPLY)) {
                Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                if (deviceIdentifier == -1L) {
                    LogManager.getLogger().info("Device ID is -1L. No action..");
                    return;
                }
                long identifier = virtualDeviceFX.getIdentifier();
                NetworkMessage alveTroMessage = new NetworkMessage();
                alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_labels");
                alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
                ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
                messageTopic.publish(alveTroMessage);
            }
        }
    }

    /**
     * Same confirmation flow as resetLabels, but the command published is "reset_settings".
     */
    @FXML
    private void resetDevice() {
        Alert alert = GUICommandInvoker.buildAlert("alvetro", "Reset Device",
                "Confirm?", Alert.AlertType.CONFIRMATION, ButtonType.APPLY, ButtonType.CANCEL);
        Optional<ButtonType> optional = alert.showAndWait();
        if (optional.isPresent()) {
            ButtonType buttonType = optional.get();
            if (Objects.equals(buttonType, ButtonType.APPLY)) {
                Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
                if (deviceIdentifier == -1L) {
                    LogManager.getLogger().info("Device ID is -1L. No action..");
                    return;
                }
                Long identifier = virtualDeviceFX.getIdentifier();
                NetworkMessage networkMessage = new NetworkMessage();
                networkMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
                networkMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_settings");
                networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
                StegoCastRepository.getInstance().getMessageTopic().publish( networkMessage );
            }
        }
    }

}
