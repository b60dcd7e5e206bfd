/*
 * Output meter eye for the third slot (index 2) of a MADI/Netbase module. After the base linking,
 * it binds myChannelOffset to the summed channel widths of slots A and B, so metering starts after
 * both. The binding depends on both slots' channel-mode observables and on clockRange, so it
 * recomputes when any of them changes.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import java.util.Arrays;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMXMadiNetbaseOutputCMeterEye extends ProdigyMXBasicMadiNetbaseOutputMeterEye {

    public ProdigyMXMadiNetbaseOutputCMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, moduleFacade, 2, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // Only slots before this one are listed; the order of this array is the order in which
        // their widths are added.
        ProdigyMadi2SlotFacade[] slotFacades = { moduleFacade.getSlotFacade(0), moduleFacade.getSlotFacade(1) };

        List<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>> observables =
                Arrays.stream(slotFacades).<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>>map(this::getChModeProperty).toList();

        // channels start after those occupied by the preceding slots
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ASMData.ClockRange multiplier = clockRange.get();
            // Each slot's count for the clock range is mapped to a ChannelMode, and the mode's
            // channel count is added. For example, modes of 32 and 64 channels give an offset of
            // 96.
            int offset = 0;
            for (ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount> channelMode : observables) {
                ProdigyMadi2SlotFacade.ChannelCount chMode = channelMode.get();
                int channelNumber = chMode.getChannelNumber(multiplier);
                ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                offset += closestMode.getChannels();
            }
            return offset;
        }, ArraysUtils.append(observables.toArray(new Observable[0]), clockRange)));
    }
}
