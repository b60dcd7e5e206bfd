/*
 * Meter for block A (index 0) of a MADI network output slot; it needs no channel offset of its
 * own, and cloneAsMeterEye builds the larger eye view for the same slot.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output.ProdigyMXMadiNetbaseOutputAMeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseOutputAMosEyecMeter extends ProdigyMXBasicMadiNetbaseOutputMosEyecMeter {

    public ProdigyMXMadiNetbaseOutputAMosEyecMeter(
            VirtualDeviceFX virtualDeviceFX,
            int rows, int columns,
            double height, double width,
            double spacing, double ledMargin,
            BasicMadi2ModuleFacade moduleFacade,
            ProdigyMXFacade.Slot theSlot
    ) {
        // Block index 0 selects the first block's slot facade in the base setup.
        super(
                virtualDeviceFX,
                rows, columns,
                height, width,
                spacing, ledMargin,
                moduleFacade,
                0,
                theSlot
        );
    }

    /**
     * Builds a separate, enlarged eye with labels and a white glow that reads the same module and
     * slot as this meter.
     */
    protected MeterEye cloneAsMeterEye() {
        var meterEye = new ProdigyMXMadiNetbaseOutputAMeterEye(virtualDeviceFX, moduleFacade, theSlot);
        meterEye.setRadius(170d);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        // Passes this meter's channel source, start and count so the eye shows the same channel
        // window.
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }
}
