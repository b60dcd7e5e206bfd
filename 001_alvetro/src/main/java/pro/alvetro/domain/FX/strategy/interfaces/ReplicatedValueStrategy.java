/*
 * Extends BaseStrategy directly, so ReplicatedValue and ReplicatedValueFX do not have to meet the
 * type bounds of Strategy.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.ReplicatedValueFX;
import pro.alvetro.domain.data.ReplicatedValue;

public interface ReplicatedValueStrategy extends BaseStrategy<ReplicatedValue, ReplicatedValueFX> {
}
