/*
 * Labels the second section of a DynamicFacade. It reads UP COMP in upward-and-downward compressor
 * mode, where the first section reads DW COMP, and GATE in every other mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.label;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpSectionLabel extends DynamicExpanderSectionLabel {

    public ExpSectionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DynamicFacade.Section.SECOND);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        // Returns when there is no facade, keeping the - that the base class set.
        if (dynamicFacade == null) {
            return;
        }

        DynamicMode theMode = mode.get();

        switch (theMode) {
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                setText("UP COMP");
                break;
            default:
                setText("GATE");
                break;
        }
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        super.relinkToProperties(dynamicFacade);
        // Clears any binding on the disable property after each relink, as the first-section label
        // does.
        disableProperty().unbind();
    }
}
