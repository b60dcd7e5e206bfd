/*
 * Builds the main home tab for one device. The constructor loads an FXML layout with this object
 * as both root and controller, and that load runs initialize, which fills the status, network and
 * settings grids with controls bound to the device. The settings section lets the user choose DHCP
 * or type a static IP and netmask. The apply button is enabled only while the device facade
 * reports config mode; its action checks the input, asks for confirmation and then passes the
 * values to the facade. Double-clicking a small icon in the status title opens a separate
 * building-element window for the same device.
 */
package pro.alvetro.solotech.prosight3.gui.home.tabs;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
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
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3HomeAngleBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3HumidityBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3IpBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3NetmaskBtn;
import pro.alvetro.solotech.gui.prosight3.controls.btn.readonly.Prosight3TemperatureBtn;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3DhcpLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserFlashLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserOffLed;
import pro.alvetro.solotech.gui.prosight3.controls.led.Prosight3LaserOnLed;
import pro.alvetro.solotech.gui.stage.spill.Prosight3SpillBuildingElement;
import pro.alvetro.solotech.prosight3.gui.home.Prosight3Home;

public class Prosight3HomeMainTab extends RefsTabStackPane {
    /**
     * Shared by every instance and read from the classpath once; requireNonNull makes a missing
     * image fail when the class loads instead of producing an empty image.
     */
    private static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(Prosight3HomeMainTab.class.getClassLoader().getResourceAsStream("images/small/external.png")));

    @FXML
    private GridPane statusGrid, networkGrid, settingsGrid;
    @FXML
    private StackPane statusTitlePane;
    @FXML
    private HBox laserBox;

    @FXML
    private TextField ipField, netmaskField;
    @FXML
    private Button applyBtn;
    /**
     * Created in initialize rather than injected by FXML; the DHCP listener and the apply handler
     * both read its selected state.
     */
    private Prosight3DhcpLed dhcpLed;

    /**
     * Must be assigned before fxmlLoader.load(), because load calls initialize, which reads
     * home.getVirtualDeviceFX().
     */
    private final Prosight3Home home;


    public Prosight3HomeMainTab(Prosight3Home home) {
        this.home = home;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prosight3/HomeMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        // A load failure is only logged, so the tab is still constructed with whatever the loader
        // managed to build.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        ImageView toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(19);
        toExternal.setFitHeight(19);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Only a primary-button double click opens the window; single clicks and clicks with
            // other buttons are ignored.
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                Prosight3SpillBuildingElement buildingElement = new Prosight3SpillBuildingElement(virtualDeviceFX);
                Window window = getScene().getWindow();
                // If the scene has no window yet, nothing is opened.
                if (window == null) {
                    return;
                }
                LayoutManager.openWindow(buildingElement, window);
            }

        });
        StackPane externalPane = new StackPane(toExternal);
        externalPane.setAlignment(Pos.CENTER_RIGHT);

        statusTitlePane.getChildren().add(externalPane);
        /*-----------------------------------
                       STATUS BOX
         -----------------------------------*/

        GridPaneUtilities.replaceNode(statusGrid, new Prosight3HomeAngleBtn(virtualDeviceFX), 1, 0);
        // Column 1 holds the value buttons, and rows 0, 1 and 2 are angle, temperature and
        // humidity; each replaces the node the FXML placed in that cell.
        GridPaneUtilities.replaceNode(statusGrid, new Prosight3TemperatureBtn(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(statusGrid, new Prosight3HumidityBtn(virtualDeviceFX), 1, 2);

        // setAll drops any children the FXML gave the laser box and puts in the three laser LEDs
        // in a fixed order.
        laserBox.getChildren().setAll(new Prosight3LaserOffLed(virtualDeviceFX), new Prosight3LaserOnLed(virtualDeviceFX), new Prosight3LaserFlashLed(virtualDeviceFX));

        /*-----------------------------------
                     NETWORK BOX
         -----------------------------------*/

        GridPaneUtilities.replaceNode(networkGrid, new Prosight3IpBtn(virtualDeviceFX), 1, 0);
        GridPaneUtilities.replaceNode(networkGrid, new Prosight3NetmaskBtn(virtualDeviceFX), 1, 1);

        /*-----------------------------------
                    SETTINGS BOX
         -----------------------------------*/
        dhcpLed = new Prosight3DhcpLed(virtualDeviceFX);
        // The cell at column 0, row 2 of the settings grid is cast to HBox; if the lookup returns
        // null the LED is created but not shown.
        HBox theNode = (HBox) GridPaneUtilities.getNode(settingsGrid, 0, 2);
        if (theNode != null) {
            theNode.getChildren().add(dhcpLed);
        }
        // The listener reacts only to later changes, so the fields keep their FXML state until the
        // LED first toggles. Selecting DHCP disables and clears both fields, while deselecting
        // only re-enables them, so earlier text does not come back.
        dhcpLed.selectedProperty().addListener(observable -> {
            boolean isDhcp = dhcpLed.isSelected();
            if (isDhcp) {
                ipField.setDisable(true);
                ipField.setText("");

                netmaskField.setDisable(true);
                netmaskField.setText("");
            } else {
                ipField.setDisable(false);

                netmaskField.setDisable(false);
            }
        });

        // The tooltip goes on the pane around the button rather than on the button itself, because
        // the button is disabled exactly when the tooltip is wanted.
        StackPane applyBtnPane = (StackPane) GridPaneUtilities.getNode(settingsGrid, 1, 2);

        Tooltip ipTooltip = new Tooltip("IP address edit is permitted only in CONFIG mode.");
        ipTooltip.setShowDelay(Duration.millis(25));
        ipTooltip.setHideDelay(Duration.millis(100));

        Prosight3Facade theFacade = Prosight3Facade.getInstance(virtualDeviceFX);


        // The tooltip is installed or removed as a side effect of computing the binding, so it
        // follows config mode only when the binding is recomputed for the button's disable
        // property.
        BooleanBinding configModeBinding = Bindings.createBooleanBinding(
                () -> {
                    // True outside config mode, which disables the apply button and shows the
                    // explanatory tooltip.
                    boolean showMode = !theFacade.isConfigMode();
                    if (showMode) {
                        Tooltip.install(applyBtnPane, ipTooltip);
                    } else {
                        Tooltip.uninstall(applyBtnPane, ipTooltip);
                    }
                    return showMode;
                },
                theFacade.configModeProperty());
        applyBtn.disableProperty().bind(configModeBinding);

        applyBtn.setOnAction(event -> {
            Window window = getScene().getWindow();
            if (window == null) {
                return;
            }
            String ipText = ipField.getText();
            ipText = ipText.trim();
            // The text is trimmed and then passed through StringUtils.fullTrim with a space, so
            // the value that is validated is also the value later sent.
            ipText = StringUtils.fullTrim(ipText, " ");


            String netmaskText = netmaskField.getText();
            netmaskText = netmaskText.trim();
            netmaskText = StringUtils.fullTrim(netmaskText, " ");

            boolean isDHCP = dhcpLed.isSelected();
            // DHCP takes priority: the address fields are not checked, and confirming the dialog
            // only calls setDhcp(true).
            if (isDHCP) {
                GUICommandInvoker.showWarning(window, "Confirmation", "Enable DHCP?", () -> theFacade.setDhcp(true));
            } else if (!InetAddressUtils.isIPv4Address(ipText)) {
                GUICommandInvoker.showAlert(window, "Error", "Error", "IP address not valid", () -> {
                    ipField.requestFocus();
                    ipField.selectAll();
                }, Alert.AlertType.ERROR);
            } else if (!isValidSubnet(netmaskText, ipText)) {
                GUICommandInvoker.showAlert(window, "Error", "Error", "Netmask not valid", () -> {
                    netmaskField.requestFocus();
                    netmaskField.selectAll();
                }, Alert.AlertType.ERROR);
            } else {
                // Copies are needed because ipText and netmaskText are reassigned above, so they
                // are not effectively final for the lambda.
                String finalNetmaskText = netmaskText;
                String finalIpText = ipText;
                GUICommandInvoker.showWarning(window, "Confirm?", "New IP = " + ipText + "\nDiscovery may be required", () -> {
                    // Netmask and static IP are set before DHCP is switched off.
                    theFacade.setNetmask(finalNetmaskText);
                    theFacade.setStaticIp(finalIpText);
                    theFacade.setDhcp(false);
                });
            }
        });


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
     * Adds nothing to the superclass cleanup.
     */
    @Override
    protected void delete() {
        super.delete();
    }
}
