/*
 * Base for device-bound DoubleSpinner controls. Its six constructors cover combinations of range
 * with initial value, step and display format. Each forwards these to DoubleSpinner before
 * configure runs with the device and extra parameters. getDefaultControlParams builds its params
 * object once, on first request.
 */
package pro.alvetro.components.presentation.util.devicecontrols.spinner;

import java.util.Objects;

import pro.alvetro.components.presentation.nodes.spinner.numeric.floating.DoubleSpinner;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultDoubleSpinner extends DoubleSpinner implements DefaultControl {

    public DefaultDoubleSpinner(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultDoubleSpinner(VirtualDeviceFX virtualDeviceFX, String format, DefaultControlParameter... defaultControlParameters) {
        // Format-only variant: the format string goes to DoubleSpinner, and range and value are
        // left to that constructor.
        super(format);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultDoubleSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultDoubleSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, double amountToStepBy, DefaultControlParameter... defaultControlParameters) {
        // min, max, initialValue and amountToStepBy are doubles here and pass through this class
        // without checks.
        super(min, max, initialValue, amountToStepBy);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultDoubleSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, String format, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue, format);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultDoubleSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, double amountToStepBy, String format, DefaultControlParameter... defaultControlParameters) {
        super(min, max, initialValue, amountToStepBy, format);
        // configure always follows super, so the format and range are already set on the spinner
        // when it runs.
        configure(virtualDeviceFX, defaultControlParameters);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Synchronized lazy init: the first caller creates the params, and later callers get that
        // same object.
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
