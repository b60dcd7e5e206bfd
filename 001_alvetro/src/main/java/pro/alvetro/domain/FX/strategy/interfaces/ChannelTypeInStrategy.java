/*
 * Strategy binding ChannelTypeIn data to its ChannelTypeInFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.data.ChannelTypeIn;

public interface ChannelTypeInStrategy  extends  Strategy<ChannelTypeIn, ChannelTypeInFX>{
}
