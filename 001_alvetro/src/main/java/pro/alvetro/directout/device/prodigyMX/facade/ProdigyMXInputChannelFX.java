/*
 * Marks a Prodigy MX channel as an input by reporting the IN category; all of its state comes from
 * the base channel constructor.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.Map;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputChannelFX extends ProdigyMXChannelFX
{
    /**
     * Package-private, so only code in this package can create these channels.
     */
    ProdigyMXInputChannelFX(VirtualDeviceFX virtualDeviceFX, int number, int ordinal, Map<String, ValueFX> valuesMap)
    {
        super(virtualDeviceFX, number, ordinal, valuesMap);
    }

    @Override
    public ChannelCategory getChannelCategory()
    {
        return ChannelCategory.IN;
    }
}
