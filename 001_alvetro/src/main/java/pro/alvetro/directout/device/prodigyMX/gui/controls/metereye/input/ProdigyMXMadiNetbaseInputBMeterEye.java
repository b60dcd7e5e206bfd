/*
 * Input meter eye for netbase sub-slot 1, whose channels start after those of sub-slot 0.
 * linkToProperties runs the parent linking first. It then binds myChannelOffset to sub-slot 0's
 * channel count, rounded to a ChannelMode. The offset is recomputed whenever sub-slot 0's channel
 * mode or the clock range changes.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseInputBMeterEye extends ProdigyMXBasicMadiNetbaseInputMeterEye {

    public ProdigyMXMadiNetbaseInputBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, moduleFacade, 1, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // moduleFacade comes from the parent; slot index 0 is the sub-slot whose channels come
        // before this one.
        ProdigyMadi2SlotFacade slotAFacade = this.moduleFacade.getSlotFacade(0);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);

        // The dependencies are slotAChMode and clockRange, so a change in either invalidates the
        // offset.
        myChannelOffset.bind(Bindings.createIntegerBinding(
                () -> {
                    ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
                    ASMData.ClockRange multiplier = clockRange.get();
                    // The raw channel count depends on the clock range through getChannelNumber.
                    int channelNumber = chMode.getChannelNumber(multiplier);
                    // The offset is the channel count of the ChannelMode that getFromChannels
                    // returns for the raw number, not the raw number itself.
                    ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                    return closestMode.getChannels();
                },
                slotAChMode,
                clockRange
        ));
    }
}
