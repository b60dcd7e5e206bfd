package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A numbered, named group of virtual devices in the global view. devices holds project
 * identifiers of virtual devices, not their identifiers.
 */
public class GlobalViewGroup extends LocalDomainElement {

    private int number;
    private String name;
    private List<Long> devices;

    public GlobalViewGroup() {
        super();
        devices = new ArrayList<>();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
