/*
 * ReadOnlyLed indicators bound to one VirtualDeviceFX. The LED is built with its default size or
 * with a given radius, and then configure receives the device and parameters.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultReadOnlyLed extends ReadOnlyLed implements DefaultControl {

    /**
     * Radius values that subclasses can use, for example as the radius constructor argument.
     */
    protected static final double HOME_TAB_RADIUS = 9;
    protected static final double CLOCK_TAB_RADIUS = 11;

    public DefaultReadOnlyLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    public DefaultReadOnlyLed(VirtualDeviceFX virtualDeviceFX, double radius, DefaultControlParameter... parameters) {
        super(radius);

        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Lazy synchronized getter; every call returns the same params object.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
