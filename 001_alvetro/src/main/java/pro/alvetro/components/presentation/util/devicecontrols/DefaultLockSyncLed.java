/*
 * LockSyncLed controls bound to one VirtualDeviceFX. Each constructor builds the LED, with a
 * radius if one is given, and then calls configure with the device and parameters.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultLockSyncLed extends LockSyncLed implements DefaultControl {

    public DefaultLockSyncLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    public DefaultLockSyncLed(VirtualDeviceFX virtualDeviceFX, double radius, DefaultControlParameter... parameters) {
        super(radius);

        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Lazily creates one DefaultControlParams per control; synchronized, so concurrent first calls
     * still share a single instance.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
