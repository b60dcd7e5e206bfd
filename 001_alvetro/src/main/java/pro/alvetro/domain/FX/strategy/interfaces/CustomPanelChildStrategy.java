/*
 * Strategy binding CustomPanelChild data to its CustomPanelChildFX model type, with no extra
 * methods.
 */
package pro.alvetro.domain.FX.strategy.interfaces;

import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.data.CustomPanelChild;

public interface CustomPanelChildStrategy extends Strategy<CustomPanelChild, CustomPanelChildFX> {
}
