/*
 * Links one virtual device to the physical unit over SNMP version 2c on UDP port 161. Starting the
 * controller schedules a Prosight3UpdatePolling task that reads the unit every two seconds. The
 * virtualDeviceChanged and propertyChanged hooks write changes back through SNMPControllerHelper.
 * The controller registers itself with ControllerService when it is built, and it deregisters on
 * disconnect, which also stops polling.
 */
package pro.alvetro.solotech.prosight3.controller;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;
import org.snmp4j.CommunityTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.solotech.prosight3.controller.snmp.SNMPControllerHelper;

public class Prosight3Controller extends Controller {

    protected final String ip;
    protected final String targetAddress;
    protected Future pollingThread;
    private ScheduledExecutorService scheduledExecutorService;


    public Prosight3Controller(String ip, long virtualDeviceId) {
        super(virtualDeviceId);

        this.ip = ip;
        this.targetAddress = "udp:" + ip + "/161";

        ControllerService.addController(virtualDeviceId, this);
    }

    @Override
    public void start() throws Exception {
        super.start();
        startPolling();
    }

    @Override
    public void disconnect() {
        stopPolling();
        ControllerService.removeController(getVirtualDeviceId());
        super.disconnect();
    }

    @Override
    public void kill() {
        super.kill();
    }


    public void startPolling() {
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString("public"));

        // Only dotted IPv4 addresses are accepted. For anything else, such as a host name or an
        // IPv6 address, the error is logged and nothing is scheduled, so pollingThread stays null.
        if (InetAddressUtils.isIPv4Address(ip)) {
            target.setAddress(GenericAddress.parse(
                    getTargetAddress(ip)));
        } else {
            LogManager.getLogger().error(ip + " is NOT a valid IP");
            return;
        }
        // Each request gets a single attempt with a 1.5 second timeout.
        target.setRetries(0);
        target.setTimeout(1500L);
        target.setVersion(SnmpConstants.version2c);

        scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
        Prosight3UpdatePolling updatePollingRunnable = new Prosight3UpdatePolling(target, getVirtualDeviceId());
        // The first run starts at once, and each later run starts 2000 ms after the previous one
        // ends, so polls never overlap on this single thread.
        pollingThread = scheduledExecutorService.scheduleWithFixedDelay(updatePollingRunnable, 0, 2000, TimeUnit.MILLISECONDS);
    }

    public void stopPolling() {
        if (pollingThread != null) {
            // Cancelling with true interrupts a poll in progress, and nulling both fields makes a
            // repeated call do nothing.
            pollingThread.cancel(true);
            pollingThread = null;
        }
        if (scheduledExecutorService != null) {
            Executor.shutdownNow(scheduledExecutorService);
            scheduledExecutorService = null;
        }
    }

    @NotNull
    private String getTargetAddress(String ip) {
        return "udp:" + ip + "/161";
    }


    @Override
    protected void virtualDeviceChanged(VirtualDevice virtualDevice) {
        String name = virtualDevice.getName();
        if (name != null) {
            // The name is cut to nine characters, so "StageLeftRig" is sent as "StageLeft". A null
            // name writes nothing.
            if (name.length() > 9) {
                name = name.substring(0, 9);
            }
            SNMPControllerHelper.writeOnStringTarget(targetAddress, ".1.3.6.1.4.1.61179.1.2.1.0", name);
        }
    }

    @Override
    protected void propertyChanged(Property property) {
        String key = property.getKey();

        // Each key maps to one writable OID, and booleans are sent as 1 for true and 0 for false.
        // Keys not listed are ignored. A null key, or a null value for a boolean key, throws a
        // NullPointerException.
        if (key.equals("laserState")) {
            Integer value = (Integer) property.getValue(Integer.class);
            SNMPControllerHelper.writeOnIntegerTarget(targetAddress, ".1.3.6.1.4.1.61179.1.1.4.0", value);
        } else if (key.equals("configMode")) {
            Boolean value = (Boolean) property.getValue(Boolean.class);
            int toSet;
            toSet = value ? 1:0;
            SNMPControllerHelper.writeOnIntegerTarget(targetAddress, ".1.3.6.1.4.1.61179.1.1.5.0", toSet);
        } else if (key.equals("staticIp")) {
            String value = (String) property.getValue(String.class);
            SNMPControllerHelper.writeOnIPv4Target(targetAddress, ".1.3.6.1.4.1.61179.1.2.2.0", value);
            // After the address is written, the controller disconnects: polling stops and it
            // leaves ControllerService. The same happens after a DHCP change, while a netmask
            // change keeps polling.
            disconnect();
        } else if (key.equals("netmask")) {
            String value = (String) property.getValue(String.class);
            SNMPControllerHelper.writeOnIPv4Target(targetAddress, ".1.3.6.1.4.1.61179.1.2.3.0", value);
        } else if (key.equals("dhcp")) {
            Boolean value = (Boolean) property.getValue(Boolean.class);
            int setValue;
            setValue = value ? 1:0;
            SNMPControllerHelper.writeOnIntegerTarget(targetAddress, ".1.3.6.1.4.1.61179.1.2.4.0", setValue);
            disconnect();
        }

    }
}
