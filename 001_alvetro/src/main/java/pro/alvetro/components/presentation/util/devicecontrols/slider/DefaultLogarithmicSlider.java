/*
 * Base for device-bound LogarithmicSlider controls. Each constructor passes range, initial value
 * and an optional step to LogarithmicSlider, then calls configure with the device and extra
 * parameters. A single params object is created on first request.
 */
package pro.alvetro.components.presentation.util.devicecontrols.slider;

import java.util.Objects;

import pro.alvetro.components.presentation.nodes.slider.LogarithmicSlider;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultLogarithmicSlider extends LogarithmicSlider implements DefaultControl {

    public DefaultLogarithmicSlider(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        // Every constructor follows the same order: superclass first, configure second.
        super();
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultLogarithmicSlider(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    /**
     * The four-number variant adds amountToStepBy, forwarded unchanged to LogarithmicSlider.
     */
    public DefaultLogarithmicSlider(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, double amountToStepBy, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue, amountToStepBy);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Built on first request and reused after that; synchronized keeps two racing first calls
        // from creating separate instances.
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
