/*
 * Output meter eye for the second slot (index 1) of a MADI/Netbase module. After the base linking,
 * it binds myChannelOffset to slot A's channel mode and to the clock range, so the offset follows
 * both.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseOutputBMeterEye extends ProdigyMXBasicMadiNetbaseOutputMeterEye {

    public ProdigyMXMadiNetbaseOutputBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, moduleFacade, 1, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);

        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);

        // channels start after those occupied by slot A
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            int channelNumber = chMode.getChannelNumber(multiplier);
            // The raw count for the current clock range is mapped to a ChannelMode, and that
            // mode's channel count is used. For example, if slot A maps to a 32-channel mode, the
            // offset is 32.
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }
}
