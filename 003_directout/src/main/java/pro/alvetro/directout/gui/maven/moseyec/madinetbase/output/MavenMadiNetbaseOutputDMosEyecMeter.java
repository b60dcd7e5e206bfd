/*
 * Meter for the output side of slot index 3 of a MADI netbase module. Its channel offset sums the
 * channels used by slot indexes 0, 1 and 2. Each count is resolved at the current clock range and
 * snapped to a ChannelMode. The offset is kept in a binding that depends on all three channel
 * modes and the clock range, so it stays current without explicit updates. cloneAsMeterEye builds
 * the larger D meter eye from this state.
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
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputDMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenMadiNetbaseOutputDMosEyecMeter extends MavenMadiNetbaseOutputMosEyecMeter {

    public MavenMadiNetbaseOutputDMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, BasicMavenFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 3, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The base wiring has to run first, since clockRange is registered below as a dependency
        // and must be non-null then.
        super.linkToProperties(virtualDeviceFX);

        // The three slots before index 3 are the ones that come ahead of this slot's channels.
        ProdigyMadi2SlotFacade[] slotFacades = {moduleFacade.getSlotFacade(0), moduleFacade.getSlotFacade(1), moduleFacade.getSlotFacade(2)};
        // The same list of mode observables drives the summing loop and is also the binding's
        // dependency list.
        List<ObservableObjectValue<ChannelCount>> observables = Arrays.stream(slotFacades).<ObservableObjectValue<ChannelCount>>map(this::getChModeProperty).toList();

        // Channels start after those used by the preceding slots
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            // The clock range is read once per recomputation, so all three slots are resolved at
            // the same rate.
            ASMData.ClockRange multiplier = clockRange.get();

            int offset = 0;
            // The snapped channel counts of the preceding slots accumulate. For example, snapped
            // counts of 64, 32 and 16 give an offset of 112.
            for (ObservableObjectValue<ChannelCount> channelMode : observables) {
                ChannelCount chMode = channelMode.get();
                int channelNumber = chMode.getChannelNumber(multiplier);
                ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                offset += closestMode.getChannels();
            }

            // The bind call appends clockRange to the three mode observables. A change in any
            // slot's mode or in the clock range therefore recomputes the offset.
            return offset;
        }, ArraysUtils.append(observables.toArray(new Observable[0]), clockRange)));
    }

    /**
     * Builds the D meter eye with radius 170, channel labels and a white drop shadow. It then
     * copies the channel list, starting channel and channel number.
     */
    protected MeterEye cloneAsMeterEye() {
        MavenMadiNetbaseOutputDMeterEye meterEye = new MavenMadiNetbaseOutputDMeterEye(virtualDeviceFX, theSlot);
        meterEye.setRadius(170);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }

}
