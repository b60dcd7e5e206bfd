/*
 * RectangularLed indicators bound to one VirtualDeviceFX. The five constructors mirror
 * RectangularLed's overloads for width and height, text, and radius. Each one calls configure with
 * the device and parameters after the LED is built.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.rectangular.RectangularLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultRectangularLed extends RectangularLed implements DefaultControl {

    public DefaultRectangularLed(VirtualDeviceFX virtualDeviceFX, double width, double height, String text, DefaultControlParameter... parameters) {
        super(width, height, text);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultRectangularLed(VirtualDeviceFX virtualDeviceFX, double width, double height, DefaultControlParameter... parameters) {
        super(width, height);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultRectangularLed(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
        super(text);

        configure(virtualDeviceFX, parameters);
    }

    /**
     * Here a single double is passed as the radius together with the text. No overload takes a
     * lone size without text.
     */
    public DefaultRectangularLed(VirtualDeviceFX virtualDeviceFX, double radius, String text, DefaultControlParameter... parameters) {
        super(radius, text);

        configure(virtualDeviceFX, parameters);
    }

    /**
     * Uses RectangularLed's no-argument constructor, so size and text are whatever that
     * constructor sets.
     */
    public DefaultRectangularLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Creates the params object on the first call and returns the same one afterwards.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
