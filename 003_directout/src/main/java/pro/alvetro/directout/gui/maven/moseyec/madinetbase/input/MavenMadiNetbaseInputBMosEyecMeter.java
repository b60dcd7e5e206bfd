/*
 * Meter for slot index 1 of a MADI module's input, whose channel window starts right after slot
 * 0's channels. linkToProperties adds an offset binding on top of the base bindings, and
 * cloneAsMeterEye builds a larger labelled meter eye with the same window.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.input;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputBMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseInputBMosEyecMeter extends MavenMadiNetbaseInputMosEyecMeter {

  public MavenMadiNetbaseInputBMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, BasicMavenFacade.Slot theSlot) {
    super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 1, theSlot);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Must come first: it creates myChannelOffset and clockRange, which the binding below uses and
    // binds.
    super.linkToProperties(virtualDeviceFX);
    ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
    ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);

    // channels of this slot start after those of slot A
    this.myChannelOffset.bind(Bindings.createIntegerBinding(
            () -> {
              ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
              ASMData.ClockRange multiplier = clockRange.get();
              // Slot 0's count under the current clock range goes through
              // ChannelMode.getFromChannels, and that mode's channel count becomes the offset, so
              // the offset can differ from the raw count; it is recomputed when slot 0's mode or
              // the clock range changes.
              int channelNumber = chMode.getChannelNumber(multiplier);
              ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
              return closestMode.getChannels();
            },
            slotAChMode,
            clockRange
    ));
  }

  protected MeterEye cloneAsMeterEye() {
    // Larger labelled copy of this meter, starting at the inherited start channel with the live
    // count property.
    MavenMadiNetbaseInputBMeterEye meterEye = new MavenMadiNetbaseInputBMeterEye(virtualDeviceFX, theSlot);
    meterEye.setRadius(170.0);
    meterEye.setShowChannelLabels(true);
    meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
    meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
    return meterEye;
  }
}
