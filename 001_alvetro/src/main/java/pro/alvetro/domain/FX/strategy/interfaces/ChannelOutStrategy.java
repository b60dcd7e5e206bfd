/*
 * Strategy binding ChannelOut data to its ChannelOutFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.data.ChannelOut;

public interface ChannelOutStrategy extends Strategy<ChannelOut, ChannelOutFX> {
}
