/*
 * Right-side selector that stores its index only in the property named at construction and leaves
 * the left side unchanged. It registers no left property parameter, so getProperty reads back only
 * PARAMETER_RIGHT_PROPERTY.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceMonitoringRightChannelSelector extends AceMonitoringChannelSelector {
    public AceMonitoringRightChannelSelector(VirtualDeviceFX virtualDeviceFX, AceMonitorPatchHelper patchHelper, String property) {
        super(virtualDeviceFX, patchHelper, new DefaultControlParameter(PARAMETER_RIGHT_PROPERTY, property));
    }

    @Override
    protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX) {
        String propertyString = (String) getParameters().get(PARAMETER_RIGHT_PROPERTY);
        return virtualDeviceFX.getProperty(propertyString);
    }
}
