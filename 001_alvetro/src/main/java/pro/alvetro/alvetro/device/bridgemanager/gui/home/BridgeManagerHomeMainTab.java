/*
 * Main tab of the bridge manager home, loaded from HomeMainTab.fxml with this object as both root
 * and controller. During loading, initialize fills the grid cells with the device controls and the
 * Clear and Apply buttons, and keeps the DHCP button tied to the "dhcp" status property.
 * Afterwards setListeners wires the buttons, and updateStatus disables the address fields while
 * DHCP is selected. Apply validates the fields when DHCP is off, then sends the captured values
 * through a confirmation warning as a SetIpGUICommand.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.home;

import com.google.common.net.InetAddresses;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.alvetro.device.bridgemanager.BridgeManagerBundle;
import pro.alvetro.alvetro.device.bridgemanager.gui.command.SetIpGUICommand;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.buttons.DHCPBtn;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.buttons.RebootBtn;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.label.CPULoadLbl;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.label.MACLbl;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.label.RAMUsedLbl;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.label.TemperatureLbl;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.text.GatewayTxt;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.text.IPTxt;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.text.SubnetTxt;

public class BridgeManagerHomeMainTab extends RefsStackPane {

    @FXML private GridPane grid;
    @FXML private HBox buttonsBox;

    private final BridgeManagerHome home;

    private Button clearBtn;
    private Button applyBtn;

    private GatewayTxt gatewayTxt;
    private SubnetTxt subnetTxt;
    private IPTxt ipTxt;
    private DHCPBtn dhcpBtn;

    private final MultiBundle bundle;

    public BridgeManagerHomeMainTab(BridgeManagerHome home){
        this.home = home;

        // Because this is both root and controller, load() injects the @FXML fields and calls
        // initialize before the constructor continues.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/bridgemanager/HomeMainTab.fxml"));
        fxmlLoader.setRoot(this);

        bundle = BridgeManagerBundle.getAllBundlesAbove();
        fxmlLoader.setResources(bundle);

        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A missing or broken layout is rethrown unchecked, so the tab cannot be built
            // half-initialised.
            throw new RuntimeException(e);
        }

        // This must follow load(): the buttons and text fields it uses are only created in
        // initialize.
        setListeners();
        // Sets the initial disabled state of the address fields from the DHCP button, which
        // initialize has already synced.
        updateStatus();
    }

    @SuppressWarnings("unused")
    @FXML private void initialize(){

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        dhcpBtn = new DHCPBtn(virtualDeviceFX);

        BorderPane pane;
        // Each target cell must hold a BorderPane from the FXML. Its right slot receives the
        // control, and requireNonNull fails at once if the cell is empty.
        pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 0);
        Objects.requireNonNull(pane).setRight(new StackPane(dhcpBtn));

        CPULoadLbl cpuLayoutN = new CPULoadLbl(virtualDeviceFX);
        pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 2);
        Objects.requireNonNull(pane).setRight(new StackPane(cpuLayoutN));

        RAMUsedLbl ramUsedLayoutN = new RAMUsedLbl(virtualDeviceFX);
        pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 3);
        Objects.requireNonNull(pane).setRight(new StackPane(ramUsedLayoutN));

        TemperatureLbl temperatureLayoutN = new TemperatureLbl(virtualDeviceFX);
        pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, 4);
        Objects.requireNonNull(pane).setRight(new StackPane(temperatureLayoutN));

        ipTxt = new IPTxt(virtualDeviceFX);
        pane = (BorderPane) GridPaneUtilities.getNode(grid, 1, 0);
        Objects.requireNonNull(pane).setRight(ipTxt);

        pane = (BorderPane) GridPaneUtilities.getNode(grid, 1, 1);
        subnetTxt = new SubnetTxt(virtualDeviceFX);
        Objects.requireNonNull(pane).setRight(subnetTxt);

        gatewayTxt = new GatewayTxt(virtualDeviceFX);
        pane = (BorderPane) GridPaneUtilities.getNode(grid, 1, 2);
        Objects.requireNonNull(pane).setRight(gatewayTxt);

        MACLbl macLayoutN = new MACLbl(virtualDeviceFX);
        pane = (BorderPane) GridPaneUtilities.getNode(grid, 1, 3);
        Objects.requireNonNull(pane).setRight(new StackPane(macLayoutN));

        RebootBtn rebootBtn = new RebootBtn(virtualDeviceFX);
        // Unlike the other controls, the reboot button replaces the whole cell node at (0, 5)
        // instead of filling a BorderPane slot.
        GridPaneUtilities.replaceNode(grid, rebootBtn, 0, 5);


        clearBtn = new Button(bundle.getString("clear"));
        clearBtn.setMinWidth(USE_PREF_SIZE);
        clearBtn.setMaxWidth(USE_PREF_SIZE);
        clearBtn.setPrefWidth(75);
        applyBtn = new Button(bundle.getString("apply"));
        applyBtn.setMinWidth(USE_PREF_SIZE);
        applyBtn.setMaxWidth(USE_PREF_SIZE);
        applyBtn.setPrefWidth(75);
        // set() replaces the first two existing children, so the FXML must already place at least
        // two placeholder nodes in buttonsBox.
        buttonsBox.getChildren().set(0, clearBtn);
        buttonsBox.getChildren().set(1, applyBtn);


        //listeners
        PropertyFX dhcp = virtualDeviceFX.getStatusProperty("dhcp");
        // Copies each change of the "dhcp" status property onto the toggle. That in turn fires the
        // selection listener from setListeners.
        InvalidationListener dhcpListener = observable -> {
            dhcpBtn.setSelected((Boolean) dhcp.getValue());
        };
        // The property holds the listener only weakly. Keeping a strong reference here ties the
        // listener's lifetime to this tab, so it is neither collected early nor keeps the tab
        // alive.
        storeStrongReference(dhcpListener);
        dhcp.valueProperty().addListener(new WeakInvalidationListener(dhcpListener));

        dhcpBtn.setSelected((Boolean) dhcp.getValue());
    }

    private void setListeners() {

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // Clear refreshes every editable control from the device status, dropping unsent edits.
        clearBtn.setOnAction(e -> {
            dhcpBtn.updateStatus();
            ipTxt.updateStatus();
            subnetTxt.updateStatus();
            gatewayTxt.updateStatus();
        });

        applyBtn.setOnAction(e -> {
            // The condition reduces to "DHCP selected, or the input is valid". validInput, and so
            // its error dialogs, only run when DHCP is off. Field values are read at click time
            // and fixed in the command.
            if((!dhcpBtn.isSelected() && validInput()) || dhcpBtn.isSelected()){
                boolean dhcp = dhcpBtn.isSelected();
                String ip = ipTxt.getText();
                String subnet = subnetTxt.getText();
                String gate = gatewayTxt.getText();
                GUICommandInvoker.showWarning(
                        bundle.getString("confirm"),
                        bundle.getString("daemon_warn_body"),
                        new SetIpGUICommand(virtualDeviceFX, dhcp, ip, subnet, gate));
            }

        });

        // Any change in DHCP selection, whether a user click or a device update, re-runs
        // updateStatus.
        dhcpBtn.selectedProperty().addListener(observable -> {
            updateStatus();
        });
    }

    private void updateStatus(){
        // With DHCP on, the static address fields are locked, since the device takes its address
        // automatically.
        ipTxt.setDisable(dhcpBtn.isSelected());
        subnetTxt.setDisable(dhcpBtn.isSelected());
        gatewayTxt.setDisable(dhcpBtn.isSelected());
    }

    private boolean validInput() {

        if(!InetAddresses.isInetAddress(ipTxt.getText())){
            showError(bundle.getString("invalid_ip"), () -> {
                ipTxt.requestFocus();
            });
            return false;
        }
        if(!InetAddresses.isInetAddress(subnetTxt.getText())){
            showError(bundle.getString("invalid_mask"), () -> {
                subnetTxt.requestFocus();
            });
            return false;
        }
        // The gateway may be left empty; only non-empty text must parse as an address.
        if(!InetAddresses.isInetAddress(gatewayTxt.getText()) && !gatewayTxt.getText().isEmpty()){
            showError(bundle.getString("invalid_gate"), () -> {
                gatewayTxt.requestFocus();
            });
            return false;
        }

        return true;
    }

    private void showError(String msg, GUICommand command){

        String error = bundle.getString("error");

        // The title is the localized "error" word plus "!", with the specific message and an empty
        // string. The command that refocuses the bad field is passed along to the alert.
        GUICommandInvoker.showAlert(error + "!", msg, "", command, Alert.AlertType.ERROR);
    }

}
