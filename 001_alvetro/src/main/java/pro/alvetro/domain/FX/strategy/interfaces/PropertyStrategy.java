/*
 * Strategy binding Property data to its PropertyFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.data.Property;

public interface PropertyStrategy extends Strategy<Property, PropertyFX> {
}
