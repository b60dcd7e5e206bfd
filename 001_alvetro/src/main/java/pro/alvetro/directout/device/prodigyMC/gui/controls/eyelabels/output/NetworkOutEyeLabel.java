/*
 * Feeds output slot names to the network eye label base, taken from the slot names facade obtained
 * for the given device; OutputEyeLabel makes the same lookup for the plain eye label base.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.output;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.NetworkEyeLabel;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetworkOutEyeLabel extends NetworkEyeLabel {

    public NetworkOutEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<ProdigySlotNameFacade> getSlotNames(VirtualDeviceFX virtualDeviceFX) {
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        return slotsNamesFacade.getSlotNamesOut();
    }
}
