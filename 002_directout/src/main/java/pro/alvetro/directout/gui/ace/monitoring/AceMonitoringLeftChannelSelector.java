/*
 * Left-side selector that receives its own property name and the name of its paired right-side
 * property as constructor parameters. Choosing a left channel also sets the right channel, and it
 * does so first.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceMonitoringLeftChannelSelector extends AceMonitoringChannelSelector {
    public AceMonitoringLeftChannelSelector(VirtualDeviceFX virtualDeviceFX, AceMonitorPatchHelper patchHelper, String leftProperty, String rightProperty) {
        super(virtualDeviceFX, patchHelper, new DefaultControlParameter(PARAMETER_LEFT_PROPERTY, leftProperty), new DefaultControlParameter(PARAMETER_RIGHT_PROPERTY, rightProperty));
    }

    @Override
    protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value) {
        String propertyString = (String) getParameters().get(PARAMETER_RIGHT_PROPERTY);
        PropertyFX rightProperty = virtualDeviceFX.getProperty(propertyString);

        // The right side follows the left: with 20 output channels, left 3 gives right 4, and left
        // 17 gives min(15, 18) = 15; clearing the left (-1) clears the right too.
        int toSet = (value == -1) ? -1 : Math.min(channelOutList.size() - 5, value + 1);
        rightProperty.setValue(toSet);
        // The base step then stores the left value and repatches.
        super.setPropertyValue(virtualDeviceFX, value);
    }

    @Override
    protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX) {
        String propertyString = (String) getParameters().get(PARAMETER_LEFT_PROPERTY);
        return virtualDeviceFX.getProperty(propertyString);
    }
}
