/*
 * Section LED for the first section of a DynamicFacade, whose caption follows the facade's mode.
 * The base class sets the selection, and this class then picks the label.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CompSectionOnOffLed extends DynamicExpanderSectionOnOffLed {

    public CompSectionOnOffLed(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DynamicFacade.Section.FIRST);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        if (dynamicFacade == null) {
            return;
        }

        // mode is set together with dynamicFacade in relinkToProperties, so it is available past
        // the null check. For example, LIMITER_GATE gives "LIMIT", and any mode without its own
        // case gives "COMP".
        final DynamicMode theMode = mode.get();

        switch (theMode) {
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                setText("DW\nCOMP");
                break;
            case LIMITER_GATE:
                setText("LIMIT");
                break;
            case SOFT_GATE:
                setText("SOFT\nGATE");
                break;
            default:
                setText("COMP");
        }
    }

    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        super.relinkToProperties(dynamicFacade);

        // Removes any binding on the disable property after each relink, so the disabled state can
        // be set directly.
        disableProperty().unbind();
    }
}
