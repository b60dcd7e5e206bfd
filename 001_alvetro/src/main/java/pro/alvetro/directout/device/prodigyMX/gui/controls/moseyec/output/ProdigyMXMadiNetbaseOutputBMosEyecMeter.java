/*
 * Meter for block B (index 1) of a MADI network output slot. Its channels start after block A's.
 * linkToProperties binds myChannelOffset to block A's channel count at the current clock range,
 * rounded to a ChannelMode, and keeps it current as either input changes. cloneAsMeterEye builds
 * the enlarged eye view.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

import java.util.function.Function;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputBMeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseOutputBMosEyecMeter extends ProdigyMXBasicMadiNetbaseOutputMosEyecMeter {

    public ProdigyMXMadiNetbaseOutputBMosEyecMeter(
            VirtualDeviceFX virtualDeviceFX,
            int rows, int columns,
            double height, double width,
            double spacing, double ledMargin,
            BasicMadi2ModuleFacade moduleFacade,
            ProdigyMXFacade.Slot theSlot
    ) {
        super(
                virtualDeviceFX,
                rows, columns,
                height, width,
                spacing, ledMargin,
                moduleFacade,
                1,
                theSlot
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // Turns a slot's channel setting into a channel count: the setting is scaled by the clock
        // range and then mapped to a ChannelMode. For example, if getFromChannels maps 56 to a
        // 64-channel mode, the result is 64.
        Function<ProdigyMadi2SlotFacade.ChannelCount, Integer> getChannelNumber = (chMode -> {
            var multiplier = clockRange.get();
            var channelNumber = chMode.getChannelNumber(multiplier);
            // calcolo il channelMode piu vicino
            var closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        });

        // madi A
        var slotAFacade = ((BasicMadi2ModuleFacade) moduleFacade).getSlotFacade(0);
        var slotAChMode = getChModeProperty(slotAFacade);

        // Both slot A's mode and clockRange are dependencies; without clockRange, the offset would
        // stay stale after a clock range change.
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            var chMode = slotAChMode.get();
            return getChannelNumber.apply(chMode);
        }, slotAChMode, clockRange));
    }

    protected MeterEye cloneAsMeterEye() {
        var meterEye = new ProdigyMXMadiNetbaseOutputBMeterEye(virtualDeviceFX, moduleFacade, theSlot);
        meterEye.setRadius(170d);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }
}
