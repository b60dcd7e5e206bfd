/*
 * Strategy binding StoredWindow data to its StoredWindowFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.data.StoredWindow;

public interface StoredWindowStrategy extends Strategy<StoredWindow, StoredWindowFX> {
}
