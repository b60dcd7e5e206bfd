/*
 * Discovers devices on one serial port and registers a controller for each newly found one.
 * ifCanManageStartControllers sends each given extension's enumeration command through the
 * configured communication strategy. It passes each reported device's UID, device ID and firmware
 * to startController, which picks a matching plugin extension. startController then stores a new
 * ControllerStateGuard in the SerialService map, keyed first by port name and then by unique ID.
 * setCommunicationStrategy must be called first, because both methods use that field without a
 * null check.
 */
package pro.alvetro.directout.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.SerialCommandInvokerService;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.device.DeviceFWNotCompatibleEvent;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.api.DirectOutSerialDeviceControllerExtension;
import pro.alvetro.directout.utils.DirectoutBundle;

public class DirectOutPortHelper {

    private CommunicationStrategy communicationStrategy;

    public void setCommunicationStrategy(CommunicationStrategy communicationStrategy) {
        this.communicationStrategy = communicationStrategy;
    }

    /**
     * Returns true only when a new guard was stored. A device that already has a connected
     * controller under this port and unique ID yields false, and so does a device with no matching
     * plugin.
     */
    private boolean startController(final byte[] uid,
            final byte[] devID,
            final byte[] fw) throws Exception {

        ConcurrentHashMap<String, ConcurrentHashMap<String, ControllerStateGuard>> portUniqueControllerStateGuard =
                SerialService.getInstance().getPortUniqueControllerStateGuard();

        String portName = communicationStrategy.getPortName();

        UID uidConverter = new UID(uid);
        String uniqueID = uidConverter.toString();

        ConcurrentHashMap<String, ControllerStateGuard> uniqueControllerStateGuards = portUniqueControllerStateGuard.get(portName);
        if (uniqueControllerStateGuards != null
                && uniqueControllerStateGuards.get(uniqueID) != null
                && uniqueControllerStateGuards.get(uniqueID).getController() != null
                && uniqueControllerStateGuards.get(uniqueID).getController().isConnected()) {
            return false;
        }
        HashMap<String, Object> properties = new HashMap<>();
        // The two firmware bytes are joined as decimal numbers, so {2, 7} gives "2.7". Plugins
        // check compatibility against this string, and the messages below show it.
        String firmware = fw[0] + "." + fw[1];
        properties.put("firmware", firmware);

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DirectOutSerialDeviceControllerExtension> list = iPlugInManager.getExtensions(DirectOutSerialDeviceControllerExtension.class);
        // The first extension that has the same device ID byte and whose isCompatible accepts the
        // properties wins, in the order the plugin manager's list gives.
        Optional<DirectOutSerialDeviceControllerExtension> optional = list.stream()
                .filter(directOutSerialDeviceControllerExtension -> directOutSerialDeviceControllerExtension.getDeviceID() == devID[0])
                .filter(directOutSerialDeviceControllerExtension -> directOutSerialDeviceControllerExtension.isCompatible(properties))
                .findFirst();

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        if (!optional.isPresent()) {
            LogManager.getLogger(getClass())
                    .warn("Plugin not found! (DevID: " + devID[0] + " firmware: " + firmware + ")");

            DeviceFWNotCompatibleEvent deviceFWNotCompatible = new DeviceFWNotCompatibleEvent(-1L);
            String description = portName + ": " +
                    bundle.getString("fw_version_error") + " " + firmware + ".\n" + bundle.getString("please_update");
            deviceFWNotCompatible.setDescription(description);
            AlvetroEventBus.getInstance().post(deviceFWNotCompatible);
            return false;
        }

        DirectOutSerialDeviceControllerExtension deviceControllerExtension = optional.get();
        // The properties map starts with only the firmware key and is passed only to isCompatible.
        // Any read_fw_version_warning entry read below can therefore only have been put there by
        // an extension's isCompatible call.
        deviceControllerExtension.isCompatible(properties);

        // firmware read version warning
        Boolean readFirmwareVersionWarning = (Boolean) properties.get("read_fw_version_warning");
        // The warning is posted at INFO level but does not stop registration, and the controller
        // is still stored below.
        if (readFirmwareVersionWarning != null && readFirmwareVersionWarning) {
            DeviceFWNotCompatibleEvent deviceFWNotCompatible = new DeviceFWNotCompatibleEvent(-1L);
            String description = portName + ": " + bundle.getString("fw_version_warning") + "\n";
            deviceFWNotCompatible.setDescription(description);
            deviceFWNotCompatible.setLevel(Level.INFO);
            deviceFWNotCompatible.setTitle(bundle.getString("fw_info"));
            AlvetroEventBus.getInstance().post(deviceFWNotCompatible);
        }

        ControllerStateGuard controllerStateGuard = new ControllerStateGuard(deviceControllerExtension, communicationStrategy, uniqueID);
        Map<String, ControllerStateGuard> map = portUniqueControllerStateGuard.computeIfAbsent(portName, k -> new ConcurrentHashMap<>());
        // put replaces any guard already stored for this unique ID, such as one whose controller
        // is no longer connected. computeIfAbsent creates the per-port map for the first device
        // seen on that port.
        map.put(uniqueID, controllerStateGuard);

        return true;
    }

    /**
     * Returns true if at least one controller was started across all extensions, and false for an
     * empty list. Any exception is logged and makes the method return false at once, even if
     * earlier devices were already registered.
     */
    public boolean ifCanManageStartControllers(List<? extends DirectOutSerialDeviceControllerExtension> controllableDevices) {
        boolean result = false;
        for (final DirectOutSerialDeviceControllerExtension deviceControllerExtension : controllableDevices) {
            try {
                // The port is opened again for every extension in the list.
                communicationStrategy.openPort();
                CommandInvoker commandInvoker = SerialCommandInvokerService.getCommandInvoker(communicationStrategy.getPortName());
                RequestEnumerationCommand command = deviceControllerExtension.getRequestEnumerationCommand();
                command.setCommunicationStrategy(communicationStrategy);
                try {
                    // A 125 ms pause comes before the command is sent. An interruption is
                    // swallowed, and the command still runs.
                    Thread.sleep(125);
                } catch (Exception ignored) {

                }
                commandInvoker.executeNow(command);
                Set<DeviceInfo> deviceInfos = command.getDeviceInfoSet();
                for (DeviceInfo deviceInfo : deviceInfos) {
                    byte[] uid = deviceInfo.getUid();
                    byte[] devID = deviceInfo.getDevID();
                    byte[] fw = deviceInfo.getFw();
                    if (startController(uid, devID, fw)) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                LogManager.getLogger(getClass()).error(e.getMessage(), e);
                return false;
            }
        }
        return result;
    }
}
