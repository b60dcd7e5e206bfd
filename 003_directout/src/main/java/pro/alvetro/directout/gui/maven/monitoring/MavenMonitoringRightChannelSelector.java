package pro.alvetro.directout.gui.maven.monitoring;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Represents a {@link MavenMonitoringChannelSelector} for the right channel.
 */
public abstract class MavenMonitoringRightChannelSelector
    extends MavenMonitoringChannelSelector
{
    /**
     * Creates a new right channel selector.
     *
     * @param virtualDeviceFX the device we want to control
     * @param patchHelper the patch helper
     * @param property the property to control
     */
    public MavenMonitoringRightChannelSelector(VirtualDeviceFX virtualDeviceFX,
                                               MavenMonitorPatchHelper patchHelper,
                                               String property)
    {
        // Only the "rightProperty" parameter is stored, so this selector never writes the left
        // channel.
        super(virtualDeviceFX,
              patchHelper,
              new DefaultControlParameter("rightProperty", property));
    }

    @Override
    protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX)
    {
        // The key must match the one passed to super in the constructor, or the lookup misses the
        // property.
        String propertyString = (String) getParameters().get("rightProperty");
        return virtualDeviceFX.getProperty(propertyString);
    }
}
