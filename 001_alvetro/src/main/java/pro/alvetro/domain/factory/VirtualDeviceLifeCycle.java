/*
 * Lifecycle callbacks; DomainFactory calls initialize on the FX thread after creation.
 */
package pro.alvetro.domain.factory;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface VirtualDeviceLifeCycle {

    public void initialize(VirtualDeviceFX virtualDeviceFX);
    public void delete(VirtualDeviceFX virtualDeviceFX);

}
