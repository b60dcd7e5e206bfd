/*
 * Strategy binding CustomPanel data to its CustomPanelFX model type, with no extra methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.data.CustomPanel;

public interface CustomPanelStrategy extends Strategy<CustomPanel, CustomPanelFX> {
}
