/*
 * Current range button for a MADI slot. It resolves the slot facade from the MADI index that was
 * stored under PARAMETER_INDEX.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiCurrentRangeBtn extends MavenCurrentRangeBtn {

    public MavenMadiCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, madiIdx);
    }

    @Override
    protected MavenSlotFacade getTheSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int)getParameters().get(PARAMETER_INDEX);
        // Each call looks the facade up again instead of caching it.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getMadiFacade(idx);
    }


}
