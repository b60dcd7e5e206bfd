/*
 * Lets the user pick an IPv4 address for a device, using IPDeviceConfig.fxml. initialize shows the
 * device's identifier, name and type. It then puts a table of discovered Ethernet devices of the
 * same type into the grid. Choosing a row through the table's callback or its "Select" button
 * copies that device's IP into the text field. validateAndProceed accepts only a well-formed IPv4
 * address other than 127.0.0.1. On success it stores the trimmed text as the value and ends the
 * dialog's nested loop.
 */
package pro.alvetro.panels.globalview;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.ethernet.DiscoveredEthernetDevice;
import pro.alvetro.components.ethernet.EthernetDiscoveryHelper;
import pro.alvetro.components.presentation.deviceassignment.table.EthernetResultTabView;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.data.VirtualDevice;

public class TemplateIPDeviceConfigPane extends TemplateConfigPane {

    @FXML private GridPane grid;

    @FXML private Label pIDLabel;
    @FXML private Label devTypeLabel;
    @FXML private Label devNameLabel;

    @FXML private TextField magicField;

    @FXML private Button importVirtualBtn;

    TemplateIPDeviceConfigPane(VirtualDevice virtualDevice) {
        super(virtualDevice, "layouts/IPDeviceConfig.fxml");
    }

    @Override
    protected void initialize() {
        VirtualDevice tmpDevice = virtualDeviceRef.get();

        // If the device was reclaimed, everything below is skipped, including the table and the
        // import button's handler.
        if (tmpDevice == null) return;

        // String concatenation turns the identifier into text whatever its type.
        pIDLabel.setText("" + tmpDevice.getProjectIdentifier());
        devNameLabel.setText(tmpDevice.getName());
        devTypeLabel.setText(tmpDevice.getDeviceType());

        // The callback given to the table receives a discovered device and copies its IP into the
        // text field, the same as the per-row button below.
        EthernetResultTabView discoveryTable = new EthernetResultTabView(discoveredEthernetDevice -> {
            String toSet = discoveredEthernetDevice.getIp();
            magicField.setText(toSet);
        });

        discoveryTable.setMaxHeight(300);

        ObservableList<DiscoveredEthernetDevice> discoveredEthernetDevices =
                EthernetDiscoveryHelper.getInstance().getDiscoveredEthernetDevices();

        // Objects.equals lets two null device types match. toList() takes a fixed copy now, so
        // devices discovered later do not appear in this table.
        List<DiscoveredEthernetDevice> items = discoveredEthernetDevices.stream().filter(discoveredEthernetDevice -> Objects.equals(
                discoveredEthernetDevice.getDeviceType(),
                tmpDevice.getDeviceType())).toList();

        discoveryTable.setItems(FXCollections.observableList(items));

        TableColumn<DiscoveredEthernetDevice, Node> actionCol = new TableColumn<>();

        actionCol.setSortable(false);
        // A new "Select" button is built each time a row's cell value is requested; it captures
        // that row's device.
        actionCol.setCellValueFactory(cellData -> {
            DiscoveredEthernetDevice device = cellData.getValue();
            Button btn = new Button("Select");
            btn.setOnAction(event -> {
                String toSet = device.getIp();
                magicField.setText(toSet);
            });

            return new SimpleObjectProperty<>(btn);
        });

        discoveryTable.getColumns().add(actionCol);

        // The table takes grid cell (0, 0), replacing whatever the layout placed there.
        GridPaneUtilities.replaceNode(grid, discoveryTable, 0, 0);

        importVirtualBtn.setOnAction(event -> importVirtual());
    }

    @Override
    public void validateAndProceed() {
        String magicText = magicField.getText();

        magicText = magicText.trim();

        boolean valid = true;

        if (magicText.isBlank()) {
            valid = false;
            highlightError(magicField, true);
        } else {
            if (!InetAddressUtils.isIPv4Address(magicText) || Objects.equals(
                    magicText,
                    "127.0.0.1")) {
                valid = false;
                highlightError(magicField, true);
            }
        }

        if (valid) {
            theMagic.set(magicText);
            // Clears a skip flag that an earlier action may have set, so a valid address always
            // counts as not skipped.
            toBeSkipped.set(false);
            releaseLock();
        }
    }
}
