/*
 * Strategy binding DirectOut data to its DirectOutFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.data.DirectOut;

public interface DirectOutStrategy extends Strategy<DirectOut, DirectOutFX> {
}
