/*
 * Base for device-bound LinearSlider controls. Each constructor passes range, initial value and an
 * optional step to LinearSlider, then calls configure with the device and extra parameters. The
 * params object is built on first request and reused afterwards.
 */
package pro.alvetro.components.presentation.util.devicecontrols.slider;

import java.util.Objects;

import pro.alvetro.components.presentation.nodes.slider.LinearSlider;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultLinearSlider extends LinearSlider implements DefaultControl {

    public DefaultLinearSlider(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultLinearSlider(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue);
        // configure comes after super, so the slider already holds min, max and initialValue when
        // it runs.
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultLinearSlider(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, double amountToStepBy, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue, amountToStepBy);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    /**
     * This explicit null is assigned after the superclass constructor returns and before
     * configure, so a params object made during super() would be replaced.
     */
    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
