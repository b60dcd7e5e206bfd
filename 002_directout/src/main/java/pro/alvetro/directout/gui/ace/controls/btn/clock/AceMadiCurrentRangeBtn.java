/*
 * Range button for one MADI slot: it resolves the slot facade through getMadiFacade using the
 * index given at construction, so the shown range is that slot's multiplier status.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiCurrentRangeBtn extends AceCurrentRangeBtn {

    public AceMadiCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, madiIdx);
    }

    @Override
    protected AceSlotFacade getTheSlotFacade(VirtualDeviceFX virtualDeviceFX) {

        int idx = (int) getParameters().get(PARAMETER_INDEX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        return theFacade.getMadiFacade(idx);
    }

}
