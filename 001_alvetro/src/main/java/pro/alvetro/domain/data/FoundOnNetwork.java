/*
 * Lists, by identifier, the Device elements found on the network; the ListReference annotation
 * ties the list's Long values to Device.
 */
package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.domain.data.annotations.ListReference;

/**
 * The devices found on the network.
 */
public class FoundOnNetwork extends LocalDomainElement {

    @ListReference(clazz = Device.class)
    private List<Long> devices;

    public FoundOnNetwork() {
        super();
        // Starts empty rather than null, so callers can add to getDevices at once.
        devices = new ArrayList<>();
    }

    public List<Long> getDevices() {
        return devices;
    }

    public void setDevices(List<Long> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
