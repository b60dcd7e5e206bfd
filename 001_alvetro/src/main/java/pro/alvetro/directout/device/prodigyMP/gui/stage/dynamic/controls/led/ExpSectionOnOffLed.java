/*
 * Section LED for the second section of a DynamicFacade. It is captioned "UP\nCOMP" in
 * UPWARD_AND_DOWNWARD_COMPRESSOR mode and "GATE" in every other mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExpSectionOnOffLed extends DynamicExpanderSectionOnOffLed {

    public ExpSectionOnOffLed(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DynamicFacade.Section.SECOND);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        if (dynamicFacade == null) {
            return;
        }

        // Read only after the null-facade check, because mode is set alongside the facade in
        // relinkToProperties.
        final DynamicMode theMode = mode.get();

        switch (theMode) {
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                setText("UP\nCOMP");
                break;
            default:
                setText("GATE");
        }
    }

    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        super.relinkToProperties(dynamicFacade);

        // Drops any binding on the disable property after each relink, as the first-section LED
        // does.
        disableProperty().unbind();
    }
}
