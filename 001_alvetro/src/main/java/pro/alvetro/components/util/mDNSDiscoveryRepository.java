/*
 * Tracks the mDNS instances seen by discovery, in an observable list registered with
 * EthernetDiscoveryHelper and a last-seen time for each instance. updateResults refreshes those
 * times, drops instances silent for at least TIMEOUT, and applies removals and additions to the
 * list on the FX thread, while addResult only adds. Both then reset the lazily created
 * discoveryRunning flag to false.
 */
package pro.alvetro.components.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.ethernet.EthernetDiscoveryHelper;
import pro.alvetro.components.ethernet.mDNSInstance;
import pro.alvetro.domain.utils.ThreadHelper;

public class mDNSDiscoveryRepository {

    private static mDNSDiscoveryRepository instance = new mDNSDiscoveryRepository();

    /**
     * Silence limit in milliseconds, that is 30 seconds.
     */
    static final long TIMEOUT = 30000;

    /**
     * Last-seen time in epoch milliseconds per instance; entries are removed only in
     * updateResults.
     */
    private final Map<mDNSInstance, Long> lastSignal = new ConcurrentHashMap<>();
    /**
     * Filled on each updateResults call and read later by the task posted to the FX thread.
     */
    private final Set<mDNSInstance> toBeRemoved = new HashSet<>();
    private ObservableList<mDNSInstance> mDNSInstances = FXCollections.observableArrayList();

    private mDNSDiscoveryRepository() {
        EthernetDiscoveryHelper.getInstance().register(mDNSInstances);
    }

    private BooleanProperty discoveryRunning;

    public static mDNSDiscoveryRepository getInstance() {
        return instance;
    }

    /**
     * Update results of the mDNS discovery. If there has been no signal from an instance in more than 30 seconds, it will be removed from the list.
     */
    public void updateResults(Set<mDNSInstance> results) {
        long value = System.currentTimeMillis();
        for (mDNSInstance result : results) {
            // All current results get the same stamp as the check below, so none of them can
            // expire in this call.
            lastSignal.put(result, value);
        }
        toBeRemoved.clear();
        lastSignal.forEach((key, signalTime) -> {
            // An instance last seen at 10000 is dropped at 40000, since the gap equals TIMEOUT,
            // but it is kept at 39999.
            if (value - signalTime >= TIMEOUT) {
                toBeRemoved.add(key);
                LogManager.getLogger().info("It seems that " + key.getInstance() + " is no longer available..");
            }
        });
        lastSignal.keySet().removeAll(toBeRemoved);

        // The observable list is changed only on the FX thread, and the contains check, which
        // relies on equals, stops duplicate entries.
        ThreadHelper.moveToFXThread(() -> {
            mDNSInstances.removeAll(toBeRemoved);
            for (mDNSInstance result : results) {
                if (mDNSInstances.contains(result)) continue;
                mDNSInstances.add(result);
            }
        });
        setDiscoveryRunning(false);
    }

    /**
     * Add results of the mDNS discovery without removing instances that have gone silent.
     */
    public void addResult(Set<mDNSInstance> results) {
        long value = System.currentTimeMillis();
        for (mDNSInstance result : results) {
            lastSignal.put(result, value);
        }

        // Instances already listed are skipped; nothing is removed here, even when it is stale.
        ThreadHelper.moveToFXThread(() -> {
            for (mDNSInstance result : results) {
                if (mDNSInstances.contains(result)) continue;
                mDNSInstances.add(result);
            }
        });
        setDiscoveryRunning(false);
    }

    public ObservableList<mDNSInstance> getmDNSInstances() {
        return mDNSInstances;
    }

    public boolean isDiscoveryRunning() {
        return discoveryRunningProperty().get();
    }

    public void setDiscoveryRunning(boolean discoveryRunning) {
        discoveryRunningProperty().set(discoveryRunning);
    }

    /**
     * Created on first access with the value false, so the getter and setter work before any
     * listener asks for the property.
     */
    public BooleanProperty discoveryRunningProperty() {
        if (discoveryRunning == null) {
            discoveryRunning = new SimpleBooleanProperty(false);
        }
        return discoveryRunning;
    }
}
