/*
 * Strategy binding GlobalViewGroup data to its GlobalViewGroupFX model type, with no extra
 * methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.data.GlobalViewGroup;

public interface GlobalViewGroupStrategy extends Strategy<GlobalViewGroup, GlobalViewGroupFX> {
}
