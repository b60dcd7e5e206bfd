/*
 * Gives a Prodigy drop-down output channel selector its entry titles, taking each one as a live
 * name for that output index from the slot-name facade returned for the device.
 */
package pro.alvetro.directout.gui.prodigy.dropdown;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownOutputChannelSelector;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyDropDownOutputChannelSelector extends DefaultDropDownOutputChannelSelector {

  public ProdigyDropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX,
                                              DefaultControlParameter... parameters) {
    super(virtualDeviceFX, parameters);
  }

  public ProdigyDropDownOutputChannelSelector(VirtualDeviceFX virtualDeviceFX) {
    // With no parameters given, an empty array is passed rather than null.
    super(virtualDeviceFX, new DefaultControlParameter[0]);
  }

  @Override
  protected ObservableStringValue getTitleObservable(VirtualDeviceFX virtualDeviceFX, int index) {
    // Same lookup as the input selector, but it reads the output names.
    ProdigySlotsNamesFacade facade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
    return facade.getObservableNameOut(index);
  }
}
