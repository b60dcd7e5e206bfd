/*
 * Meter for slot index 0 of a MADI module's input; it binds no channel offset, so its window
 * starts at 0, and cloneAsMeterEye builds a larger labelled meter eye showing the same channels.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.input;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputAMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseInputAMosEyecMeter extends MavenMadiNetbaseInputMosEyecMeter {

  public MavenMadiNetbaseInputAMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, BasicMavenFacade.Slot theSlot) {
    super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 0, theSlot);
  }

  protected MeterEye cloneAsMeterEye() {
    // The new eye gets the same window: the inherited start channel and the live count property,
    // so later count changes reach it too.
    MavenMadiNetbaseInputAMeterEye meterEye = new MavenMadiNetbaseInputAMeterEye(virtualDeviceFX, theSlot);
    meterEye.setRadius(170.0);
    meterEye.setShowChannelLabels(true);
    meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
    meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
    return meterEye;
  }
}
