/*
 * Builds the general settings tab of a Maven device from an FXML layout, using this pane as both
 * root and controller. Loading the layout triggers initialize. initialize fills placeholder cells
 * of the network, status, system and button grids with widgets bound to the device, then wires the
 * network editor and the colour snapshot. The IP, netmask and gateway fields are cleared and
 * disabled while DHCP is on. The Apply button is disabled while the device's settings mode is
 * SHOW. Pressing Apply validates the input in a fixed order and asks for confirmation before
 * running either a DHCP command or a set-IP command. identifyDevice publishes a "flash" controller
 * message for the device on the shared message topic.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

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
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.btn.setting.MavenCurrentDhcpButton;
import pro.alvetro.directout.gui.maven.btn.setting.MavenCurrentGatewayButton;
import pro.alvetro.directout.gui.maven.btn.setting.MavenPsuResetBtn;
import pro.alvetro.directout.gui.maven.btn.setting.system.MavenResetDeviceButton;
import pro.alvetro.directout.gui.maven.btn.setting.system.MavenResetLabelsButton;
import pro.alvetro.directout.gui.maven.btn.setting.system.MavenShutdownUpdateButton;
import pro.alvetro.directout.gui.maven.cmb.setting.MavenLevelMeterStreamCmb;
import pro.alvetro.directout.gui.maven.led.setting.MavenPsuStatusLed;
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

public class MavenGeneralSettingsPane extends TabStackPane {

    @FXML
    private GridPane grid;
    @FXML
    private GridPane networkGrid;
    @FXML
    private GridPane buttonGrid;
    @FXML
    private GridPane systemLabelsGrid;
    @FXML
    private TextField ipField;
    @FXML
    private TextField maskField;
    @FXML
    private TextField gateField;
    @FXML
    private BorderPane dhcpPane;
    @FXML
    private Button applyBtn;
    @FXML
    private Label gatewayLabel;
    @FXML
    private StackPane applyBtnPane;
    @FXML
    private Button identifyDevice;
    @FXML
    private Button showLtcButton;
    @FXML
    private HBox psu1Box;
    @FXML
    private HBox psu2Box;

    /**
     * Source of the VirtualDeviceFX; it is read in initialize, not in the constructor.
     */
    private final BasicMavenHome home;

    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Kept as a field because initNetwork listens to its selection and the Apply handler reads it
     * to choose between DHCP and a static address.
     */
    private DHCPLed dhcpLed;
    /**
     * Kept as a field so that initSnapshot can wrap it after initialize has created it.
     */
    private ProdigySimpleColorPicker colorPicker;

    public MavenGeneralSettingsPane(BasicMavenHome home) {
        super();
        // Must be assigned before fxmlLoader.load(), because load calls initialize, and initialize
        // reads home.
        this.home = home;
        final FXMLLoader fxmlLoader = new FXMLLoader(
                MavenGeneralSettingsPane.class.getClassLoader().getResource("layouts/maven/SettingsGeneral.fxml")
        );
        // With this instance as controller and root, the @FXML fields are injected into this pane
        // and the layout's root element is this pane itself.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // Load failures are logged and not rethrown, so the constructor still returns.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Runs during load, after the @FXML fields have been injected.
        virtualDeviceFX = home.getVirtualDeviceFX();

        // Each call puts a widget bound to the device into the given cell of an FXML grid.
        GridPaneUtilities.replaceNode(networkGrid, new CurrentIPAddressButton(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(networkGrid, new CurrentNetmaskButton(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(networkGrid, new MavenCurrentGatewayButton(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(networkGrid, new MavenCurrentDhcpButton(virtualDeviceFX), 1, 3);
        // Created separately from the other widgets because the network logic below reacts to it.
        dhcpLed = new DHCPLed(virtualDeviceFX);
        BorderPane.setAlignment(dhcpLed, Pos.CENTER_RIGHT);
        dhcpPane.setCenter(dhcpLed);
        dhcpPane.setRight(GUIHelper.createSpacingH(20.0));

        GridPaneUtilities.replaceNode(grid, new Temp1Button(virtualDeviceFX), 4, 1);
        GridPaneUtilities.replaceNode(grid, new Temp2Button(virtualDeviceFX), 4, 2);
        GridPaneUtilities.replaceNode(grid, new FanSpeed1Button(virtualDeviceFX), 4, 3);
        GridPaneUtilities.replaceNode(grid, new FanSpeed2Button(virtualDeviceFX), 4, 4);
        GridPaneUtilities.replaceNode(grid, new TempThresholdComboBox(virtualDeviceFX), 4, 6);
        final SilentModeBtn silentModeBtn = new SilentModeBtn(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, silentModeBtn, 4, 7);
        GridPane.setHalignment(silentModeBtn, HPos.CENTER);

        GridPaneUtilities.replaceNode(grid, new PowerConsumeButton(virtualDeviceFX), 7, 1);
        GridPaneUtilities.replaceNode(grid, new AmpereUsageButton(virtualDeviceFX), 7, 2);
        // Two PSU status LEDs are built from the same class, one for index 0 and one for index 1.
        GridPaneUtilities.replaceNode(grid, new MavenPsuStatusLed(virtualDeviceFX, 0), 7, 4);
        GridPaneUtilities.replaceNode(grid, new MavenPsuStatusLed(virtualDeviceFX, 1), 7, 5);
        GridPaneUtilities.replaceNode(grid, new MavenPsuResetBtn(virtualDeviceFX), 7, 6);
        GridPaneUtilities.replaceNode(grid, new MavenLevelMeterStreamCmb(virtualDeviceFX), 7, 7);

        GridPaneUtilities.replaceNode(systemLabelsGrid, new SystemBuildLabel(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new FPGAVersionLabel(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new CoredVersionLabel(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new MACAddressLabel(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new SerialNumberLabel(virtualDeviceFX), 1, 4);
        colorPicker = new ProdigySimpleColorPicker(virtualDeviceFX);
        // The picker stays disabled for as long as the mirroring facade's active property is true.
        colorPicker.disableProperty().bind(ProdigyMirroringFacade.getInstance(virtualDeviceFX).activeProperty());
        GridPaneUtilities.replaceNode(systemLabelsGrid, colorPicker, 1, 5);

        GridPaneUtilities.replaceNode(buttonGrid, new MavenShutdownUpdateButton(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(buttonGrid, new MavenResetLabelsButton(virtualDeviceFX), 0, 1);
        GridPaneUtilities.replaceNode(buttonGrid, new MavenResetDeviceButton(virtualDeviceFX), 1, 1);

        // The order matters: initNetwork needs dhcpLed and initSnapshot needs colorPicker, and
        // both are created above.
        initNetwork();
        initSnapshot();
    }

    private void initNetwork () {
        final PropertyFX dhcpEnabled = virtualDeviceFX.getStatusProperty("dhcpEnabled");
        final Boolean isDhcpEnabled = dhcpEnabled.getValue(Boolean.class);

        // Sets the initial field state once from the device status; from then on, the listener
        // below follows the LED.
        if (isDhcpEnabled) {
            ipField.setDisable(true);
            gateField.setDisable(true);
            maskField.setDisable(true);
            ipField.setText("");
            gateField.setText("");
            maskField.setText("");
        }

        // When DHCP is switched off, the fields are re-enabled but keep their empty text, so the
        // user must type the addresses again.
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

        // The tooltip goes on applyBtnPane rather than on the button, because a disabled button
        // does not show its own tooltip.
        final Tooltip ipTooltip = new Tooltip("IP address edit is permitted only in CONFIG mode.");
        ipTooltip.setShowDelay(Duration.millis(25));
        ipTooltip.setHideDelay(Duration.millis(100));
        final PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // Recomputed whenever the settingsMode value changes. As a side effect, the IP tooltip is
        // installed only while the mode is SHOW.
        final BooleanBinding isShowMode = Bindings.createBooleanBinding(() -> {
            final Integer code = settingsMode.getValue(Integer.class);
            final ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
            // Objects.equals makes an unmatched code, or one mapped to null, count as not SHOW, so
            // Apply stays enabled.
            final boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
            if (isShow) {
                Tooltip.install(applyBtnPane, ipTooltip);
            } else {
                Tooltip.uninstall(applyBtnPane, ipTooltip);
            }
            return isShow;
        }, settingsMode.valueProperty());
        applyBtn.disableProperty().bind(isShowMode);
        applyBtn.setOnAction(event -> {
            final Window window = getScene().getWindow();
            final String ip = ipField.getText().replace(" ", "");
            final String netmask = maskField.getText().replace(" ", "");
            final String gate = gateField.getText().replace(" ", "");

            // With the DHCP LED selected, no field is validated and only DHCP is confirmed.
            // Otherwise the IP, the netmask and the gateway are checked in that order. The first
            // failure shows an error whose callback focuses and selects the offending field.
            if (dhcpLed.isSelected()) {
                GUICommandInvoker.showWarning(window, "Confirmation", "Enable DHCP?", new EnableDhcpGUICommand(virtualDeviceFX));
            } else if (!InetAddressUtils.isIPv4Address(ip)) {
                GUICommandInvoker.showAlert(
                        window,
                        "Error",
                        "Error",
                        "IP address not valid",
                        () -> {
                            ipField.requestFocus();
                            ipField.selectAll();
                        },
                        Alert.AlertType.ERROR);
            } else if (!isValidSubnet(netmask, ip)) {
                GUICommandInvoker.showAlert(
                        window,
                        "Error",
                        "Error",
                        "Netmask not valid",
                        () -> {
                            maskField.requestFocus();
                            maskField.selectAll();
                        },
                        Alert.AlertType.ERROR);
            } else if (!gate.isEmpty() && !InetAddressUtils.isIPv4Address(gate)) {
                // An empty gateway is accepted; a non-empty one must be an IPv4 address.
                GUICommandInvoker.showAlert(
                        window,
                        "Error",
                        "Error",
                        "Gateway not valid",
                        () -> {
                            gateField.requestFocus();
                            gateField.selectAll();
                        },
                        Alert.AlertType.ERROR);
            } else {
                // Reached only when all checks pass. The stripped values go to the command, and
                // the gateway may be empty.
                GUICommandInvoker.showWarning(window, "Confirmation", "New IP = " + ip, new SetIpGUICommand(virtualDeviceFX, ip, netmask, gate));
            }
        });
    }

    /**
     * Ties the device's "color" property to the system-labels grid and the colour picker for
     * snapshots. It depends on colorPicker, which is created in initialize.
     */
    protected void initSnapshot() {
        final PropertyFX color = virtualDeviceFX.getProperty("color");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, color, systemLabelsGrid, colorPicker);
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
     * Does nothing when the device identifier is -1 or when EventTimeoutBuffer holds no Device for
     * it. Otherwise it publishes a CONTROLLER_MESSAGE carrying the command "flash" and the virtual
     * device identifier. The lookup uses getDeviceIdentifier, while the payload uses
     * getIdentifier.
     */
    @FXML
    private void identifyDevice() {
        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        final long identifier = virtualDeviceFX.getIdentifier();
        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "flash");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        final Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        // Publishing only hands the message to the shared topic; delivering it is left to the
        // topic's subscribers.
        final ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

}
