/*
 * Builds the device's general settings tab from an FXML layout. After loading, initialize fills
 * placeholder cells of the layout's grids with live widgets bound to the home's VirtualDeviceFX,
 * then wires the network editor and the snapshot wrapper. The network editor keeps the IP, netmask
 * and gateway fields blank and disabled while the DHCP led is on. The apply button checks the
 * fields in turn and then asks for confirmation of an EnableDhcpGUICommand or a SetIpGUICommand.
 * Apply is disabled in SHOW settings mode, and a separate handler publishes a flash request for
 * the device on the message topic.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.io.IOException;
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
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.command.EnableDhcpGUICommand;
import pro.alvetro.directout.gui.prodigy.command.SetIpGUICommand;
import pro.alvetro.directout.gui.prodigy.settings.system.CoredVersionLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.FPGAVersionLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.MACAddressLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.ProdigyShutdownUpdateButton;
import pro.alvetro.directout.gui.prodigy.settings.system.ProdigySimpleColorPicker;
import pro.alvetro.directout.gui.prodigy.settings.system.ResetDeviceButton;
import pro.alvetro.directout.gui.prodigy.settings.system.ResetLabelsButton;
import pro.alvetro.directout.gui.prodigy.settings.system.SerialNumberLabel;
import pro.alvetro.directout.gui.prodigy.settings.system.SystemBuildLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class ProdigyGeneralSettingsPane extends TabStackPane {

    public static final String DIALOG_CONTENT = "Insert 'shutdown' to turn this machine off\nor 'update' to reboot in update mode";
    public static final String ACTION_SHUTDOWN = "shutdown";
    public static final String ACTION_UPDATE = "update";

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

    private final ProdigyHome home;
    /**
     * Taken from home in initialize rather than in the constructor, and every method below relies
     * on it being set there.
     */
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Created in initialize before initNetwork runs, because the listener and the apply handler
     * set up there read its selected state.
     */
    private DHCPLed dhcpLed;
    /**
     * Kept as a field so that initSnapshot can hand the same picker instance to the snapshot
     * wrapper.
     */
    private ProdigySimpleColorPicker colorPicker;

    public ProdigyGeneralSettingsPane(ProdigyHome home){
        this.home = home;
        // setController(this) and setRoot(this) make this pane both the layout root and its
        // controller, so load() injects the @FXML fields and then calls initialize. home is
        // assigned before this because initialize reads it.
        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyGeneralSettingsPane.class.getClassLoader().getResource("layouts/prodigy/SettingsGeneral.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged, so construction completes but the pane holds none of
            // the layout's content.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize(){
        virtualDeviceFX = home.getVirtualDeviceFX();
        GridPaneUtilities.replaceNode(networkGrid, new CurrentIPAddressButton(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(networkGrid, new CurrentNetmaskButton(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(networkGrid, new CurrentGatewayButton(virtualDeviceFX), 1, 2);

        // The gateway label is hidden when the firmware version matches the pattern in
        // gatewayOldCoredVersion.
        gatewayLabel.setVisible(!gatewayOldCoredVersion());

        dhcpLed = new DHCPLed(virtualDeviceFX);
        dhcpPane.setCenter(dhcpLed);
        dhcpPane.setRight(GUIHelper.createSpacingH(20));
        BorderPane.setAlignment(dhcpLed, Pos.CENTER_RIGHT);

        GridPaneUtilities.replaceNode(grid, new Temp1Button(virtualDeviceFX), 4, 1);
        GridPaneUtilities.replaceNode(grid, new Temp2Button(virtualDeviceFX), 4, 2);
        GridPaneUtilities.replaceNode(grid, new FanSpeed1Button(virtualDeviceFX), 4, 3);
        GridPaneUtilities.replaceNode(grid, new FanSpeed2Button(virtualDeviceFX), 4, 4);
        GridPaneUtilities.replaceNode(grid, new TempThresholdComboBox(virtualDeviceFX), 4, 6);
        SilentModeBtn silentModeBtn = new SilentModeBtn(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, silentModeBtn, 4, 7);
        GridPane.setHalignment(silentModeBtn, HPos.CENTER);

        GridPaneUtilities.replaceNode(grid, new PowerConsumeButton(virtualDeviceFX), 7, 1);
        GridPaneUtilities.replaceNode(grid, new AmpereUsageButton(virtualDeviceFX), 7, 2);
        GridPaneUtilities.replaceNode(grid, new PSU1StatusLed(virtualDeviceFX), 7, 4);
        GridPaneUtilities.replaceNode(grid, new PSU2StatusLed(virtualDeviceFX), 7, 5);
        GridPaneUtilities.replaceNode(grid, new PSUResetButton(virtualDeviceFX), 7, 6);
        GridPaneUtilities.replaceNode(grid, new LevelMeterStreamComboBox(virtualDeviceFX), 7, 7);

        GridPaneUtilities.replaceNode(systemLabelsGrid, new SystemBuildLabel(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new FPGAVersionLabel(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new CoredVersionLabel(virtualDeviceFX), 1, 2);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new MACAddressLabel(virtualDeviceFX), 1, 3);
        GridPaneUtilities.replaceNode(systemLabelsGrid, new SerialNumberLabel(virtualDeviceFX), 1, 4);

        colorPicker = new ProdigySimpleColorPicker(virtualDeviceFX);
        // The picker stays disabled for as long as mirroring is active for this device.
        colorPicker.disableProperty().bind(ProdigyMirroringFacade.getInstance(virtualDeviceFX).activeProperty());
        GridPaneUtilities.replaceNode(systemLabelsGrid, colorPicker, 1, 5);

        GridPaneUtilities.replaceNode(buttonGrid, new ProdigyShutdownUpdateButton(virtualDeviceFX), 1, 0);

        GridPaneUtilities.replaceNode(buttonGrid, new ResetLabelsButton(virtualDeviceFX), 0, 1);

        GridPaneUtilities.replaceNode(buttonGrid, new ResetDeviceButton(virtualDeviceFX), 1, 1);

        // These calls come last because they need dhcpLed and colorPicker, which are created
        // above.
        initNetwork();
        initSnapshot();
    }

    private void initNetwork(){
        PropertyFX dhcpEnabled = virtualDeviceFX.getStatusProperty("dhcpEnabled");

        // Applies the DHCP state once at load time; the listener below reacts only to later
        // changes of the led. The cast assumes the status value is a Boolean.
        if ((Boolean) dhcpEnabled.getValue()){
            ipField.setDisable(true);
            gateField.setDisable(true);
            maskField.setDisable(true);
            ipField.setText("");
            gateField.setText("");
            maskField.setText("");
        }


        // Turning DHCP on clears the fields, and turning it off only unlocks them, so they are
        // still empty when DHCP is switched off again.
        dhcpLed.selectedProperty().addListener(observable -> {
            if (dhcpLed.isSelected()){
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

        Tooltip ipTooltip = new Tooltip("IP address edit is permitted only in CONFIG mode.");
        ipTooltip.setShowDelay(Duration.millis(25));
        ipTooltip.setHideDelay(Duration.millis(100));

        PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // The tooltip is installed or removed as a side effect each time this binding recomputes
        // from settingsMode, so the hint appears only in SHOW mode. It is attached to applyBtnPane
        // because a disabled button does not show its own tooltip.
        BooleanBinding isShowMode = Bindings.createBooleanBinding(() -> {
            int code = (Integer) settingsMode.getValue();
            int showCode = ASMData.SettingsMode.SHOW.getCode();
            boolean showMode = Objects.equals(code, showCode);
            if (showMode) {
                Tooltip.install(applyBtnPane, ipTooltip);
            } else {
                Tooltip.uninstall(applyBtnPane, ipTooltip);
            }
            return showMode;
        }, settingsMode.valueProperty());
        applyBtn.disableProperty().bind(isShowMode);

        applyBtn.setOnAction(event -> {
            Window window = getScene().getWindow();
            String ip = ipField.getText().replace(" ", "");
            String netmask = maskField.getText().replace(" ", "");
            String gate = gateField.getText().replace(" ", "");

            // The checks run in order and stop at the first failure: a selected DHCP led skips all
            // field checks, then come the IP, the netmask (checked against the IP) and the
            // gateway. Each error refocuses the offending field and selects its text.
            if (dhcpLed.isSelected()){
                GUICommandInvoker.showWarning(
                        window,
                        "Confirmation",
                        "Enable DHCP?",
                        new EnableDhcpGUICommand(virtualDeviceFX)
                );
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
                        Alert.AlertType.ERROR
                );
            } else if  (!isValidSubnet(netmask, ip)){
                GUICommandInvoker.showAlert(
                        window,
                        "Error",
                        "Error",
                        "Netmask not valid",
                        () -> {
                            maskField.requestFocus();
                            maskField.selectAll();
                        },
                        Alert.AlertType.ERROR
                );
            } else if (!gate.equals("") && !InetAddressUtils.isIPv4Address(gate)) {
                GUICommandInvoker.showAlert(
                        window,
                        "Error",
                        "Error",
                        "Gateway not valid",
                        () -> {
                            gateField.requestFocus();
                            gateField.selectAll();
                        },
                        Alert.AlertType.ERROR
                );
            } else {
                GUICommandInvoker.showWarning(
                        window,
                        "Confirmation",
                        "New IP = " + ip,
                        new SetIpGUICommand(virtualDeviceFX, ip, netmask, gate)
                );
            }
        });
    }

    /**
     * Registers the color property with the snapshot wrapper for the system labels grid and the
     * picker, so colorPicker must already exist when this runs.
     */
    protected void initSnapshot(){
        PropertyFX color = this.virtualDeviceFX.getProperty("color");
        SnapshotComponentWrapper.wrap(virtualDeviceFX, color, systemLabelsGrid, colorPicker);
    }

    private boolean isValidSubnet(String subnet, String ip){
        try {
            new SubnetUtils(ip, subnet);
            return true;
        }catch (IllegalArgumentException e){
            return false;
        }
    }

    @FXML
    private void identifyDevice(){
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // -1L marks a VirtualDeviceFX that has no physical device id, and in that case nothing is
        // sent.
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        // The message carries the virtual device identifier, which is different from the physical
        // device id used for the buffer lookup below.
        long identifier = virtualDeviceFX.getIdentifier();
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "flash");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        // The buffered device is only checked for presence: if EventTimeoutBuffer holds no device
        // for this id, the message is dropped without being published.
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }
        ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    // True for cored versions v0.x.x, v1.x.x and v2.0.x to v2.4.x
    private boolean gatewayOldCoredVersion(){
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersionValue = coredVersion.getValue(String.class);
        String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-4]\\.\\d+)";
        // matches requires the whole trimmed string to fit the pattern. "v2.4.7" gives true, while
        // "v2.10.0" gives false because [0-4] takes the 1 and the next character must then be a
        // dot. "v3.0.0" and "v2.3.1-beta" also give false.
        boolean oldCored = coredVersionValue.trim().matches(versionRegex);
        return oldCored;
    }
}
