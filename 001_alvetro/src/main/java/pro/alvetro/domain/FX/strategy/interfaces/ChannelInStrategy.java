/*
 * Strategy binding ChannelIn data to its ChannelInFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.data.ChannelIn;

public interface ChannelInStrategy extends Strategy<ChannelIn, ChannelInFX> {
}
