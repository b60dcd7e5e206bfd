/*
 * Sends Device changes straight to DeviceRepository using the object from getOrigin, and mirrors
 * adds and removals of the FX wrapper in DeviceFXRepository. Values passed to updateFromNetwork
 * are not applied.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.repositoryFX.DeviceFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.DeviceStrategy;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.repository.DeviceRepository;

public class UnsyncedDeviceStrategy implements DeviceStrategy {
    @Override
    public void add(DeviceFX deviceFX) {
        DeviceRepository.add(deviceFX.getOrigin());
        DeviceFXRepository.add(deviceFX);
    }

    /**
     * The FX repository plays no part in updates.
     */
    @Override
    public void update(DeviceFX deviceFX) {
        DeviceRepository.update(deviceFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(Device origin) {
        // network updates are ignored
    }

    @Override
    public void remove(DeviceFX deviceFX) {
        DeviceRepository.remove(deviceFX.getOrigin());
        DeviceFXRepository.remove(deviceFX);
    }
}
