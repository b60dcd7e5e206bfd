/*
 * Turns the raw SNMP results of one poll into values on the virtual device held by
 * EventTimeoutBuffer. The constructor resolves once the ids of the properties to update. Parse
 * then scans the four result maps by OID prefix; for each match it fetches the property by id,
 * sets the converted value and queues it as a low-priority update. Angle, temperature and humidity
 * are decoded from byte arrays as floats, laser state and the two flags come from integers, and
 * the name, static IP and netmask come from strings.
 */
package pro.alvetro.solotech.prosight3.controller;

import java.util.Map;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.solotech.prosight3.controller.snmp.SNMPControllerHelper;

public class Prosight3Parser {

    /**
     * Status and regular property maps of the virtual device, keyed by name and giving each
     * property's id.
     */
    private final Map<String, Long> statusPropertyMap;
    private final Map<String, Long> propertyMap;
    private final VirtualDevice virtualDevice;

    private long angleId;
    private long temperatureId;
    private long humidityId;
    private long laserStateId;
    private long configModeId;
    private long staticIpId;
    private long subnetId;
    private long dhcpId;

    /**
     * Mette a disposizione i recuperi del valore per propertyID
     * @param virtualDeviceId : valore virtualDevice scaturito e per il quale parsificare
     */
    public Prosight3Parser(long virtualDeviceId) {
        virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        statusPropertyMap = virtualDevice.getStatusPropertyMap();
        propertyMap = virtualDevice.getPropertyMap();

        // Every key read here must exist in its map. A missing key returns null, and unboxing it
        // into a long field throws a NullPointerException, so construction fails. Angle,
        // temperature and humidity come from the status map; the other five come from the regular
        // property map.
        angleId = statusPropertyMap.get("angle");
        temperatureId = statusPropertyMap.get("temperature");
        humidityId = statusPropertyMap.get("humidity");
        laserStateId = propertyMap.get("laserState");
        configModeId = propertyMap.get("configMode");
        staticIpId = propertyMap.get("staticIp");
        subnetId = propertyMap.get("netmask");
        dhcpId = propertyMap.get("dhcp");

    }

    /**
     * Accoppia le stringe di informazione di getIP e getCORE della SNMP e li accoppia per salvarli direttamente nell' VirtualDevice
     *
     * @param appCoreStringMap : ricezione Core (stringhe)
     * @param appCoreIntMap : ricezione Core (interi)
     * @param appIpStringMap : risposta IP (stringhe)
     * @param appIpIntMap : risposta IP (interi)
     */
    public void parse(Map<String, byte[]> appCoreStringMap, Map<String, Integer> appCoreIntMap, Map<String, String> appIpStringMap, Map<String, Integer> appIpIntMap) {

        // Keys are matched with startsWith, so several entries can reach the same branch. Each one
        // sets the property again, and the value kept is from the last entry iterated.
        for (Map.Entry<String, byte[]> entry : appCoreStringMap.entrySet()) {

            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.1.1.")) {
                // ANGOLO
                byte[] value = entry.getValue();
                double angleAsFloat = SNMPControllerHelper.byteArrayToFloat(value);
                Property angleProperty = EventTimeoutBuffer.getProperty(angleId);
                angleProperty.setValue(angleAsFloat);
                EventTimeoutBuffer.setPropertyLowPriority(angleProperty);
            }

            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.1.2.")) {
                // TEMPERATURA
                byte[] value = entry.getValue();
                double tempAsFloat = SNMPControllerHelper.byteArrayToFloat(value);
                // Rounds to one decimal place: 23.46 becomes 234.6, rounds to 235 and ends as
                // 23.5. The angle above is stored without rounding.
                double tempAsDouble = Math.round(tempAsFloat * 10) / 10.0;

                Property temperatureProperty = EventTimeoutBuffer.getProperty(temperatureId);
                temperatureProperty.setValue(tempAsDouble);
                EventTimeoutBuffer.setPropertyLowPriority(temperatureProperty);
            }

             if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.1.3.")) {
                // HUMITITY
                byte[] value = entry.getValue();
                double humidityAsFloat = SNMPControllerHelper.byteArrayToFloat(value);
                double humidityRounded = Math.round(humidityAsFloat * 10) / 10.0;

                 Property humidity = EventTimeoutBuffer.getProperty(humidityId);
                 humidity.setValue(humidityRounded);
                 EventTimeoutBuffer.setPropertyLowPriority(humidity);
            }
        }

        for (Map.Entry<String, Integer> entry : appCoreIntMap.entrySet()) {

            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.1.4.0")) {
                // LASER STATE PARSER
                int laserState = entry.getValue();
                Property laserProperty = EventTimeoutBuffer.getProperty(laserStateId);
                laserProperty.setValue(laserState);
                EventTimeoutBuffer.setPropertyLowPriority(laserProperty);
            }

            // Only exactly 1 counts as config mode on; 0, 2 or any other value gives false.
            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.1.5.0")) {
                // CONFIG MODE PARSER
                boolean configModeValue = entry.getValue() == 1;
                Property configModeProperty = EventTimeoutBuffer.getProperty(configModeId);
                configModeProperty.setValue(configModeValue);
                EventTimeoutBuffer.setPropertyLowPriority(configModeProperty);
            }
        }

        for (Map.Entry<String, String> entry : appIpStringMap.entrySet()) {

            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.2.1.0")) {
                // NAME PARSER
                String hexName = entry.getValue();
                String newName = SNMPControllerHelper.hexStringToText(hexName);

                // A name with the "PS3_" prefix is stored without it, so "PS3_Front" becomes
                // "Front", and other names are stored as decoded. The name goes onto the virtual
                // device itself rather than onto a property.
                if (newName.startsWith("PS3_")) {
                    // reset name..
                    newName = newName.substring(4);
                }
                virtualDevice.setName(newName);
                EventTimeoutBuffer.setVirtualDeviceLowPriority(virtualDevice);
            }
            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.2.2.0")) {
                // STATIC IP PARSER
                String ipAddress = entry.getValue();
                // The static IP and netmask strings are stored as received, with no hex decoding.
                Property ipProperty = EventTimeoutBuffer.getProperty(staticIpId);
                ipProperty.setValue(ipAddress);
                EventTimeoutBuffer.setPropertyLowPriority(ipProperty);
            }
            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.2.3.0")) {
                // NETMASK PARSER
                String subnetMask = entry.getValue();
                Property netmaskProperty = EventTimeoutBuffer.getProperty(subnetId);
                netmaskProperty.setValue(subnetMask);
                EventTimeoutBuffer.setPropertyLowPriority(netmaskProperty);
            }
        }

        for (Map.Entry<String, Integer> entry : appIpIntMap.entrySet()) {
            if (entry.getKey().startsWith(".1.3.6.1.4.1.61179.1.2.4.0")) {
                // DHCP PARSER
                Integer dhcpValue = entry.getValue();
                // Unlike config mode, any non-zero value counts as enabled, so 2 gives true here.
                boolean dhcp = dhcpValue != 0;
                Property dhcpProperty = EventTimeoutBuffer.getProperty(dhcpId);
                dhcpProperty.setValue(dhcp);
                EventTimeoutBuffer.setPropertyLowPriority(dhcpProperty);
            }
        }
    }
}
