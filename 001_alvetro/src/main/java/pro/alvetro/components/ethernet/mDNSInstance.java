/*
 * Wraps a discovered service-discovery Instance together with the MDNSDeviceControllerExtension
 * that matched it and an in-range flag, and presents them as a DiscoveredEthernetDevice. Device
 * type and name come from the extension, while the IP, description and magic value are derived
 * from the instance's addresses and attributes. All three fields are set once in the constructor,
 * and equality is decided by the instance, the extension's mDNS and device types, and the flag.
 */
package pro.alvetro.components.ethernet;

import java.net.InetAddress;
import java.util.Objects;
import java.util.Set;

import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.hola.sd.Instance;

public class mDNSInstance implements DiscoveredEthernetDevice {

    private final Instance instance;
    private final MDNSDeviceControllerExtension extension;
    private final boolean inRange;

    public mDNSInstance(Instance instance, MDNSDeviceControllerExtension extension, boolean inRange) {
        this.instance = instance;
        this.extension = extension;
        this.inRange = inRange;
    }

    public Instance getInstance() {
        return instance;
    }

    public MDNSDeviceControllerExtension getExtension() {
        return extension;
    }

    /**
     * Two wrappers holding different extension objects still count as equal when both extensions
     * report the same getmDNSType and device type; hashCode hashes the same four values, so the
     * two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof mDNSInstance)) return false;
        mDNSInstance other = (mDNSInstance) o;
        return Objects.equals(instance, other.instance) &&
                Objects.equals(extension.getmDNSType(), other.extension.getmDNSType()) &&
                Objects.equals(extension.getDeviceType(), other.extension.getDeviceType()) &&
                Objects.equals(inRange, other.isInRange());
    }

    @Override
    public int hashCode() {
        return Objects.hash(instance, extension.getmDNSType(), extension.getDeviceType(), inRange);
    }

    @Override
    public String getDeviceType() {
        return getExtension().getDeviceType();
    }

    @Override
    public String getName() {
        return getExtension().getName();
    }

    /**
     * Returns the host address of the first non-IPv6 entry in the set's iteration order, so an
     * instance that has only IPv6 addresses, or none, yields the literal 0.0.0.0.
     */
    @Override
    public String getIp() {
        Set<InetAddress> addresses = instance.getAddresses();
        for (InetAddress inetAddress : addresses) {
            final String remoteAddress = inetAddress.getHostAddress();
            if (!InetAddressUtils.isIPv6Address(remoteAddress)) {
                return remoteAddress;
            }
        }
        return "0.0.0.0";
    }

    /**
     * Builds the text in a fixed order: the optional name attribute plus a space, then the
     * instance name, then an optional MAC suffix; for example name "Hall", instance "dev1" and
     * hw_address "aa:bb" give "Hall dev1 [ MAC: aa:bb ]".
     */
    @Override
    public String getDescription() {
        String description = "";
        if (instance.hasAttribute("name")) {
            String name_field = instance.lookupAttribute("name");
            description += name_field;
            description += " ";
        }
        description += instance.getName();
        if (instance.hasAttribute("hw_address")) {
            String hw_address = instance.lookupAttribute("hw_address");
            description += " [ MAC: " + hw_address + " ]";
        }
        return description;
    }

    /**
     * Reuses getIp, so the magic value follows the same IPv4 choice and fallback.
     */
    @Override
    public String getMagic() {
        return this.getIp();
    }

    @Override
    public boolean isInRange() {
        return this.inRange;
    }
}
