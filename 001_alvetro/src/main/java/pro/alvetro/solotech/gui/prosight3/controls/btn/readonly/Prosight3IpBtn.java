/*
 * Read-only button, sized 140 by 30, whose text is bound directly to one device's IP status
 * property from its Prosight3Facade. It shows that value without formatting.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn.readonly;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.controls.btn.readonly.SolotechStatusBtn;

public class Prosight3IpBtn extends SolotechStatusBtn {

    public Prosight3IpBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 140, 30);
    }

    @Override
    protected ObservableStringValue getTextBinding(VirtualDeviceFX virtualDeviceFX) {
        Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);
        return facade.ipStatusProperty();
    }
}
