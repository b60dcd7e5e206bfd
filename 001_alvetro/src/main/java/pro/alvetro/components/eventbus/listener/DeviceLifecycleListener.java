/*
 * Asks the user for login details when a device reports that it needs them, and writes the answer
 * onto the matching virtual device's "username" and "password" properties. The device id in the
 * event is resolved to its virtual device through EventTimeoutBuffer. A set of virtual device
 * identifiers ensures at most one dialog per virtual device at a time, and the bus handler only
 * queues the dialog on the JavaFX thread.
 */
package pro.alvetro.components.eventbus.listener;

import com.google.common.eventbus.Subscribe;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javafx.application.Platform;
import javafx.scene.control.Dialog;
import javafx.util.Pair;

import pro.alvetro.components.eventbus.event.device.DeviceEvent;
import pro.alvetro.components.eventbus.event.device.DeviceUsernameAndPasswordRequestEvent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class DeviceLifecycleListener {
    /**
     * Two lookups: device id to Device, then its virtual device id to the VirtualDevice; a device
     * missing from the buffer would fail at the first dereference.
     */
    private VirtualDevice getVirtualDevice(DeviceEvent deviceEvent) {
        long deviceId = deviceEvent.getDeviceId();
        Device device = EventTimeoutBuffer.getDevice(deviceId);
        long virtualDeviceId = device.getVirtualDeviceId();

        return EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
    }


    /**
     * Identifiers whose dialog is open or was closed under 2.5 seconds ago; a concurrent set
     * because the bus thread adds entries and the JavaFX thread's scheduled task removes them.
     */
    private final Set<Long> usernamePasswordDialog = new ConcurrentSkipListSet<>();

    @Subscribe
    public void requestUsernameAndPassword(DeviceUsernameAndPasswordRequestEvent deviceEvent) {
        VirtualDevice virtualDevice = getVirtualDevice(deviceEvent);
        long identifier = virtualDevice.getIdentifier();
        if (usernamePasswordDialog.contains(identifier)) {
            return;
        }

        usernamePasswordDialog.add(identifier);

        // Looked up on the bus thread before queuing, so the dialog writes to the FX object found
        // at this moment.
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(identifier);

        Platform.runLater(() -> {
            Dialog<Pair<String, String>> usernameAndPassword = GUIHelper.createLoginDialog("Insert username and password (" + virtualDevice.getName() + ")");
            try {
                // Blocks this runnable until the user closes the dialog, so the properties are
                // written only after input ends.
                usernameAndPassword.showAndWait();

                Pair<String, String> result = usernameAndPassword.getResult();
                // A null result means the dialog was closed without confirming, and the properties
                // are left untouched; the finally block still runs.
                if (result == null) {
                    return;
                }

                String username = result.getKey();
                String password = result.getValue();
                virtualDeviceFX.getProperty("username").setValue(username);
                virtualDeviceFX.getProperty("password").setValue(password);
            } finally {
                // The identifier is released 2500 ms after the dialog closes, not at once, so a
                // request arriving in that window is still ignored. The run-once id mixes this
                // listener's hash code with the identifier, for example hash 100 and identifier 7
                // give 107.
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return DeviceLifecycleListener.this.hashCode() + (int) identifier;
                    }

                    @Override
                    public void run() {
                        usernamePasswordDialog.remove(identifier);
                    }
                }, 2500);
            }
        });
    }
}
