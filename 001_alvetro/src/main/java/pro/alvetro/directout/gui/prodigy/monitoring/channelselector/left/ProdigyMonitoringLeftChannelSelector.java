/*
 * Left-side monitoring selector: the chosen channel goes into the left property, and the right
 * property is moved to the neighbouring channel, so one pick sets a pair. Both property names
 * arrive as constructor parameters and are looked up by key when needed.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.channelselector.left;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.directout.gui.prodigy.monitoring.channelselector.ProdigyMonitoringChannelSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMonitoringLeftChannelSelector extends ProdigyMonitoringChannelSelector {

    public ProdigyMonitoringLeftChannelSelector(
            VirtualDeviceFX virtualDeviceFX,
            ProdigyMonitorPatchHelper patchHelper,
            String leftProperty,
            String rightProperty,
            int slotsNumber) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter("patchHelper", patchHelper),
                new DefaultControlParameter("leftProperty", leftProperty),
                new DefaultControlParameter("rightProperty", rightProperty),
                new DefaultControlParameter("slotsNumber", slotsNumber)
        );
    }

    @Override
    protected void setPropertyValue(VirtualDeviceFX virtualDeviceFX, int value) {
        PropertyFX rightProperty = virtualDeviceFX.getProperty((String) getParameters().get("rightProperty"));
        // Unassigned clears both sides. Otherwise the right side gets the next index, capped at
        // size minus 5; with 20 channels, picking 7 gives 8 and picking 18 gives 15.
        rightProperty.setValue(value == -1 ? -1 : Math.min(channelOutList.size() - 5,value + 1));
        // The right side is written first, so both sides are already set when the superclass
        // writes the left value and runs the patch helper.
        super.setPropertyValue(virtualDeviceFX, value);
    }

    @Override
    protected PropertyFX getProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty((String) getParameters().get("leftProperty"));
    }

}
