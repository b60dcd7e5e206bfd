/*
 * Meter for the output side of slot index 0 of a MADI netbase module. It keeps all of the shared
 * output base behaviour. The only addition is a larger meter-eye copy of itself, built by
 * cloneAsMeterEye.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.output;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.out.MavenMadiNetbaseOutputAMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseOutputAMosEyecMeter extends MavenMadiNetbaseOutputMosEyecMeter {

    public MavenMadiNetbaseOutputAMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, BasicMavenFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 0, theSlot);
    }

    /**
     * Builds a new A meter eye at radius 170, with channel labels and a white drop shadow. It then
     * gives the eye this meter's current channel list, starting channel and channel number, so
     * both views show the same channels. theSlot must already be set by setup.
     */
    protected MeterEye cloneAsMeterEye() {
        MavenMadiNetbaseOutputAMeterEye meterEye = new MavenMadiNetbaseOutputAMeterEye(virtualDeviceFX, theSlot);
        meterEye.setRadius(170);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
        meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
        return meterEye;
    }

}
