/*
 * StackPane containers bound to one VirtualDeviceFX. The pane starts with no children, and
 * configure then receives the device and parameters.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.scene.layout.StackPane;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultStackPane extends StackPane implements DefaultControl {

    public DefaultStackPane(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        configure(virtualDeviceFX, parameters);
    }

    private DefaultControlParams defaultControlParams = null;

    /**
     * Returns one cached params object, created on the first call.
     */
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
