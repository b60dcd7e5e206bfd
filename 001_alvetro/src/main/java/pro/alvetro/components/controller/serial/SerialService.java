/*
 * Process-wide singleton that tracks controller state guards in a two-level map, keyed first by
 * port name and then by a per-device uuid. It also lets callers rebind a device to a new virtual
 * device id, or start and stop polling on a controller found through a network id.
 * switchController stops the old guard, removes its device from the StegoCast device map, and
 * files a new guard under the same keys, built on the same communication strategy and extension.
 */
package pro.alvetro.components.controller.serial;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.SerialDeviceControllerExtension;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class SerialService {

    private static SerialService ourInstance = new SerialService();

    /**
     * The outer key is the communication strategy's port name and the inner key is the uuid. The
     * getter returns this map itself, so callers can change it directly.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, ControllerStateGuard>> portUniqueControllerStateGuard = new ConcurrentHashMap<>();

    public static SerialService getInstance() {
        return ourInstance;
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<String, ControllerStateGuard>> getPortUniqueControllerStateGuard() {
        return portUniqueControllerStateGuard;
    }

    private SerialService() { }

    /**
     * Synchronized so that two switches on this instance cannot interleave. If no port map holds
     * the uuid, the method returns with no change; otherwise only the first map that holds it is
     * used.
     */
    public synchronized void switchController(String uuid, long newVirtualDeviceId) {
        final Optional<ConcurrentHashMap<String, ControllerStateGuard>> optional = portUniqueControllerStateGuard.values()
                .stream().filter(map -> map.get(uuid) != null).findFirst();

        if (!optional.isPresent()) {
            return;
        }

        final ControllerStateGuard oldControllerStateGuard = optional.get().get(uuid);
        CommunicationStrategy communicationStrategy = oldControllerStateGuard.getCommunicationStrategy();
        SerialDeviceControllerExtension serialDeviceControllerExtension = oldControllerStateGuard.getSerialDeviceControllerExtension();
        // The old guard is stopped before the replacement is built on the same communication
        // strategy.
        oldControllerStateGuard.stop();

        StegoCastRepository.getInstance().getDeviceMap().remove(oldControllerStateGuard.getDeviceId());

        ControllerStateGuard newControllerStateGuard
                = new ControllerStateGuard(serialDeviceControllerExtension,communicationStrategy, uuid, newVirtualDeviceId);

        final ConcurrentHashMap<String, ConcurrentHashMap<String, ControllerStateGuard>> portUniqueControllerStateGuard = getInstance()
                .getPortUniqueControllerStateGuard();
        // The new guard goes under the strategy's current port name, replacing the old entry when
        // that is the map it came from.
        final Map<String, ControllerStateGuard> map = portUniqueControllerStateGuard.computeIfAbsent(communicationStrategy.getPortName(), k -> new ConcurrentHashMap<>());
        map.put(uuid, newControllerStateGuard);
    }

    /**
     * Resolves the controller through EventTimeoutBuffer and ControllerService; anything other
     * than a SerialController is ignored.
     */
    public void startSerialPolling(Long netId_destination) {
        final VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(netId_destination);
        final Controller controller = ControllerService.getController(virtualDevice);
        if (!(controller instanceof SerialController)) {
            return;
        }
        ((SerialController) controller).startPolling();
    }

    /**
     * Uses the same lookup as startSerialPolling; for a SerialController, stopPolling swallows any
     * failure to cancel.
     */
    public void stopSerialPolling(Long netId_destination) {
        final VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(netId_destination);
        final Controller controller = ControllerService.getController(virtualDevice);
        if (!(controller instanceof SerialController)) {
            return;
        }
        ((SerialController) controller).stopPolling();
    }
}
