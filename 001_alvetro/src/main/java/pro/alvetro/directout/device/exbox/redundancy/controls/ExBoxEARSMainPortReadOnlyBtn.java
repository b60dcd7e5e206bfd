/*
 * Read-only button that shows the description of the EARS port whose code matches the given index.
 * The text is set once in setup, and linkToProperties and updateStatus do nothing, so the label
 * never follows device changes.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxEARSMainPortReadOnlyBtn extends DefaultReadOnlyButton {

    public ExBoxEARSMainPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
        int earsIndex = (Integer) getParameters().get("earsIndex");
        String description = getPortDescription(earsIndex);
        setText(description);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        return;
    }

    @Override
    public void updateStatus() {
        return;
    }

    /**
     * The index is used directly as the enum code, so index 0 shows the description of the port
     * with code 0.
     */
    protected String getPortDescription(int earsIndex) {
        ExBoxEARSPortEnum fromCode = ExBoxEARSPortEnum.fromCode(earsIndex);
        return fromCode.getDescription();
    }

}
