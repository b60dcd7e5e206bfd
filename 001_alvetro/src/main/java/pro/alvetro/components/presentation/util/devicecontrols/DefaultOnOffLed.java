/*
 * OnOffLed controls bound to one VirtualDeviceFX. The three constructors differ only in which
 * OnOffLed constructor they call (default, square size, or width and height) before passing the
 * device and parameters to configure.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultOnOffLed extends OnOffLed implements DefaultControl {

    public DefaultOnOffLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        // No size is given here, so the LED takes the dimensions from OnOffLed's no-argument
        // constructor.
        configure(virtualDeviceFX, parameters);
    }

    public DefaultOnOffLed(VirtualDeviceFX virtualDeviceFX, double size, DefaultControlParameter... parameters) {
        super(size);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, double height, DefaultControlParameter... parameters) {
        super(width, height);

        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Synchronized lazy getter that returns the same params object on every call.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
