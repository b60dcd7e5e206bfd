package pro.alvetro.directout.gui.maven.monitoring;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Represents a {@link MavenMonitoringChannelSelector} for the left channel.
 */
public abstract class MavenMonitoringLeftChannelSelector
    extends MavenMonitoringChannelSelector
{
    /**
     * Creates a new instance.
     *
     * @param virtualDeviceFX the virtual device
     * @param patchHelper the patch helper
     * @param leftProperty the left property
     * @param rightProperty the right property
     */
    public MavenMonitoringLeftChannelSelector(VirtualDeviceFX virtualDeviceFX,
                                              MavenMonitorPatchHelper patchHelper,
                                              String leftProperty,
                                              String rightProperty)
    {
        // Both property names are stored as named parameters, and the overrides below look them up
        // by the keys "leftProperty" and "rightProperty".
        super(virtualDeviceFX,
              patchHelper,
              new DefaultControlParameter("leftProperty", leftProperty),
              new DefaultControlParameter("rightProperty", rightProperty));
    }

    @Override
    protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value)
    {
        // Setting the left channel also moves the right channel along with it.
        String propertyString = (String) getParameters().get("rightProperty");
        PropertyFX rightProperty = virtualDeviceFX.getProperty(propertyString);
        int toSet;
        // -1 means no channel and is passed to the right property as-is.
        if (value != -1)
        {
            // The right channel follows one above the left, capped at size - 5; with 20 entries in
            // channelOutList, left 3 gives right 4, and left 15 gives right 15.
            toSet = Math.min(channelOutList.size() - 5, value + 1);
        }
        else
            toSet = value;
        rightProperty.setValue(toSet);
        super.setPropertyValue(virtualDeviceFX, value);
    }

    @Override
    protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX)
    {
        // The left selector controls the "leftProperty" parameter, while setPropertyValue also
        // writes the right one.
        String propertyString = (String) getParameters().get("leftProperty");
        return virtualDeviceFX.getProperty(propertyString);
    }
}
