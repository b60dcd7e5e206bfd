/*
 * Meter for MADI module slot A (slotIdx 0) of an MX network slot, which can also produce a
 * separate MeterEye copy of itself.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXBasicMadiNetbaseInputMeterEye;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input.ProdigyMXMadiNetbaseInputAMeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseInputAMosEyecMeter extends ProdigyMXBasicMadiNetbaseInputMosEyecMeter {

    public ProdigyMXMadiNetbaseInputAMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height,
                                                  double width, double spacing, double ledMargin,
                                                  BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 0, theSlot);
    }

    /**
     * The copy is a slot-A meter eye for the same module and slot, at radius 170 with channel
     * labels and a white drop shadow. It is fed the channel list, starting channel and channel
     * count that this meter holds at the time of the call.
     */
    protected MeterEye cloneAsMeterEye() {
        ProdigyMXBasicMadiNetbaseInputMeterEye meterEye = new ProdigyMXMadiNetbaseInputAMeterEye(virtualDeviceFX, moduleFacade, theSlot);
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
