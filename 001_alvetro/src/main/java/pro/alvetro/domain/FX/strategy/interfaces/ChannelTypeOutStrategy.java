/*
 * Strategy binding ChannelTypeOut data to its ChannelTypeOutFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.data.ChannelTypeOut;

public interface ChannelTypeOutStrategy extends Strategy<ChannelTypeOut, ChannelTypeOutFX>{
}
