/*
 * MeterEye meters bound to a VirtualDeviceFX. Unlike the LED bases, these pass the device to the
 * MeterEye constructor as well. The meter height always goes along with it, and the longer
 * overloads add the light count and the peak window duration. configure then runs with the same
 * device and any parameters.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultMeterEye extends MeterEye implements DefaultControl {

    public DefaultMeterEye(VirtualDeviceFX virtualDeviceFX, double meterHeight, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, meterHeight);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultMeterEye(VirtualDeviceFX virtualDeviceFX, double meterHeight, int numberOfLights, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, meterHeight, numberOfLights);

        configure(virtualDeviceFX, parameters);
    }

    public DefaultMeterEye(VirtualDeviceFX virtualDeviceFX, double meterHeight, int numberOfLights,
                           double peakWindowDuration, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, meterHeight, numberOfLights, peakWindowDuration);

        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * The first call creates the params object; synchronized, so two threads cannot each create
     * one.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
