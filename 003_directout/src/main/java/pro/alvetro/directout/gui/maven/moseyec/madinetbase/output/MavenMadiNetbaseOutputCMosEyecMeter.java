/*
 * Meter for the output side of slot index 2 of a MADI netbase module. Its channel offset is the
 * sum of the channels used by slot indexes 0 and 1. Each slot's count is resolved at the current
 * clock range and snapped to a ChannelMode before it is added. The offset is a binding that
 * recomputes when either slot's channel mode or the clock range changes. cloneAsMeterEye produces
 * the larger C meter eye.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.output;

import java.util.Arrays;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputCMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenMadiNetbaseOutputCMosEyecMeter extends MavenMadiNetbaseOutputMosEyecMeter {

    public MavenMadiNetbaseOutputCMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, BasicMavenFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 2, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The base wiring must run first, because clockRange is used below as a binding
        // dependency.
        super.linkToProperties(virtualDeviceFX);

        // Only the slots before this one count toward the offset. For slot index 2 these are
        // indexes 0 and 1.
        ProdigyMadi2SlotFacade[] slotFacades = {moduleFacade.getSlotFacade(0), moduleFacade.getSlotFacade(1)};
        // Each slot's channel mode observable is collected once. The list serves both as the loop
        // input and as the binding's dependency set.
        List<ObservableObjectValue<ChannelCount>> observables = Arrays.stream(slotFacades).<ObservableObjectValue<ChannelCount>>map(this::getChModeProperty).toList();

        // Channels start after those used by the preceding slots
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            // The clock range is read once per recomputation, so every slot is resolved at the
            // same rate.
            ASMData.ClockRange multiplier = clockRange.get();

            int offset = 0;
            // Each preceding slot adds its snapped channel count. For example, if the two slots
            // snap to modes of 32 and 24 channels, the offset is 56.
            for (ObservableObjectValue<ChannelCount> channelMode : observables) {
                ChannelCount chMode = channelMode.get();
                int channelNumber = chMode.getChannelNumber(multiplier);
                ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                offset += closestMode.getChannels();
            }

            // The offset is passed to a bind call whose dependency array is the mode observables
            // with clockRange appended. A change to any of them triggers a recomputation.
            return offset;
        }, ArraysUtils.append(observables.toArray(new Observable[0]), clockRange)));
    }

    /**
     * Builds the C meter eye with the shared radius, labels and shadow style. It then copies in
     * the current channels, starting channel and channel number.
     */
    protected MeterEye cloneAsMeterEye() {
        MavenMadiNetbaseOutputCMeterEye meterEye = new MavenMadiNetbaseOutputCMeterEye(virtualDeviceFX, theSlot);
        meterEye.setRadius(170);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }

}
