/*
 * Runnable executed by the controller's scheduler, performing one full poll per call. It reads
 * each group of values over SNMP, merges the groups into four maps by value type and area, and
 * passes them to a single Prosight3Parser. The parser is built in the constructor, so property ids
 * are resolved once, on the thread that starts polling, and not on each run.
 */
package pro.alvetro.solotech.prosight3.controller;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.snmp4j.CommunityTarget;

import pro.alvetro.solotech.prosight3.controller.snmp.SNMPControllerHelper;

public class Prosight3UpdatePolling implements Runnable {

    protected CommunityTarget target;
    protected long virtualDeviceId;
    protected Prosight3Parser parser;

    public Prosight3UpdatePolling(CommunityTarget target, long virtualDeviceId) {

        this.target = target;
        this.virtualDeviceId = virtualDeviceId;

        parser = new Prosight3Parser(virtualDeviceId);
    }

    @Override
    public void run() {
        try {
            // Later reads are merged with putAll into the map returned by the first read, so the
            // maps returned by the helper must be modifiable.
            Map<String, byte[]> appCoreMap = SNMPControllerHelper.readOctetStringTarget(target, ".1.3.6.1.4.1.61179.1.1.1.", virtualDeviceId);
            appCoreMap.putAll(SNMPControllerHelper.readOctetStringTarget(target, ".1.3.6.1.4.1.61179.1.1.2.", virtualDeviceId));
            appCoreMap.putAll(SNMPControllerHelper.readOctetStringTarget(target, ".1.3.6.1.4.1.61179.1.1.3.", virtualDeviceId));

            Map<String, Integer> appCoreIntMap = SNMPControllerHelper.readIntegerTarget(target,  ".1.3.6.1.4.1.61179.1.1.4", virtualDeviceId);
            Map<String, Integer> configIntMap = SNMPControllerHelper.readIntegerTarget(target,  ".1.3.6.1.4.1.61179.1.1.5", virtualDeviceId);
            appCoreIntMap.putAll(configIntMap);

            Map<String, String> appIpMap = SNMPControllerHelper.readStringTarget(target,  ".1.3.6.1.4.1.61179.1.2.1", virtualDeviceId);
            appIpMap.putAll(SNMPControllerHelper.readStringTarget(target,  ".1.3.6.1.4.1.61179.1.2.2", virtualDeviceId));
            appIpMap.putAll(SNMPControllerHelper.readStringTarget(target,  ".1.3.6.1.4.1.61179.1.2.3", virtualDeviceId));

            Map<String, Integer> appIpIntMap = SNMPControllerHelper.readIntegerTarget(target,  ".1.3.6.1.4.1.61179.1.2.4", virtualDeviceId);
            parser.parse(appCoreMap, appCoreIntMap, appIpMap, appIpIntMap);
        } catch (BufferUnderflowException e) {
            LogManager.getLogger().warn("Prosight3 polling error... stopped" + e.getMessage(), e);
        } catch (IOException e) {
            LogManager.getLogger().warn("Error" + e.getMessage(), e);
        }
    }
}
