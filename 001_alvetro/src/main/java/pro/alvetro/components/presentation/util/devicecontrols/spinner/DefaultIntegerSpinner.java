/*
 * Base for device-bound IntegerSpinner controls. Its six constructors cover combinations of int
 * range with initial value, step and display format. Each forwards these to IntegerSpinner before
 * configure runs with the device and extra parameters. getDefaultControlParams creates its params
 * object lazily and then keeps returning it.
 */
package pro.alvetro.components.presentation.util.devicecontrols.spinner;

import java.util.Objects;

import pro.alvetro.components.presentation.nodes.spinner.numeric.integer.IntegerSpinner;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultIntegerSpinner extends IntegerSpinner implements DefaultControl {

    public DefaultIntegerSpinner(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultIntegerSpinner(VirtualDeviceFX virtualDeviceFX, String format, DefaultControlParameter... defaultControlParameters) {
        // Format-only variant; range and value come from IntegerSpinner's one-argument
        // constructor.
        super(format);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    /**
     * These overloads take int bounds, initial value and step, so callers holding double values
     * must cast, since Java does not narrow double to int implicitly.
     */
    public DefaultIntegerSpinner(VirtualDeviceFX virtualDeviceFX, int min, int max, int initialValue, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultIntegerSpinner(VirtualDeviceFX virtualDeviceFX, int min, int max, int initialValue, int amountToStepBy, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue, amountToStepBy);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultIntegerSpinner(VirtualDeviceFX virtualDeviceFX, int min, int max, int initialValue, String format, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue, format);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultIntegerSpinner(VirtualDeviceFX virtualDeviceFX, int min, int max, int initialValue, int amountToStepBy, String format, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue, amountToStepBy, format);
        // configure comes last, so it sees the range, step and format already applied.
        configure(virtualDeviceFX, defaultControlParameters);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Lazily created and synchronized, so a race on the first call still yields one shared
        // params object.
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
