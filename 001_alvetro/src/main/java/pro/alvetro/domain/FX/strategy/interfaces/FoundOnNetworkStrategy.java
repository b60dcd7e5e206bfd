/*
 * Strategy binding FoundOnNetwork data to its FoundOnNetworkFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;
import pro.alvetro.domain.data.FoundOnNetwork;

public interface FoundOnNetworkStrategy extends Strategy<FoundOnNetwork, FoundOnNetworkFX> {
}
