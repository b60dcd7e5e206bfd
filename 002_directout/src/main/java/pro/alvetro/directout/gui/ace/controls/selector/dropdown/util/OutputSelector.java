/*
 * Drop-down selector for output channels whose text is bound to the selected channel's label, or
 * set to UNASSIGNED when the selection is null.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.util;

import java.util.Objects;

import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputSelector extends AceDropDownOutChannelFXSelector
{
  public OutputSelector(VirtualDeviceFX virtualDeviceFX) 
  {
    super(virtualDeviceFX);
    
    this.onChannelSelected = (channelFX) -> {
      if(Objects.isNull(channelFX)) {
        this.textProperty().unbind();
        this.setText("UNASSIGNED");
        return;
      }
      this.textProperty().bind(channelFX.labelProperty());
    };
    // Calling the handler with null leaves the control showing UNASSIGNED until a channel is
    // chosen.
    this.onChannelSelected.accept(null);
  }
}
