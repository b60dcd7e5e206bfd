/*
 * Meter for the MADI netbase input whose channels begin after those of MADI slots 0 and 1 of the
 * module. It passes 2 to the basic netbase input meter, then binds the inherited starting-channel
 * offset to the channel counts of those two slots. linkToProperties calls the superclass first
 * because the binding reads the inherited clockRange. cloneAsMeterEye builds an enlarged copy
 * showing the same channels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input;

import java.util.Arrays;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXBasicMadiNetbaseInputMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadiNetbaseInputCMeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMXMadiNetbaseInputCMosEyecMeter extends ProdigyMXBasicMadiNetbaseInputMosEyecMeter {

    public ProdigyMXMadiNetbaseInputCMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin,
                                                  BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 2, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // Only slots 0 and 1 are counted, and each slot's channel-count property becomes one
        // dependency of the offset binding.
        ProdigyMadi2SlotFacade[] slotFacades = new ProdigyMadi2SlotFacade[]{moduleFacade.getSlotFacade(0), moduleFacade.getSlotFacade(1)};
        List<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>> observables = Arrays.stream(slotFacades).<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>>map(slotFacade -> this.getChModeProperty(slotFacade)).toList();

        this.myChannelOffset.bind(
                Bindings.createIntegerBinding(() -> {
                    ASMData.ClockRange multiplier = this.clockRange.get();
                    int offset = 0;

                    for (var channelMode : observables) {
                        ProdigyMadi2SlotFacade.ChannelCount chMode = channelMode.get();
                        int channelNumber = chMode.getChannelNumber(multiplier);
                        ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                        offset += closestMode.getChannels();
                    }
                    return offset;
                }, ArraysUtils.append(observables.toArray(new Observable[]{}), clockRange))
        );
    }

    protected MeterEye cloneAsMeterEye() {
        // Builds a standalone meter eye for the same slot (radius 170, channel labels, white glow)
        // that shows the same channels, start and count as this meter.
        ProdigyMXBasicMadiNetbaseInputMeterEye meterEye = new ProdigyMXMadiNetbaseInputCMeterEye(this.virtualDeviceFX, this.moduleFacade, this.theSlot);
        meterEye.setRadius(170);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(this.getChannels(), this.startingChannel, this.myChannelNumber);

        return meterEye;
    }
}
