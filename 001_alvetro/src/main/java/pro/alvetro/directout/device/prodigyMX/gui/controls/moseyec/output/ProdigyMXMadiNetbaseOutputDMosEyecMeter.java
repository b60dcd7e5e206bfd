/*
 * Meter for block D (index 3) of a MADI network output slot. It works like block C, but
 * myChannelOffset sums the mapped channel counts of blocks A, B and C. Each count is the slot's
 * setting scaled by the clock range and mapped to a ChannelMode. The binding recomputes when any
 * of the three modes or the clock range changes. cloneAsMeterEye builds the enlarged eye view.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputDMeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMXMadiNetbaseOutputDMosEyecMeter extends ProdigyMXBasicMadiNetbaseOutputMosEyecMeter {

    public ProdigyMXMadiNetbaseOutputDMosEyecMeter(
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
                3,
                theSlot
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // All three earlier slots (0, 1 and 2) contribute to D's offset.
        ProdigyMadi2SlotFacade[] slots = {
                (ProdigyMadi2SlotFacade) moduleFacade.getSlotFacade(0),
                (ProdigyMadi2SlotFacade) moduleFacade.getSlotFacade(1),
                (ProdigyMadi2SlotFacade) moduleFacade.getSlotFacade(2)
        };
        var observables = Arrays.stream(slots)
                .map(this::getChModeProperty)
                .toList();

        // The counts are summed in slot order. For example, if the three blocks map to 64, 64 and
        // 32 channels, D starts at 160.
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

        // The dependency array is the three mode properties followed by clockRange.
        myChannelOffset.bind(Bindings.createIntegerBinding(supplier, (Observable[]) ArraysUtils.append(
                observables.toArray(new Observable[0]),
                clockRange
        )));
    }

    /**
     * Same eye setup as the other blocks; only the MeterEye subclass differs.
     */
    protected MeterEye cloneAsMeterEye() {
        var meterEye = new ProdigyMXMadiNetbaseOutputDMeterEye(virtualDeviceFX, moduleFacade, theSlot);
        meterEye.setRadius(170d);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }
}
