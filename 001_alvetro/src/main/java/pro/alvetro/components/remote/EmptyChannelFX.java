/*
 * Placeholder channel with no backing object, number zero and null data, given the default gain
 * configuration and reported as an OUT channel by its category override.
 */
package pro.alvetro.components.remote;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;

public class EmptyChannelFX extends FacadeChannelFX
{
    public EmptyChannelFX()
    {
        super(null);
        init(0, null, null, null,null,null);
        setLevelConfiguration(VirtualFaderChannelFX.DEFAULT_GAIN_CONFIG);
    }

    @Override
    public ChannelCategory getChannelCategory()
    {
        return ChannelCategory.OUT;
    }
}
