/*
 * Selector for the left channel, which also moves the paired right channel property each time the
 * left choice changes, then runs the shared write-and-patch step.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXMonitoringLeftChannelSelector extends ProdigyMXMonitoringChannelSelector {

  public ProdigyMXMonitoringLeftChannelSelector(
    VirtualDeviceFX virtualDeviceFX, ProdigyMXMonitorPatchHelper patchHelper,
    String leftProperty, String rightProperty
  ) {
    super(
      virtualDeviceFX, patchHelper,
      new DefaultControlParameter(PARAMETER_LEFT_PROPERTY, leftProperty),
      new DefaultControlParameter(PARAMETER_RIGHT_PROPERTY, rightProperty)
    );
  }

  @Override
  protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value) {
    // the right channel follows the left one with the next output
    String propertyString = (String) getParameters().get(PARAMETER_RIGHT_PROPERTY);
    PropertyFX rightProperty = virtualDeviceFX.getProperty(propertyString);
    // For -1 the right side is also unassigned. Otherwise it takes the next index, capped at size
    // minus 5; with 16 outputs, left 3 gives right 4, and left 14 gives min(11, 15) = 11.
    int toSet = value == -1 ? -1 : Math.min(channelOutList.size() - 5, value + 1);
    // The right property is set before the base method runs, so both sides hold their new values
    // when the patch helper is called.
    rightProperty.setValue(toSet);
    super.setPropertyValue(virtualDeviceFX, value);
  }

  @Override
  protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX) {
    // The left property name comes from the constructor parameters and is looked up on the device
    // each time this method is called.
    String propertyString = (String) getParameters().get(PARAMETER_LEFT_PROPERTY);
    return virtualDeviceFX.getProperty(propertyString);
  }
}
