/*
 * Strategy binding Value data to its ValueFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.data.Value;

public interface ValueStrategy extends  Strategy<Value, ValueFX> {
}
