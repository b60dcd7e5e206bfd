/*
 * Output meter eye for the second block of a netbase duo network. It adds a channel offset
 * binding, so this block's channels start right after the channels block A can carry at the
 * current host clock range.
 */
package pro.alvetro.directout.gui.prodigy.metereye.netbaseduo;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyLegacyNetbaseDuoOutputBMeterEye extends ProdigyLegacyNetbaseDuoOutputMeterEye {

  public ProdigyLegacyNetbaseDuoOutputBMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int netIdx, BasicNetbaseDuoModuleFacade moduleFacade) {
    super(virtualDeviceFX, radius, netIdx, 1, moduleFacade);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Must run first, because the superclass creates myChannelOffset in linkToProperties and the
    // bind below needs it.
    super.linkToProperties(virtualDeviceFX);

    PropertyFX clockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
    // Recomputed on each change of the currentClockRange status: the code maps to a ClockRange,
    // and block 1's valid channel count at that range becomes the first channel shown for this
    // block.
    myChannelOffset.bind(Bindings.createIntegerBinding(()-> {
          Integer code = clockRangeProperty.getValue(Integer.class);
          ASMData.ClockRange currentClockRangeStatus = ASMData.ClockRange.getFromCode(code);
          return BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(currentClockRangeStatus);
        },
        clockRangeProperty.valueProperty()
    ));

  }

}
