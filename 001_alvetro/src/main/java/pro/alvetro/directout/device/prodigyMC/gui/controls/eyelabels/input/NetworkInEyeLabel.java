/*
 * A network label that takes slot names from the device's input slot-name list in the same way as
 * InputEyeLabel, and also carries the valid-channel property from NetworkEyeLabel.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.NetworkEyeLabel;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetworkInEyeLabel extends NetworkEyeLabel {
    public NetworkInEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<ProdigySlotNameFacade> getSlotNames(VirtualDeviceFX virtualDeviceFX) {
        // The facade is looked up on each call for the device that was passed in.
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        return slotsNamesFacade.getSlotNamesIn();
    }
}
