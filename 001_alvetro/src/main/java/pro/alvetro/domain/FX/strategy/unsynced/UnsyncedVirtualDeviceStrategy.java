/*
 * Routes VirtualDevice changes to VirtualDeviceRepository, which receives the object from
 * getOrigin, and to VirtualDeviceFXRepository, which receives the FX wrapper. Add and remove touch
 * both, update touches only the data store, and network updates are dropped.
 */
package pro.alvetro.domain.FX.strategy.unsynced;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.repositoryFX.VirtualDeviceFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.VirtualDeviceStrategy;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;

public class UnsyncedVirtualDeviceStrategy implements VirtualDeviceStrategy {
    /**
     * The data record is stored before the wrapper is registered; if the first call throws, the
     * second never runs.
     */
    @Override
    public void add(VirtualDeviceFX virtualDeviceFX) {
        VirtualDeviceRepository.add(virtualDeviceFX.getOrigin());
        VirtualDeviceFXRepository.add(virtualDeviceFX);
    }

    @Override
    public void update(VirtualDeviceFX virtualDeviceFX) {
        VirtualDeviceRepository.update(virtualDeviceFX.getOrigin());
    }

    @Override
    public void updateFromNetwork(VirtualDevice origin) {
        // network updates are ignored
    }

    @Override
    public void remove(VirtualDeviceFX virtualDeviceFX) {
        VirtualDeviceRepository.remove(virtualDeviceFX.getOrigin());
        VirtualDeviceFXRepository.remove(virtualDeviceFX);
    }
}
