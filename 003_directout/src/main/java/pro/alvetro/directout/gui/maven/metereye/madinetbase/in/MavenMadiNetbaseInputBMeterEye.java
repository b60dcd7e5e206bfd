/*
 * Meter view for block index 1, whose channels come after block A's, so its offset follows block
 * A's channel mode and the clock range.
 */
package pro.alvetro.directout.gui.maven.metereye.madinetbase.in;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseInputBMeterEye extends MavenMadiNetbaseInputMeterEye {
    public MavenMadiNetbaseInputBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot slot) {
        super(virtualDeviceFX, slot, 1);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Runs first because it sets moduleFacade and clockRange and creates myChannelOffset,
        // which the binding below needs.
        super.linkToProperties(virtualDeviceFX);

        // Channels of this block start after those of block A
        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            int channelNumber = chMode.getChannelNumber(multiplier);
            // The raw count is snapped to a ChannelMode, and that mode's channel count becomes the
            // offset.
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }
}
