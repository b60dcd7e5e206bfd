/*
 * Once a second on the JavaFX thread, recomputes the state of every known virtual device and syncs
 * the found-on-network set with the devices whose controller is alive. Device ids come from both
 * EventTimeoutBuffer and the current project. Each state is chosen from the magic-property check,
 * the controller's current and earlier liveness, and the device's sync flag. start must be called
 * before shutdown, which stops the timer that start created.
 */
package pro.alvetro.components.util;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import javafx.collections.ObservableSet;

import org.reactfx.util.FxTimer;
import org.reactfx.util.Timer;

import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;

public class RefreshDeviceListService {

    private static RefreshDeviceListService instance = new RefreshDeviceListService();

    public static RefreshDeviceListService getInstance() {
        return instance;
    }

    private Timer timer;

    private RefreshDeviceListService() {

    }

    private void refreshDevices() {
        Set<DeviceFX> newDevices = new HashSet<>();
        // Union of the ids in the event buffer and the ids of project devices, so a device known
        // to both is processed once.
        Set<Long> virtualDeviceSet = new HashSet<>(EventTimeoutBuffer.getVirtualDeviceMap().keySet());
        ProjectFX.getInstance().getVirtualDevices().forEach(virtualDeviceFX1 -> virtualDeviceSet.add(virtualDeviceFX1.getIdentifier()));
        for (Long id : virtualDeviceSet) {
            VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(id);

            boolean magicPropertySet = PullPushService.magicPropertySet(virtualDeviceFX);
            boolean controllerWasAlive = ControllerUtils.wasAlive(id);
            boolean controllerIsAlive = ControllerUtils.isAlive(id);
            // Example: magic property set and controller not alive now but alive before gives
            // ERROR if the device is synced and OFFLINE if not. Without the magic property the
            // state is always VIRTUAL.
            if (magicPropertySet) {
                if (controllerIsAlive) {
                    if (virtualDeviceFX.isSync()) {
                        virtualDeviceFX.setState(VirtualDevice.State.ONLINE);
                    } else {
                        virtualDeviceFX.setState(VirtualDevice.State.OFFLINE);
                    }
                } else {
                    if (controllerWasAlive) {
                        if (virtualDeviceFX.isSync()) {
                            virtualDeviceFX.setState(VirtualDevice.State.ERROR);
                        } else {
                            virtualDeviceFX.setState(VirtualDevice.State.OFFLINE);
                        }
                    } else {
                        // When the controller was never seen alive, the listed device types become
                        // VIRTUAL and every other type becomes NOT_FOUND.
                        if (virtualDeviceFX.getDeviceType().equals("RAV.IO")
                                || virtualDeviceFX.getDeviceType().equals("MILAN.IO")
                                || virtualDeviceFX.getDeviceType().equals("Digiface Ravenna")
                                || virtualDeviceFX.getDeviceType().equals("Montone42")
                                || virtualDeviceFX.getDeviceType().equals("WebView")) {
                            virtualDeviceFX.setState(VirtualDevice.State.VIRTUAL);
                        } else {
                            virtualDeviceFX.setState(VirtualDevice.State.NOT_FOUND);
                        }
                    }
                }
            } else {
                virtualDeviceFX.setState(VirtualDevice.State.VIRTUAL);
            }

            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // A device identifier of -1 adds nothing to the network set.
            if (deviceIdentifier != -1L) {
                DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);

                if (controllerIsAlive) {
                    newDevices.add(deviceFX);
                    deviceFX.forceOnline();
                }
            }
        }

        ObservableSet<DeviceFX> devices = FoundOnNetworkFX.getInstance().getDevices();
        // retainAll followed by addAll leaves the observable set equal to newDevices while keeping
        // the members that stay, so listeners see only the removals and additions of changed
        // entries.
        devices.retainAll(newDevices);
        devices.addAll(newDevices);
    }

    public void start() {
        timer = FxTimer.runPeriodically(
                Duration.ofSeconds(1),
                this::refreshDevices);
    }

    public void shutdown() {
        timer.stop();
    }
}
