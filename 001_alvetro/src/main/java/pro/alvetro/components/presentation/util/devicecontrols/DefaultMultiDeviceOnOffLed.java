/*
 * OnOffLed indicators that track a list of VirtualDeviceFX. Once the LED is built, with a size if
 * one is given, configure attaches listeners to every device and to the list itself and calls
 * updateStatus.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultMultiDeviceOnOffLed extends OnOffLed implements DefaultMultiDeviceControl {

    public DefaultMultiDeviceOnOffLed(ObservableList<VirtualDeviceFX> virtualDevices) {
        configure(virtualDevices);
    }

    public DefaultMultiDeviceOnOffLed(ObservableList<VirtualDeviceFX> virtualDevices, double size) {
        super(size);

        configure(virtualDevices);
    }

    public DefaultMultiDeviceOnOffLed(ObservableList<VirtualDeviceFX> virtualDevices, double width, double height) {
        super(width, height);

        configure(virtualDevices);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * configure stores the strong list listener and invalidation listener in this object, so this
     * single cached instance is what keeps them from being garbage collected.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
