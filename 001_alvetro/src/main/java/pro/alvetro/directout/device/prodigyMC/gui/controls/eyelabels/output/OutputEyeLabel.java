/*
 * Supplies output slot names to the eye label base from the slot names facade obtained for the
 * device. NetworkOutEyeLabel makes the identical lookup for network labels.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.EyeLabel;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class OutputEyeLabel extends EyeLabel {
    protected OutputEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<ProdigySlotNameFacade> getSlotNames(VirtualDeviceFX virtualDeviceFX) {
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        return slotsNamesFacade.getSlotNamesOut();
    }
}
