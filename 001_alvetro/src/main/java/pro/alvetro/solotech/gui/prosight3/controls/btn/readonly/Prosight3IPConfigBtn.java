/*
 * Read-only button that shows one device's IP address and netmask on one line. It defaults to a
 * width of -1 and a height of 30.
 */
package pro.alvetro.solotech.gui.prosight3.controls.btn.readonly;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.facade.prosight3.Prosight3Facade;
import pro.alvetro.solotech.gui.controls.btn.readonly.SolotechStatusBtn;

public class Prosight3IPConfigBtn extends SolotechStatusBtn {

    public Prosight3IPConfigBtn(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, -1, 30);
    }

    public Prosight3IPConfigBtn(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        super(virtualDeviceFX, width, height);
    }

    @Override
    protected ObservableStringValue getTextBinding(VirtualDeviceFX virtualDeviceFX) {
        Prosight3Facade facade = Prosight3Facade.getInstance(virtualDeviceFX);

        // Joins the two property values with " - " into one string that updates whenever either
        // property changes.
        return Bindings.concat(
                facade.ipStatusProperty(),
                " - ",
                facade.netmaskProperty());
    }
}
