/*
 * A fixed-text, read-only port label for one EARS block, used where the main port cannot be
 * chosen.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSMainPortReadOnlyBtn extends DefaultReadOnlyButton {

    public ProdigyEARSMainPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
        int earsIndex = (int) getParameters().get("earsIndex");
        ProdigyEARSPortEnum fromCode = ProdigyEARSPortEnum.getFromCode(earsIndex);
        // Passing earsIndex + 1 never matches the port's own code, so this always yields the first
        // description, for example "NET 1 A" for index 2.
        String description = fromCode.getDescription(earsIndex + 1);
        setText(description);
    }

    /**
     * Left empty because the label is set once in setup and follows no property.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
    }
}
