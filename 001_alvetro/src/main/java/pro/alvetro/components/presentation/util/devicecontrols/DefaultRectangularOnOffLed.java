/*
 * RectangularOnOffLed controls bound to one VirtualDeviceFX. They have the same five constructor
 * shapes as DefaultRectangularLed: width and height with or without text, text alone, radius with
 * text, or nothing. Each is followed by configure.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.rectangular.RectangularOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultRectangularOnOffLed extends RectangularOnOffLed implements DefaultControl {

    public DefaultRectangularOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, double height, String text, DefaultControlParameter... parameters) {
        super(width, height, text);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultRectangularOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, double height, DefaultControlParameter... parameters) {
        super(width, height);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultRectangularOnOffLed(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
        super(text);

        configure(virtualDeviceFX, parameters);
    }

    /**
     * The double is forwarded as the radius together with the text; width and height can only be
     * set through the two-double overloads.
     */
    public DefaultRectangularOnOffLed(VirtualDeviceFX virtualDeviceFX, double radius, String text, DefaultControlParameter... parameters) {
        super(radius, text);

        configure(virtualDeviceFX, parameters);
    }

    /**
     * Relies on RectangularOnOffLed's no-argument constructor for size and text.
     */
    public DefaultRectangularOnOffLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Synchronized, so concurrent first calls cannot create two params objects; later calls return
     * the cached one.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
