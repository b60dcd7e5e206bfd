/*
 * Labels the first section of a DynamicFacade after the current mode: DW COMP for the
 * upward-and-downward compressor, LIMITER for limiter-gate, SOFT GATE for soft-gate, and COMP for
 * any other mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.label;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CompSectionLabel extends DynamicExpanderSectionLabel {

    public CompSectionLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DynamicFacade.Section.FIRST);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        // With no facade, the base class has already set the text to -, so it is left as is.
        if (dynamicFacade == null) {
            return;
        }

        DynamicMode theMode = mode.get();

        switch (theMode) {
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                setText("DW COMP");
                break;
            case LIMITER_GATE:
                setText("LIMITER");
                break;
            case SOFT_GATE:
                setText("SOFT GATE");
                break;
            default:
                setText("COMP");
                break;
        }
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        super.relinkToProperties(dynamicFacade);
        // Clears any binding on the disable property after each relink.
        disableProperty().unbind();
    }
}
