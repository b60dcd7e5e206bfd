/*
 * Output meter for the second block (index 1) of a Netbase Duo slot, whose channels start where
 * the first block's channels end in the slot's list.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXClockFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoOutputBMeterEye extends ProdigyMXNetbaseDuoOutputMeterEye {
    public ProdigyMXNetbaseDuoOutputBMeterEye(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) {
        super(virtualDeviceFX, slot, 1);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Must come first: the parent creates myChannelOffset, which is rebound below.
        super.linkToProperties(virtualDeviceFX);

        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXClockFacade clockFacade = theFacade.getClockFacade();

        // The offset equals block 0's channel count for the current host clock range and updates
        // when that range changes.
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ASMData.ClockRange currentClockRangeStatus = clockFacade.getCurrentClockRangeStatus();
            return BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(currentClockRangeStatus);
        }, clockFacade.currentClockRangeStatusProperty()));
    }

}
