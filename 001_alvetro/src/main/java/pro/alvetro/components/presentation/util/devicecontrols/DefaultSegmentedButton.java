/*
 * ControlsFX SegmentedButton controls bound to one VirtualDeviceFX. The segmented button is built
 * with no segments, and then configure receives the device and parameters.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultSegmentedButton extends SegmentedButton implements DefaultControl {

    public DefaultSegmentedButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Lazily creates the params object and caches it.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
