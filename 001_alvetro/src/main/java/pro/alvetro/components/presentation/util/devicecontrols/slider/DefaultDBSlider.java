/*
 * Base for device-bound DBSlider controls. Each constructor passes range, starting value and an
 * optional step to DBSlider, then calls configure with the device and extra parameters. The params
 * object is built lazily and shared by all later calls.
 */
package pro.alvetro.components.presentation.util.devicecontrols.slider;

import java.util.Objects;

import pro.alvetro.components.presentation.nodes.slider.DBSlider;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultDBSlider extends DBSlider implements DefaultControl {

    public DefaultDBSlider(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        // No-argument variant: range and value are whatever DBSlider's own constructor sets.
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultDBSlider(VirtualDeviceFX virtualDeviceFX, double min, double max, double value, DefaultControlParameter... defaultControlParameters) {
        super(min, max, value);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultDBSlider(VirtualDeviceFX virtualDeviceFX, double min, double max, double value, double amountToStepBy, DefaultControlParameter... defaultControlParameters) {
        super(min, max, value, amountToStepBy);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Lazy creation under synchronized, so concurrent first calls get one instance; the null
        // initializer above runs after super() returns.
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
