/*
 * Prepares a virtual device by looking it up by id and asking the facade for its instance,
 * discarding the returned value.
 */
package pro.alvetro.solotech.prosight3.configuration;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;

public class Prosight3InitVirtualDevice {

    public static void apply(long virtualDeviceId){
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        Prosight3Facade.getInstance(virtualDeviceFX);
    }
}
