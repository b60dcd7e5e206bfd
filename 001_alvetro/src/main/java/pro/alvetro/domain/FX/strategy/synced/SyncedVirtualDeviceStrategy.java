/*
 * Adds steps on top of UnsyncedVirtualDeviceStrategy. After the parent's add or update, the origin
 * VirtualDevice is passed to EventTimeoutBuffer. Network updates are written to
 * VirtualDeviceRepository after the parent handles them.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedVirtualDeviceStrategy;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedVirtualDeviceStrategy extends UnsyncedVirtualDeviceStrategy {

    @Override
    public void add(VirtualDeviceFX virtualDeviceFX) {
        super.add(virtualDeviceFX);
        EventTimeoutBuffer.setVirtualDevice(virtualDeviceFX.getOrigin());
    }

    @Override
    public void update(VirtualDeviceFX virtualDeviceFX) {
        super.update(virtualDeviceFX);
        EventTimeoutBuffer.setVirtualDevice(virtualDeviceFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(VirtualDevice virtualDevice) {
        super.updateFromNetwork(virtualDevice);
        VirtualDeviceRepository.update(virtualDevice);
    }

    @Override
    public void remove(VirtualDeviceFX virtualDeviceFX) {
        // This is pure delegation: unlike add and update, removal sends no notice to
        // EventTimeoutBuffer.
        super.remove(virtualDeviceFX);
    }
}
