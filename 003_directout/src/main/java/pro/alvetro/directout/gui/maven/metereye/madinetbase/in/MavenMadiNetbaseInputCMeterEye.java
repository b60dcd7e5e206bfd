/*
 * Meter view for block index 2, whose channel offset is the summed, mode-rounded channel counts of
 * blocks A and B under the current clock range.
 */
package pro.alvetro.directout.gui.maven.metereye.madinetbase.in;

import java.util.Arrays;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenMadiNetbaseInputCMeterEye extends MavenMadiNetbaseInputMeterEye {
    public MavenMadiNetbaseInputCMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot) {
        super(virtualDeviceFX, theSlot, 2);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Must run before the binding below, since it creates myChannelOffset and sets
        // moduleFacade and clockRange.
        super.linkToProperties(virtualDeviceFX);

        ProdigyMadi2SlotFacade[] slotFacades = {
                moduleFacade.getSlotFacade(0),
                moduleFacade.getSlotFacade(1),
        };
        // One channel-mode property per preceding block, obtained through the same
        // getChModeProperty hook the base class uses.
        List<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>> observables = Arrays.stream(slotFacades).<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>>map(this::getChModeProperty).toList();
        // Offset is the sum of the channel counts of the preceding blocks
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            // Read once per recompute and applied to every preceding block.
            ASMData.ClockRange multiplier = clockRange.get();
            int offset = 0;
            for (ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount> channelMode : observables) {
                ProdigyMadi2SlotFacade.ChannelCount chMode = channelMode.get();
                int channelNumber = chMode.getChannelNumber(multiplier);
                // Each block's count is rounded to a ChannelMode before it is added, so the offset
                // is a sum of mode sizes.
                ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                offset += closestMode.getChannels();
            }
            return offset;
        }, ArraysUtils.append(observables.toArray(new Observable[0]), clockRange)));
    }
}
