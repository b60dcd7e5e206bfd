/*
 * Input meter eye for netbase sub-slot 2, whose channels follow those of sub-slots 0 and 1.
 * linkToProperties runs the parent linking first. It then gathers the channel-mode observables of
 * both earlier sub-slots. myChannelOffset is bound to the sum of their counts, each rounded to a
 * ChannelMode under the current clock range.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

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

public class ProdigyMXMadiNetbaseInputCMeterEye extends ProdigyMXBasicMadiNetbaseInputMeterEye {
    public ProdigyMXMadiNetbaseInputCMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, moduleFacade, 2, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // Only the sub-slots before index 2 contribute to the offset.
        ProdigyMadi2SlotFacade[] slotFacades = new ProdigyMadi2SlotFacade[]{
                this.moduleFacade.getSlotFacade(0),
                this.moduleFacade.getSlotFacade(1)
        };
        // toList returns an unmodifiable list; the binding lambda reads it on every recompute, and
        // it also supplies the dependency array.
        List<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>> observables = Arrays.stream(slotFacades).<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>>map(this::getChModeProperty).toList();

        // The dependency array is both observables with clockRange appended, so a change in any of
        // the three recomputes the offset.
        myChannelOffset.bind(Bindings.createIntegerBinding(
                () -> {
                    ASMData.ClockRange multiplier = clockRange.get();
                    // Starts at 0 and adds one term per earlier sub-slot.
                    int offset = 0;
                    for (ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount> channelMode : observables) {
                        ProdigyMadi2SlotFacade.ChannelCount chMode = channelMode.get();
                        int channelNumber = chMode.getChannelNumber(multiplier);
                        // Each slot's raw count is replaced by the count of the ChannelMode that
                        // getFromChannels picks for it.
                        ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                        // Example: if sub-slots 0 and 1 each resolve to a 64-channel mode, the
                        // offset is 64 + 64 = 128.
                        offset += closestMode.getChannels();
                    }

                    return offset;
                },
                ArraysUtils.append(observables.toArray(Observable[]::new), clockRange)
        ));
    }
}
