/*
 * Meter for block C (index 2) of a MADI network output slot. linkToProperties binds
 * myChannelOffset to the sum of the channel counts of blocks A and B. Each count is the slot's
 * setting scaled by the clock range and mapped to a ChannelMode, so C's channels begin after both
 * earlier blocks. cloneAsMeterEye builds the enlarged eye view.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputCMeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMXMadiNetbaseOutputCMosEyecMeter extends ProdigyMXBasicMadiNetbaseOutputMosEyecMeter {

    public ProdigyMXMadiNetbaseOutputCMosEyecMeter(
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
                2,
                theSlot
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // Only slots 0 and 1 precede C. The casts throw ClassCastException if the module returns
        // another facade type.
        ProdigyMadi2SlotFacade[] slots = {
                (ProdigyMadi2SlotFacade) moduleFacade.getSlotFacade(0),
                (ProdigyMadi2SlotFacade) moduleFacade.getSlotFacade(1)
        };
        var observables = Arrays.stream(slots)
                .map(this::getChModeProperty)
                .toList();

        // The sum starts at zero and adds each block's mapped count. For example, if both blocks
        // map to 64 channels, the offset is 128.
        Callable<Integer> supplier = (() -> {
            int ret = 0;
            var multiplier = clockRange.get();
            for (var channelMode : observables) {
                var chModeSlot = channelMode.get();
                var channelNumber = chModeSlot.getChannelNumber(multiplier);
                // calcolo il channelMode piu vicino
                var closestMode = ChannelMode.getFromChannels(channelNumber);
                ret += closestMode.getChannels();
            }
            return ret;
        });

        // Each slot's mode property and clockRange are dependencies, so a change to any of them
        // recomputes the sum. The cast is needed because append's result is used as Observable[].
        myChannelOffset.bind(Bindings.createIntegerBinding(supplier, (Observable[]) ArraysUtils.append(
                observables.toArray(new Observable[0]),
                clockRange
        )));
    }

    protected MeterEye cloneAsMeterEye() {
        var meterEye = new ProdigyMXMadiNetbaseOutputCMeterEye(virtualDeviceFX, moduleFacade, theSlot);
        meterEye.setRadius(170d);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }
}
