/*
 * A read-only button, sized 115 by 25, with the fixed label "NET 2nd Half". It stores earsIndex as
 * a control parameter, but its empty overrides link no properties and never update it.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSHalfPortReadOnlyBtn extends DefaultReadOnlyButton {

    public ExBoxMDEARSHalfPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 115, 25);

        setText("NET 2nd Half");
    }

    /**
     * Left empty because the label depends on no device property.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }
}
