/*
 * Buttons that follow a list of VirtualDeviceFX rather than one device. Each constructor calls
 * configure from DefaultMultiDeviceControl, which runs setup, listens to every device and to
 * changes in the list, and then calls updateStatus.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultMultiDeviceBtn extends Button implements DefaultMultiDeviceControl {

    public DefaultMultiDeviceBtn(ObservableList<VirtualDeviceFX> virtualDevices) {
        configure(virtualDevices);
    }

    public DefaultMultiDeviceBtn(ObservableList<VirtualDeviceFX> virtualDevices, double size) {
        // The size is applied before configure, so setup and the first updateStatus already see
        // it.
        setWidth(size);
        setHeight(size);

        configure(virtualDevices);
    }

    public DefaultMultiDeviceBtn(ObservableList<VirtualDeviceFX> virtualDevices, double width, double height) {
        setWidth(width);
        setHeight(height);

        configure(virtualDevices);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Besides parameters, this object holds the strong references that keep configure's weak list
     * and invalidation listeners from being garbage collected, so it must stay one instance.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
