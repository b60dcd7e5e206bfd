/*
 * Read-only status button whose text follows the device's name property. It reuses the sizing and
 * text-binding flow of SolotechStatusBtn and supplies only the name property as the text source.
 */
package pro.alvetro.solotech.gui.controls.btn.readonly;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SolotechDeviceNameBtn extends SolotechStatusBtn {

    public SolotechDeviceNameBtn(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, -1, 30);
    }

    public SolotechDeviceNameBtn(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        super(virtualDeviceFX, width, height);
    }

    @Override
    protected ObservableStringValue getTextBinding(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.nameProperty();
    }
}
