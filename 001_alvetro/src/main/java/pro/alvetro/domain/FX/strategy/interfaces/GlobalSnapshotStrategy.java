/*
 * Strategy binding GlobalSnapshot data to its GlobalSnapshotFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.data.GlobalSnapshot;

public interface GlobalSnapshotStrategy extends Strategy<GlobalSnapshot, GlobalSnapshotFX> {
}
