/*
 * Meter for slot index 3 of a MADI module's input; its channel window starts after the channels of
 * slots 0, 1 and 2. linkToProperties sums their mode channel counts into the offset binding, and
 * cloneAsMeterEye builds a larger labelled meter eye with the same window.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.input;

import java.util.Arrays;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.in.MavenMadiNetbaseInputDMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenMadiNetbaseInputDMosEyecMeter extends MavenMadiNetbaseInputMosEyecMeter {

  public MavenMadiNetbaseInputDMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, BasicMavenFacade.Slot theSlot) {
    super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, 3, theSlot);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Runs first so clockRange and myChannelOffset exist before they are read and bound below.
    super.linkToProperties(virtualDeviceFX);

    // Slots 0 to 2 precede this slot; their order in this array does not change the summed offset.
    ProdigyMadi2SlotFacade[] slotFacades = new ProdigyMadi2SlotFacade[] {moduleFacade.getSlotFacade(0), moduleFacade.getSlotFacade(1), moduleFacade.getSlotFacade(2)};

    List<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>> observables = Arrays.stream(slotFacades).<ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount>>map(this::getChModeProperty).toList();

    // channels of this slot start after those of the preceding slots
    this.myChannelOffset.bind(Bindings.createIntegerBinding(
            () -> {
              ASMData.ClockRange multiplier = clockRange.get();
              // Example: if the three preceding slots map to ChannelModes of 64, 64 and 32
              // channels, the offset is 64 + 64 + 32 = 160.
              int offset = 0;
              for (ObservableObjectValue<ProdigyMadi2SlotFacade.ChannelCount> channelMode : observables) {
                ProdigyMadi2SlotFacade.ChannelCount chMode = channelMode.get();
                int channelNumber = chMode.getChannelNumber(multiplier);
                ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
                offset += closestMode.getChannels();
              }
              return offset;
            },
          ArraysUtils.append(
                  observables.toArray(Observable[]::new),
                  clockRange
          )
    ));
  }

  protected MeterEye cloneAsMeterEye() {
    // Larger labelled copy of this meter, starting at the inherited start channel with the live
    // count property.
    MavenMadiNetbaseInputDMeterEye meterEye = new MavenMadiNetbaseInputDMeterEye(virtualDeviceFX, theSlot);
    meterEye.setRadius(170.0);
    meterEye.setShowChannelLabels(true);
    meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");
    meterEye.changeChannels(getChannels(), startingChannel, myChannelNumber);
    return meterEye;
  }
}
