/*
 * Base for device-bound ElementSpinner controls over elements of type T. Its one constructor calls
 * ElementSpinner's no-argument constructor, then calls configure with the device and extra
 * parameters.
 */
package pro.alvetro.components.presentation.util.devicecontrols.spinner;

import java.util.Objects;

import pro.alvetro.components.presentation.nodes.spinner.element.ElementSpinner;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultElementSpinner<T> extends ElementSpinner<T> implements DefaultControl {

    public DefaultElementSpinner(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        // Elements are not passed here; the spinner starts from whatever ElementSpinner's
        // no-argument constructor sets.
        configure(virtualDeviceFX, defaultControlParameters);
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Made once, on first request, under the object lock.
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
