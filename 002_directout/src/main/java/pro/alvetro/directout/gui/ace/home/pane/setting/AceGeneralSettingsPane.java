/*
 * Builds the general settings pane for an Ace device. The constructor loads an FXML layout with
 * this object as both root and controller; FXMLLoader then calls initialize, which fills
 * placeholder grid cells with controls bound to the home's virtual device. It then wires the
 * network editor and the color snapshot. The DHCP LED clears and locks the IP, netmask and gateway
 * fields, and the apply button is locked while the device is in SHOW settings mode and PRODIGY
 * operational mode. Apply either confirms a DHCP enable or validates the fields before confirming
 * a set-IP command, while identifyDevice publishes a "flash" controller message for this virtual
 * device.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;
import javafx.util.Duration;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.settings.AceCurrentDhcpButton;
import pro.alvetro.directout.gui.ace.controls.btn.settings.AceCurrentGatewayButton;
import pro.alvetro.directout.gui.ace.controls.btn.settings.AcePsuResetBtn;
import pro.alvetro.directout.gui.ace.controls.btn.settings.system.AceResetDeviceButton;
import pro.alvetro.directout.gui.ace.controls.btn.settings.system.AceResetLabelsButton;
import pro.alvetro.directout.gui.ace.controls.btn.settings.system.AceShutdownUpdateButton;
import pro.alvetro.directout.gui.ace.controls.cmb.setting.AceLevelMeterStreamCmb;
import pro.alvetro.directout.gui.ace.controls.led.settings.AcePsuStatusLed;
import pro.alvetro.directout.gui.prodigy.command.EnableDhcpGUICommand;
import pro.alvetro.directout.gui.prodigy.command.SetIpGUICommand;
import pro.alvetro.directout.gui.prodigy.settings.AmpereUsageButton;
import pro.alvetro.directout.gui.prodigy.settings.CurrentIPAddressButton;
import pro.alvetro.directout.gui.prodigy.settings.CurrentNetmaskButton;
import pro.alvetro.directout.gui.prodigy.settings.DHCPLed;
import pro.alvetro.directout.gui.prodigy.settings.FanSpeed1Button;
import pro.alvetro.directout.gui.prodigy.settings.FanSpeed2Button;
import pro.alvetro.directout.gui.prodigy.settings.PowerConsumeButton;
import pro.alvetro.directout.gui.prodigy.settings.SilentModeBtn;
import pro.alvetro.directout.gui.prodigy.settings.Temp1Button;
import pro.alvetro.directout.gui.prodigy.settings.Temp2Button;
import pro.alvetro.directout.gui.prodigy.settings.TempThresholdComboBox;
import pro.alvetro.directout.gui.prodigy.settings.system.CoredVersionLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.FPGAVersionLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.MACAddressLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.ProdigySimpleColorPicker;
import pro.alvetro.directout.gui.prodigy.settings.system.SerialNumberLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.SystemBuildLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class AceGeneralSettingsPane extends RefsTabStackPane {

    @FXML private GridPane grid;
    @FXML private GridPane networkGrid;
    @FXML private GridPane buttonGrid;
    @FXML private GridPane systemLabelsGrid;
    @FXML private TextField ipField;
    @FXML private TextField maskField;
    @FXML private TextField gateField;
    @FXML private BorderPane dhcpPane;
    @FXML private Button applyBtn;
    @FXML private Label gatewayLabel;
    @FXML private StackPane applyBtnPane;
    @FXML private Button identifyDevice;
    @FXML private Button showLtcButton;
    @FXML private HBox psu1Box;
    @FXML private HBox psu2Box;

    /**
     * Source of the virtual device. It is assigned before the layout is loaded, so initialize can
     * already read it.
     */
    private final AceHome home;
    private VirtualDeviceFX virtualDeviceFX;
    private DHCPLed dhcpLed;
    private ProdigySimpleColorPicker colorPicker;


    public AceGeneralSettingsPane(final AceHome home) {
        this.home = home;

        // setController and setRoot must come before load so the layout attaches to this pane, the
        // @FXML fields are injected and initialize runs. A load failure is only logged, and the
        // constructor still returns.
        FXMLLoader fxmlLoader = new FXMLLoader(AceGeneralSettingsPane.class.getClassLoader().getResource("layouts/ace/SettingsGeneral.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    @SuppressWarnings("unchecked")
    private void initialize() {

        // Every control created below is bound to this same device instance.
        virtualDeviceFX = home.getVirtualDeviceFX();

        // NETWORK GRID
        GridPaneUtilities.replaceNode(networkGrid, new CurrentIPAddressButton(virtualDeviceFX), 1, 0);
        // Each replaceNode call puts a device-bound control in place of whatever node the layout
        // holds at that grid position.
        GridPaneUtilities.replaceNode(networkGrid, new CurrentNetmaskButton(virtualDeviceFX),   1, 1);
        GridPaneUtilities.replaceNode(networkGrid, new AceCurrentGatewayButton(virtualDeviceFX),    1, 2);
        GridPaneUtilities.replaceNode(networkGrid, new AceCurrentDhcpButton(virtualDeviceFX),    1, 3);


        // Kept as a field because initNetwork and the apply handler both read its selected state.
        dhcpLed = new DHCPLed(virtualDeviceFX);
        BorderPane.setAlignment(dhcpLed, Pos.CENTER_RIGHT);
        dhcpPane.setCenter(dhcpLed);
        dhcpPane.setRight(GUIHelper.createSpacingH(20));


        // MAIN GRID
        GridPaneUtilities.replaceNode(grid, new Temp1Button(virtualDeviceFX), 4, 1);
        GridPaneUtilities.replaceNode(grid, new Temp2Button(virtualDeviceFX), 4, 2);
        GridPaneUtilities.replaceNode(grid, new FanSpeed1Button(virtualDeviceFX), 4, 3);
        GridPaneUtilities.replaceNode(grid, new FanSpeed2Button(virtualDeviceFX), 4, 4);
        GridPaneUtilities.replaceNode(grid, new TempThresholdComboBox(virtualDeviceFX), 4, 6);

        // Kept in a local so its horizontal alignment can be set after it is placed in the grid.
        SilentModeBtn sBtn = new SilentModeBtn(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, sBtn, 4, 7);
        GridPane.setHalignment(sBtn, HPos.CENTER);

        GridPaneUtilities.replaceNode(grid, new PowerConsumeButton(virtualDeviceFX), 7, 1);
        GridPaneUtilities.replaceNode(grid, new AmpereUsageButton(virtualDeviceFX), 7, 2);

        // Two status LEDs of the same type, built with index 0 and index 1 and placed in adjacent
        // rows.
        GridPaneUtilities.replaceNode(grid, new AcePsuStatusLed(virtualDeviceFX, 0), 7, 4);
        GridPaneUtilities.replaceNode(grid, new AcePsuStatusLed(virtualDeviceFX, 1), 7, 5);
        GridPaneUtilities.replaceNode(grid, new AcePsuResetBtn(virtualDeviceFX), 7, 6);
        GridPaneUtilities.replaceNode(grid, new AceLevelMeterStreamCmb(virtualDeviceFX), 7, 7);

        GridPaneUtilities.replaceNode(systemLabelsGrid, new SystemBuildLabel(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new FPGAVersionLabel(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new CoredVersionLabel(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new MACAddressLabel(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new SerialNumberLabel(virtualDeviceFX), 1, 4);
        // Kept as a field for initSnapshot. The picker stays disabled for as long as the device's
        // mirroring facade reports itself active.
        colorPicker = new ProdigySimpleColorPicker(virtualDeviceFX);
        colorPicker.disableProperty().bind(ProdigyMirroringFacade.getInstance(virtualDeviceFX).activeProperty());
        GridPaneUtilities.replaceNode(systemLabelsGrid, colorPicker, 1, 5);

        GridPaneUtilities.replaceNode(buttonGrid, new AceShutdownUpdateButton(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(buttonGrid, new AceResetLabelsButton(virtualDeviceFX), 0, 1);
        GridPaneUtilities.replaceNode(buttonGrid, new AceResetDeviceButton(virtualDeviceFX), 1, 1);

        // Must run after the controls above exist: initNetwork uses dhcpLed and initSnapshot uses
        // colorPicker.
        initNetwork();
        initSnapshot();
    }

    private void initNetwork() {

        // DHCP
        PropertyFX dhcpEnabled = virtualDeviceFX.getStatusProperty("dhcpEnabled");
        // Applies the device's current DHCP state once, because the listener below only reacts to
        // later changes of the LED.
        Boolean isDhcpEnabled = (Boolean) dhcpEnabled.getValue(Boolean.class);
        if (isDhcpEnabled){
            ipField.setDisable(true);
            gateField.setDisable(true);
            maskField.setDisable(true);

            ipField.setText("");
            gateField.setText("");
            maskField.setText("");
        }

        // Turning DHCP on blanks and disables all three fields. Turning it off re-enables them but
        // leaves them empty, so the user must retype the values.
        dhcpLed.selectedProperty().addListener(observable -> {
            if (dhcpLed.isSelected()) {
                ipField.setDisable(true);
                gateField.setDisable(true);
                maskField.setDisable(true);

                ipField.setText("");
                gateField.setText("");
                maskField.setText("");
            } else {
                ipField.setDisable(false);
                gateField.setDisable(false);
                maskField.setDisable(false);
            }
        });

        // APPLY BUTTON and SHOW MODE
        Tooltip ipTooltip = new Tooltip("IP address edit is permitted only in CONFIG mode.");
        ipTooltip.setShowDelay(Duration.millis(25));
        ipTooltip.setHideDelay(Duration.millis(100));

        PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Recomputed whenever the settings mode value or the facade's operational mode changes.
        // For example, settings mode equal to the SHOW code with mode PRODIGY yields true, so the
        // button is disabled and the tooltip is installed. Any other pair yields false and removes
        // the tooltip. Objects.equals keeps null values from throwing.
        BooleanBinding isShowProdigyMode = Bindings.createBooleanBinding(() -> {

            AceData.Mode currentMode = theFacade.getOperationalMode();
            Integer currentSettingsMode = (Integer) settingsMode.getValue(Integer.class);

            boolean disabled = Objects.equals(currentSettingsMode, ASMData.SettingsMode.SHOW.getCode())
                    && Objects.equals(currentMode, AceData.Mode.PRODIGY);

            if (disabled) {
                Tooltip.install(applyBtnPane, ipTooltip);
            } else {
                Tooltip.uninstall(applyBtnPane, ipTooltip);
            }
            return disabled;
        }, settingsMode.valueProperty(), theFacade.operationalModeProperty());

        applyBtn.disableProperty().bind(isShowProdigyMode);


        //  on apply button action
        applyBtn.setOnAction(event -> {
            // The pane is already shown when the button is pressed, so the scene's window can own
            // the dialogs.
            Window w = getScene().getWindow();
            String ip = ipField.getText().replace(" ", "");
            String netmask = maskField.getText().replace(" ", "");
            String gate = gateField.getText().replace(" ", "");
            // DHCP is checked first, so when the LED is selected the field contents are never
            // validated.
            if (dhcpLed.isSelected()) {
                GUICommandInvoker.showWarning(w, "Confirmation", "Enable DHCP?", new EnableDhcpGUICommand(virtualDeviceFX));
            } else if (!InetAddressUtils.isIPv4Address(ip)) {
                GUICommandInvoker.showAlert(w, "Error", "Error", "IP address not valid", () -> {
                    ipField.requestFocus();
                    ipField.selectAll();
                }, Alert.AlertType.ERROR);
            } else if (!isValidSubnet(netmask, ip)) {
                GUICommandInvoker.showAlert(w, "Error", "Error", "Netmask not valid", () -> {
                    maskField.requestFocus();
                    maskField.selectAll();
                }, Alert.AlertType.ERROR);
            } else if (!gate.isEmpty() && !InetAddressUtils.isIPv4Address(gate)) {
                GUICommandInvoker.showAlert(w, "Error", "Error", "Gateway not valid", () -> {
                    gateField.requestFocus();
                    gateField.selectAll();
                }, Alert.AlertType.ERROR);
            } else {
                // Only reached when every check passed. The cleaned ip, netmask and gateway
                // strings go into the command handed to the confirmation dialog.
                GUICommandInvoker.showWarning(w, "Confirmation", "New IP = " + ip, new SetIpGUICommand(virtualDeviceFX, ip, netmask, gate));
            }
        });
    }

    /**
     * Connects the device's "color" property to the color picker held inside systemLabelsGrid
     * through the snapshot wrapper. colorPicker must already be created.
     */
    protected void initSnapshot() {
        PropertyFX color = (PropertyFX) virtualDeviceFX.getProperty("color");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, color, systemLabelsGrid, colorPicker);
    }

    private boolean isValidSubnet(String subnet, String ip) {
        try {
            SubnetUtils subnetUtils = new SubnetUtils(ip, subnet);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * Handler referenced from the layout. An identifier of -1 means no device is linked, so the
     * method returns without sending.
     */
    @FXML
    private void identifyDevice() {
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        // Two different identifiers are used: getDeviceIdentifier looks up the device, and
        // getIdentifier names the virtual device in the message payload.
        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "flash");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        // The looked-up device only decides whether the message is sent. Its data is not added to
        // the message.
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        ObservableTopic<NetworkMessage> messageTopic =
                StegoCastRepository.getInstance().getMessageTopic();
        // Sent through the repository's shared message topic rather than directly to the device
        // object.
        messageTopic.publish(alveTroMessage);
    }
}
