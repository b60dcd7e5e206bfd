/*
 * Meter for the output side of slot index 1 of a MADI netbase module. After the base wiring,
 * linkToProperties binds the channel offset to the number of channels that slot index 0 occupies
 * at the current clock range. The offset then follows changes in either value without further
 * calls. cloneAsMeterEye builds the larger B meter eye from the same channel state.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.output;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputBMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseOutputBMosEyecMeter extends MavenMadiNetbaseOutputMosEyecMeter {

    public MavenMadiNetbaseOutputBMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, BasicMavenFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 1, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The base wiring runs first. clockRange is registered below as a binding dependency, so
        // it must already be non-null here.
        super.linkToProperties(virtualDeviceFX);

        // Slot index 0 is read from this meter's own module facade. Its channel mode is fetched
        // through getChModeProperty, which this output family maps to the slot's chModeProperty.
        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        ReadOnlyObjectProperty<ChannelCount> slotAChMode = getChModeProperty(slotAFacade);

        // Channels start after those used by slot A
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            // The channel count is first resolved for the current clock range. It is then snapped
            // to a ChannelMode, and that mode's channel count becomes the offset. The offset is
            // the mode's count, not the raw count. The lambda runs again whenever slot A's mode or
            // the clock range changes.
            ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            int channelNumber = chMode.getChannelNumber(multiplier);
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }

    /**
     * Same construction as the other output slots, but with the B meter eye type and the channel
     * state bound above.
     */
    protected MeterEye cloneAsMeterEye() {
        MavenMadiNetbaseOutputBMeterEye meterEye = new MavenMadiNetbaseOutputBMeterEye(virtualDeviceFX, theSlot);
        meterEye.setRadius(170);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }

}
