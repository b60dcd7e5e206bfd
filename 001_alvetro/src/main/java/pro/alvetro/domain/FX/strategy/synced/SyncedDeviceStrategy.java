/*
 * Adds steps on top of UnsyncedDeviceStrategy. After the parent's add or update, the origin Device
 * is passed to EventTimeoutBuffer. Network updates are written to DeviceRepository after the
 * parent handles them. remove only delegates to the parent.
 */
package pro.alvetro.domain.FX.strategy.synced;

import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedDeviceStrategy;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.repository.DeviceRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SyncedDeviceStrategy extends UnsyncedDeviceStrategy {
    @Override
    public void add(DeviceFX deviceFX) {
        super.add(deviceFX);
        EventTimeoutBuffer.setDevice(deviceFX.getOrigin());
    }

    @Override
    public void update(DeviceFX deviceFX) {
        super.update(deviceFX);
        EventTimeoutBuffer.setDevice(deviceFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Device device) {
        super.updateFromNetwork(device);
        DeviceRepository.update(device);
    }

    @Override
    public void remove(DeviceFX deviceFX) {
        super.remove(deviceFX);
    }
}
