/*
 * Takes slot names from the input list of the ProdigySlotsNamesFacade for the given device, so
 * subclasses only choose a slot index and build their own text.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.input;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels.EyeLabel;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * EyeLabel, берущий имена из входных слотов
 */
public abstract class InputEyeLabel extends EyeLabel {

    protected InputEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<ProdigySlotNameFacade> getSlotNames(VirtualDeviceFX virtualDeviceFX) {
        // The facade is looked up on each call through getInstance with the device that was passed
        // in.
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        return slotsNamesFacade.getSlotNamesIn();
    }
}
