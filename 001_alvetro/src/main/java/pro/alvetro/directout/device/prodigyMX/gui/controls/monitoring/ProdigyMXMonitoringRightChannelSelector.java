/*
 * Selector for the right channel; its index lives in the property named by the right-property
 * parameter. Unlike the left selector, it changes only its own side and leaves the left property
 * as it is.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXMonitoringRightChannelSelector extends ProdigyMXMonitoringChannelSelector {

  public ProdigyMXMonitoringRightChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMXMonitorPatchHelper patchHelper, String property) {
    super(virtualDeviceFX, patchHelper, new DefaultControlParameter(PARAMETER_RIGHT_PROPERTY, property));
  }

  @Override
  protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX) {
    // The property name is read from the parameters on each call, so the value given at
    // construction decides which device property is used.
    String propertyString = (String) getParameters().get(PARAMETER_RIGHT_PROPERTY);
    return virtualDeviceFX.getProperty(propertyString);
  }
}
