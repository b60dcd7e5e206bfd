/*
 * Drop-down base for picking the output channel that feeds one side of a monitoring path. The
 * choice is stored as the channel's position in the facade's output channel list, and -1 means
 * unassigned; after each write, the patch helper re-patches from the monitoring source property.
 * linkToProperties fills the fields that the selection callback, updateStatus and setPropertyValue
 * read, so it has to run before any of them. Subclasses choose which property holds the index and
 * which property names the monitoring source.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import java.util.List;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.ProdigyMXDropDownOutChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXMonitoringChannelSelector extends ProdigyMXDropDownOutChannelFXSelector {

  public static final String PARAMETER_PATCH_HELPER = "patchHelper";
  public static final String PARAMETER_SLOTS_NUMBER = "slotsNumber";
  public static final String PARAMETER_LEFT_PROPERTY = "leftProperty";
  public static final String PARAMETER_RIGHT_PROPERTY = "rightProperty";

  protected List<ProdigyMXOutputChannelFX> channelOutList;
  private PropertyFX property;
  private ProdigyMXMonitorPatchHelper patchHelper;
  private VirtualDeviceFX virtualDeviceFX;

  public ProdigyMXMonitoringChannelSelector(
    VirtualDeviceFX virtualDeviceFX,
    ProdigyMXMonitorPatchHelper patchHelper,
    DefaultControlParameter... parameters
  ) {
    // The patch helper travels inside the parameter array so that linkToProperties can read it
    // back by key; the slot count is always passed as 0.
    super(
      virtualDeviceFX,
      DefaultControlParameter.append(
        parameters,
        new DefaultControlParameter(PARAMETER_PATCH_HELPER, patchHelper),
        new DefaultControlParameter(PARAMETER_SLOTS_NUMBER, 0)
      )
    );
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    GUIHelper.setPrefWidth(this, 260.0);
    // A cleared selection writes -1. Otherwise indexOf gives the position, and it also yields -1
    // for a channel not found in channelOutList, so such a channel is stored as unassigned too.
    setOnChannelSelected((channelFX) -> {
      if (channelFX == null) {
        setPropertyValue(virtualDeviceFX, -1);
      } else {
        setPropertyValue(virtualDeviceFX, channelOutList.indexOf(channelFX));
      }
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.patchHelper = (ProdigyMXMonitorPatchHelper) getParameters().get(PARAMETER_PATCH_HELPER);
    // Stored indices are positions in this list, so it must be the same list that updateStatus and
    // the subclasses index into.
    this.channelOutList = ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels();
    this.property = getProperty(virtualDeviceFX);
    wrap(virtualDeviceFX, (ComponentDomainElementFX) property);
  }


  @Override
  public void updateStatus() {
    // The text may still be bound to the previous channel's label, and JavaFX rejects setText on a
    // bound property, so the binding is dropped first.
    textProperty().unbind();
    int value = (int) property.getValue(Integer.class);
    if (value == -1) {
      setText("UNASSIGNED");
    } else {
      // Any value other than -1 is used directly as a list position; a value outside 0..size-1
      // throws IndexOutOfBoundsException.
      ProdigyMXOutputChannelFX channel = channelOutList.get(value);
      ProdigyMXFacade.Slot channelSourceSlot = ProdigyMXFacade.getInstance(virtualDeviceFX).getChannelSourceSlot(channel);
      // Binding rather than setting keeps the shown text current when the channel label changes,
      // giving for example "<slot description> - <label>".
      textProperty().bind(
        Bindings.concat(
          channelSourceSlot.getDescription(),
          " - ",
          channel.labelProperty()
        )
      );
    }
  }

  protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value) {
    // The property is written before the patch helper runs on the monitoring source property.
    property.setValue(value);
    PropertyFX monitoringSourceProperty = getMonitoringSourceProperty(virtualDeviceFX);
    patchHelper.patchFromProperty(monitoringSourceProperty);
  }

  protected abstract PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX);

  protected abstract PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX);


}
