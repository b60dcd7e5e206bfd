/*
 * Single shared holder for the Ethernet discovery mechanism and for one observable list merging
 * every registered device list. register rebuilds the merged content on each call, while start and
 * stop swap the EthernetDiscovery instance that the ignore methods forward to.
 */
package pro.alvetro.components.ethernet;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.api.vendor.DiscoveryMechanism;
import pro.alvetro.domain.utils.ListUtils;

public class EthernetDiscoveryHelper {

    private static final Logger LOGGER = LogManager.getLogger(EthernetDiscoveryHelper.class);

    private DiscoveryMechanism mechanism;
    private final List<ObservableList<? extends DiscoveredEthernetDevice>> registeredLists = new ArrayList<>();
    private final ObservableList<DiscoveredEthernetDevice> discoveredEthernetDevices =
            FXCollections.observableArrayList();
    /**
     * Current merged list bound into discoveredEthernetDevices, kept so it can be unbound before
     * being replaced.
     */
    private ObservableList<DiscoveredEthernetDevice> boundContent;

    private static EthernetDiscoveryHelper instance;

    EthernetDiscoveryHelper() {
    }

    public void register(ObservableList<? extends DiscoveredEthernetDevice> theList) {
        // Unbinding first stops the old merged list from still writing into the shared list
        // alongside the new one.
        if (boundContent != null) {
            Bindings.unbindContent(discoveredEthernetDevices, boundContent);
            boundContent = null;
        }
        registeredLists.add(theList);

        ObservableList<DiscoveredEthernetDevice>[] observableLists = registeredLists.toArray(new ObservableList[0]);
        // Rebuilt from every list registered so far, so each register call adds to the merged
        // content rather than replacing it.
        boundContent = ListUtils.concat(observableLists);

        Bindings.bindContent(discoveredEthernetDevices, boundContent);
    }

    public synchronized void startDiscovery() {
        // Stopping first ensures the previous mechanism has ended before it is replaced, so at
        // most one schedule is kept here.
        stopDiscovery();

        mechanism = new EthernetDiscovery();
        mechanism.start();
        LOGGER.debug("Background Ethernet discovery started.");
    }

    public void stopDiscovery() {
        if (mechanism == null) {
            return;
        }
        mechanism.stop();
        mechanism = null;
        LOGGER.debug("Ethernet discovery stopped.");
    }

    public void addIdentifierToIgnored(Long virtualDeviceIdentifier) {
        // Requires a running discovery: mechanism is null before startDiscovery and after
        // stopDiscovery.
        EthernetDiscovery ethernetDiscovery = (EthernetDiscovery) mechanism;
        ethernetDiscovery.addIdentifierToIgnored(virtualDeviceIdentifier);
    }
    public void removeIdentifierToIgnored(Long virtualDeviceIdentifier) {
        EthernetDiscovery ethernetDiscovery = (EthernetDiscovery) mechanism;
        ethernetDiscovery.removeIdentifierToIgnored(virtualDeviceIdentifier);
    }

    public ObservableList<DiscoveredEthernetDevice> getDiscoveredEthernetDevices() {
        return discoveredEthernetDevices;
    }


    /**
     * Created lazily on first call.
     */
    public static EthernetDiscoveryHelper getInstance() {
        if (instance == null) {
            instance = new EthernetDiscoveryHelper();
        }
        return instance;
    }
}
