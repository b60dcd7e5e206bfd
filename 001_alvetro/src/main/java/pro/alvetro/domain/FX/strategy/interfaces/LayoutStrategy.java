/*
 * Strategy binding Layout data to its LayoutFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.data.Layout;

public interface LayoutStrategy extends Strategy<Layout, LayoutFX> {
}
