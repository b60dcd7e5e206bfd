/*
 * Read-only view of one device found on the network, as listed by discovery.
 */
package pro.alvetro.components.ethernet;

public interface DiscoveredEthernetDevice {

    String getDeviceType();
    String getName();
    String getIp();
    String getDescription();
    String getMagic();
    boolean isInRange();

}
