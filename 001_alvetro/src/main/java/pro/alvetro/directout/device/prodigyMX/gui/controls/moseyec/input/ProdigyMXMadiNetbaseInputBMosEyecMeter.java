/*
 * Meter for MADI module slot B (slotIdx 1) of an MX network slot, whose channel view is offset
 * past the channels used by slot A. Besides the inherited linking, it binds myChannelOffset to
 * slot A's channel mode and the clock range. Like the slot-A meter, it can produce a MeterEye copy
 * of itself.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXBasicMadiNetbaseInputMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadiNetbaseInputBMeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseInputBMosEyecMeter extends ProdigyMXBasicMadiNetbaseInputMosEyecMeter {

    public ProdigyMXMadiNetbaseInputBMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height,
                                                  double width, double spacing, double ledMargin,
                                                  BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 1, theSlot);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);

        // slot B channels start after the channel block used by slot A
        this.myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();

            int channelNumber = chMode.getChannelNumber(multiplier);

            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);

            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }

    protected MeterEye cloneAsMeterEye() {
        // Same copy as the slot-A meter but with the slot-B meter eye, at radius 170 with channel
        // labels and a white drop shadow, fed the current channels, starting channel and count.
        ProdigyMXBasicMadiNetbaseInputMeterEye meterEye = new ProdigyMXMadiNetbaseInputBMeterEye(virtualDeviceFX, moduleFacade, theSlot);
        meterEye.setRadius(170);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(
                getChannels(),
                startingChannel,
                myChannelNumber
        );

        return meterEye;
    }
}
