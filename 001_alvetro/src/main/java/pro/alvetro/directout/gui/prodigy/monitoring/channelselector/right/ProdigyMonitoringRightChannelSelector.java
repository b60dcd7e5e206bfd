/*
 * Right-side monitoring selector: it writes only its own channel property, whose name comes from
 * the constructor and is stored under the key property. Subclasses only supply which routing
 * source to re-patch.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.channelselector.right;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.directout.gui.prodigy.monitoring.channelselector.ProdigyMonitoringChannelSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMonitoringRightChannelSelector extends ProdigyMonitoringChannelSelector {

    public ProdigyMonitoringRightChannelSelector(
            VirtualDeviceFX virtualDeviceFX,
            ProdigyMonitorPatchHelper patchHelper,
            String property,
            int slotsNumber) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter("patchHelper", patchHelper),
                new DefaultControlParameter("property", property),
                new DefaultControlParameter("slotsNumber", slotsNumber)
        );
    }

    @Override
    protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX) {
        // The property is looked up on each call by the name saved in the parameters, so
        // linkToProperties gets the device's current PropertyFX.
        return virtualDeviceFX.getProperty((String) getParameters().get("property"));
    }

}
