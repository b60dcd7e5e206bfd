/*
 * Fills the IP assignment window with Ethernet discovery. The network table and a table of
 * discovered devices of the same device type both feed selectedIP, and getMagicProperty passes
 * that choice on only when it is an IP literal. When the preferences select manual discovery, the
 * panel starts the shared discovery helper and stops it once the panel is hidden after having been
 * shown.
 */
package pro.alvetro.components.presentation.deviceassignment;

import com.google.common.net.InetAddresses;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.stage.Stage;

import org.reactfx.value.Val;

import pro.alvetro.components.ethernet.DiscoveredEthernetDevice;
import pro.alvetro.components.ethernet.EthernetDiscoveryHelper;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.deviceassignment.table.EthernetResultTabView;
import pro.alvetro.components.util.mDNSDiscoveryRepository;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class IPDevicePanel extends DiscoveryDevicePanel {

    /**
     * Both fields are set during the superclass constructor, when FXML loading calls initialize; a
     * field initializer added here would run afterwards and overwrite them.
     */
    private EthernetDiscoveryHelper discoveryHelper;
    private EthernetResultTabView discoveryResultTable;

    public IPDevicePanel(VirtualDeviceFX virtualDeviceFX, Stage owner) {
        super(virtualDeviceFX, owner);
    }

    @Override
    protected void initDiscoveryListeners() {
        mDNSDiscoveryRepository mDNSRepo = mDNSDiscoveryRepository.getInstance();
        // The scanning indicator is visible while the mDNS repository reports that discovery is
        // running.
        scanningLabeled.visibleProperty().bind(mDNSRepo.discoveryRunningProperty());

        discoveryHelper = EthernetDiscoveryHelper.getInstance();
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        AlvetroPreferencesData.EthernetDiscoveryMode discoveryMode = preferencesFacade.getEthernetDiscoveryMode();
        boolean manualDiscovery = Objects.equals(discoveryMode, AlvetroPreferencesData.EthernetDiscoveryMode.MANUAL);
        if(manualDiscovery){
            discoveryHelper.startDiscovery();

            // Only a true-to-false change of showing stops discovery; the listener then removes
            // itself, so later shows and hides leave discovery running. An anonymous class is used
            // so that this refers to the listener.
            Val<Boolean> showing = Val.showingProperty(IPDevicePanel.this);
            showing.addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if(oldValue == null || newValue == null) return;

                    if(oldValue){
                        if(!newValue){
                            showing.removeListener(this);
                            discoveryHelper.stopDiscovery();
                        }
                    }
                }
            });

        }

    }

    @Override
    protected void initNetworkTable() {
        // A cleared selection is ignored, so the deselection done by assign keeps the typed
        // address. The "ip" status value must be a String or the cast fails.
        alreadyInNetworkTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null)
                return;
            String ip = (String) newValue.getStatusProperty("ip").getValue();
            selectedIP.setValue(ip);
        });

        // Refocusing the table re-applies the selected row's address; e.g. after picking a
        // discovery result, clicking back into a still-selected row restores that row's IP.
        alreadyInNetworkTable.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue){
                VirtualDeviceFX selectedItem = alreadyInNetworkTable.getSelectionModel().getSelectedItem();
                if(selectedItem == null) return;
                String ip = (String) selectedItem.getStatusProperty("ip").getValue();
                selectedIP.setValue(ip);
            }
        });

    }

    @Override
    protected void initDiscoveryResultTable() {
        discoveryResultTable = new EthernetResultTabView();
        discoveryResultTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null)
                return;
            selectedIP.set(newValue.getIp());
        });

        discoveryResultTable.prefHeightProperty().bind(discoveryStackPane.heightProperty());
        discoveryStackPane.getChildren().add(discoveryResultTable);

        String deviceType = virtualDeviceFX.getDeviceType();
        ObservableList<DiscoveredEthernetDevice> discovered = discoveryHelper.getDiscoveredEthernetDevices();
        // Keeps only discovered devices whose type exactly equals this device's; a discovered
        // device with a null type would throw here.
        FilteredList<DiscoveredEthernetDevice> items = discovered.filtered(discoveredEthernetDevice -> {
            String dt = discoveredEthernetDevice.getDeviceType();
            return dt.equals(deviceType);
        });

        ObservableList<DiscoveredEthernetDevice> list = FXCollections.observableArrayList();
        // The table gets a separate list kept in step with the filtered view, so it changes as
        // discovery adds or removes devices.
        Bindings.bindContent(list, items);
        discoveryResultTable.setItems(list);
    }

    @Override
    protected String getMagicProperty() {
        String ip = selectedIP.get();
        boolean isValid = InetAddresses.isInetAddress(ip);
        if(!isValid) return "";
        return ip;
    }

}
